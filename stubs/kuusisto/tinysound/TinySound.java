// Stand-in for the TinySound library, which no package registry serves. It holds only the members
// the sketch calls and does the work on javax.sound.sampled.
package kuusisto.tinysound;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.FloatControl;

public class TinySound
{
  static final List<Clip> open = new ArrayList<Clip>();

  /**
   * Lines are opened when something plays, so there is nothing to set up.
   */
  public static void init()
  {
  }

  /**
   * Closes every line still open.
   */
  public static synchronized void shutdown()
  {
    for(Clip clip : open)
    {
      clip.close();
    }
    open.clear();
  }

  public static Sound loadSound(File file)
  {
    AudioInputStream in = read(file);
    byte[] data = bytes(in);
    return data == null ? null : new Sound(in.getFormat(), data);
  }

  public static Music loadMusic(File file)
  {
    AudioInputStream in = read(file);
    byte[] data = bytes(in);
    return data == null ? null : new Music(in.getFormat(), data);
  }

  /**
   * Decodes the file to 16-bit signed PCM, or reports it and gives null.
   */
  static AudioInputStream read(File file)
  {
    try
    {
      AudioInputStream in = AudioSystem.getAudioInputStream(file);
      AudioFormat f = in.getFormat();
      AudioFormat pcm = new AudioFormat(f.getSampleRate(), 16, f.getChannels(), true, false);
      return f.matches(pcm) ? in : AudioSystem.getAudioInputStream(pcm, in);
    }
    catch(Exception e)
    {
      System.err.println("TinySound: cannot load " + file + ": " + e);
      return null;
    }
  }

  static byte[] bytes(AudioInputStream in)
  {
    if(in == null)
    {
      return null;
    }
    try
    {
      return in.readAllBytes();
    }
    catch(Exception e)
    {
      System.err.println("TinySound: cannot read audio: " + e);
      return null;
    }
  }

  /**
   * Opens a clip on the default output at the given volume. Gives null when there is no device.
   */
  static synchronized Clip clip(AudioFormat format, byte[] data, double volume)
  {
    try
    {
      Clip clip = AudioSystem.getClip();
      clip.open(format, data, 0, data.length);
      if(clip.isControlSupported(FloatControl.Type.MASTER_GAIN))
      {
        FloatControl gain = (FloatControl)clip.getControl(FloatControl.Type.MASTER_GAIN);
        float db = (float)(20 * Math.log10(Math.max(volume, 0.0001)));
        gain.setValue(Math.max(gain.getMinimum(), Math.min(gain.getMaximum(), db)));
      }
      open.add(clip);
      return clip;
    }
    catch(Exception e)
    {
      return null;
    }
  }

  static synchronized void close(Clip clip)
  {
    open.remove(clip);
    clip.close();
  }
}
