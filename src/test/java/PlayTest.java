import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTest
{
  /** A mob of the player's element, so no element multiplier applies. */
  static RGB_Hero.Mob mobAt(RGB_Hero s, int x, int y)
  {
    s.spawnMob(x, y);
    RGB_Hero.Mob m = s.mob[0];
    m.id = s.player.id;
    m.visible = true;
    return m;
  }

  @Test
  public void releasingFAttacksTheNearestVisibleMobInRange()
  {
    RGB_Hero s = Sketch.arena();
    s.player.weap.range[0] = 3;
    s.player.weap.dmg[0] = 10;
    RGB_Hero.Mob far = mobAt(s, 53, 50);
    s.mob[1] = s.mob[0];
    s.mob[0] = null;
    RGB_Hero.Mob near = mobAt(s, 52, 50);

    Sketch.release(s, 'f', 'F');
    s.draw();

    assertTrue(near.hp < near.hpMax);
    assertEquals(far.hpMax, far.hp);
    assertEquals(100 - 4 + 1, s.player.mp);
  }

  @Test
  public void releasingFWithNoMobInRangeStillSpendsATurn()
  {
    RGB_Hero s = Sketch.arena();
    s.player.weap.range[0] = 1;
    RGB_Hero.Mob m = mobAt(s, 55, 50);
    s.player.mp = 50;

    Sketch.release(s, 'f', 'F');
    s.draw();

    assertEquals(m.hpMax, m.hp);
    assertEquals(51, s.player.mp);
  }
}
