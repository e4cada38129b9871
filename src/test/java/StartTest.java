/*
 * Checks that Sketch.create, through loadSounds and loadSprites, fills every image, name list and
 * sound the tests use, with sketchPath set to the working directory. picScreen frames 3 to 6 must
 * be 80 by 60, and each element from 0 to 2 needs a player sprite, an armour sprite, two mob
 * sprites and four weapon sprites.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import processing.core.PImage;

public class StartTest
{
  @Test
  public void loadsEveryImageNameListAndSoundFromData()
  {
    RGB_Hero s = Sketch.create();

    for(String[] names : new String[][] {s.nameWeap2, s.nameWeap3, s.nameArm2, s.nameArm3})
    {
      assertTrue(names.length > 0);
    }
    for(int i = 0; i < 7; i++)
    {
      assertNotNull(s.picBlock[i]);
      assertNotNull(s.picScreen[i]);
    }
    for(int i = 3; i < 7; i++)
    {
      assertEquals(80, s.picScreen[i].width);
      assertEquals(60, s.picScreen[i].height);
    }
    for(int e = 0; e < 3; e++)
    {
      assertNotNull(s.picPlayer[e]);
      assertNotNull(s.picArm[e][0]);
      assertNotNull(s.picMob[e][0]);
      assertNotNull(s.picMob[e][1]);
      for(PImage[] kind : new PImage[][] {s.picWeap[0][e], s.picWeap[1][e], s.picWeap[2][e], s.picWeap[3][e]})
      {
        assertNotNull(kind[0]);
      }
    }
    for(int i = 0; i < 6; i++)
    {
      assertNotNull(s.sound[i]);
    }
    assertNotNull(s.music[0]);
  }
}
