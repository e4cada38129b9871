// Stand-in for TinySound's Music: one decoded track on one clip, looped when asked.
package kuusisto.tinysound;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.Clip;

/**
 * Plays on one clip, opened lazily and reused once open; rewind moves it to frame zero.
 */
public class Music
{
  private final AudioFormat format;
  private final byte[] data;
  private Clip clip;

  Music(AudioFormat format, byte[] data)
  {
    this.format = format;
    this.data = data;
  }

  public void play(boolean loop)
  {
    if(clip == null)
    {
      clip = TinySound.clip(format, data, 1.0);
    }

    if(clip != null)
    {
      if(loop)
      {
        clip.loop(Clip.LOOP_CONTINUOUSLY);
      }
      else
      {
        clip.start();
      }
    }
  }

  public void rewind()
  {
    if(clip != null)
    {
      clip.setFramePosition(0);
    }
  }
}
