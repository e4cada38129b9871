/*
 * Tests the screens chosen by room using only draw calls and clicks: the intro at 0, the menu at
 * 1, help at 2, play at 3, the credits at 4, and 5 once player hp reaches 0. Tests set room or
 * time by hand where needed and check the images and text that the Sketch surface recorded.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RoomsTest
{
  @Test
  public void theIntroFadesTheLogoThenCyclesTheFourFramesThenOpensTheMenu()
  {
    RGB_Hero s = Sketch.create();
    Sketch g = Sketch.of(s);

    // For 179 frames only picScreen[0] is drawn. The next 180 frames show frames 3 to 6 and no
    // picScreen[0] while still in room 0, and one more draw opens room 1.
    for(int i = 0; i < 179; i++)
    {
      s.draw();
    }
    assertTrue(g.images.contains(s.picScreen[0]));
    assertFalse(g.images.contains(s.picScreen[3]));
    g.images.clear();
    for(int i = 0; i < 180; i++)
    {
      s.draw();
    }
    assertEquals(0, s.room);
    for(int f = 3; f < 7; f++)
    {
      assertTrue(g.images.contains(s.picScreen[f]));
    }
    assertFalse(g.images.contains(s.picScreen[0]));

    s.draw();
    assertEquals(1, s.room);
  }

  @Test
  public void eachMenuButtonSetsTheFloorCountAndOpensHelp()
  {
    RGB_Hero s = Sketch.create();
    // Each row holds a click's x and y and the maxFloors that button sets.
    int[][] buttons = {{200, 300, 5}, {400, 300, 10}, {600, 300, 30}, {400, 364, 2000000000}};

    s.room = 1;
    // A click at 400,100 hits no button, so room stays 1.
    Sketch.click(s, 400, 100);
    s.draw();
    assertEquals(1, s.room);

    for(int[] b : buttons)
    {
      s.room = 1;
      s.maxFloors = 0;
      Sketch.click(s, b[0], b[1]);
      s.draw();
      assertEquals(2, s.room);
      assertEquals(b[2], s.maxFloors);
    }
  }

  @Test
  public void aClickOnHelpStartsAGameOnFloorOne()
  {
    RGB_Hero s = Sketch.create();
    s.room = 2;
    s.draw();
    assertEquals(2, s.room);

    // Any click on help starts floor 1 with a weapon and armour equipped and the player on an id 1
    // tile.
    Sketch.click(s, 10, 10);
    s.draw();

    assertEquals(3, s.room);
    assertEquals(1, s.floor);
    assertNotNull(s.player.weap);
    assertNotNull(s.player.arm);
    assertEquals(1, s.block[(int)s.player.pos.x][(int)s.player.pos.y].id);
  }

  @Test
  public void theCreditsScrollAndAClickGoesBackToTheIntro()
  {
    RGB_Hero s = Sketch.create();
    s.room = 4;
    // Two draws starting from 3699 end at 3700, so time stops there.
    s.time = 3699;
    s.draw();
    s.draw();
    assertEquals(3700, s.time);
    assertTrue(Sketch.of(s).text.toString().contains("credits"));

    Sketch.click(s, 10, 10);
    s.draw();
    assertEquals(0, s.room);
    assertEquals(0, s.time);
  }

  @Test
  public void aNewGameAfterADeathStartsOnFloorOneWithoutTheGem()
  {
    RGB_Hero s = Sketch.arena();
    s.loadFloor(3);
    s.hasPrize = true;
    s.player.hp = 0;
    // When hp is 0, draw moves to room 5, where a click right away is ignored. After 200 more
    // draws a click goes to the intro, which runs until room changes, and two more clicks pass
    // through the menu and help.
    s.draw();
    assertEquals(5, s.room);
    Sketch.click(s, 400, 300);
    s.draw();
    assertEquals(5, s.room);

    for(int i = 0; i < 200; i++)
    {
      s.draw();
    }
    Sketch.click(s, 400, 300);
    s.draw();
    for(int i = 0; i < 360 && s.room == 0; i++)
    {
      s.draw();
    }
    Sketch.click(s, 400, 300);
    s.draw();
    s.mouseReleased();
    s.draw();

    assertEquals(3, s.room);
    assertEquals(1, s.floor);
    assertFalse(s.hasPrize);
    // The new game's armour has def[0] below 10.
    assertTrue(s.player.arm.def[0] < 10);
  }
}
