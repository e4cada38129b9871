// Stand-in for TinySound's Sound: a decoded effect, played on a fresh clip each time.
package kuusisto.tinysound;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;

public class Sound
{
  private final AudioFormat format;
  private final byte[] data;

  Sound(AudioFormat format, byte[] data)
  {
    this.format = format;
    this.data = data;
  }

  public void play()
  {
    play(1.0);
  }

  public void play(double volume)
  {
    final Clip clip = TinySound.clip(format, data, volume);

    if(clip != null)
    {
      clip.addLineListener(e ->
      {
        if(e.getType() == LineEvent.Type.STOP)
        {
          TinySound.close(clip);
        }
      });
      clip.start();
    }
  }
}
