/*
 * Tests single turns of play on Sketch.arena's open floor, where the player stands at 50,50 among
 * plain tiles with empty mob, weapon and armor arrays. Input goes through Sketch.release and
 * Sketch.click, and each test calls draw before reading hp, mp, pos, exp or level. mobAt fills the
 * next free mob slot, and several tests call attack on the player or on a mob directly to check
 * damage rules outside a turn. Weapon and armour stats are set at index 0, the slot the asserts
 * read for the player's starting id 0.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import processing.core.PVector;

public class PlayTest
{
  /** A mob of the player's element, so no element multiplier applies. */
  static RGB_Hero.Mob mobAt(RGB_Hero s, int x, int y)
  {
    // spawnMob must fill the first null slot, because the mob is read back from s.mob[k]; in
    // arena's fresh 256-slot array the first mob goes into slot 0.
    int k = 0;
    while(s.mob[k] != null)
    {
      k++;
    }
    s.spawnMob(x, y);
    RGB_Hero.Mob m = s.mob[k];
    // With the mob's element equal to the player's id, eleWeak gives 1 in both directions.
    m.ele = s.player.id;
    m.visible = true;
    return m;
  }

  @Test
  public void releasingFAttacksTheNearestVisibleMobInRange()
  {
    RGB_Hero s = Sketch.arena();
    s.player.weap.range[0] = 3;
    s.player.weap.dmg[0] = 10;
    // The far mob is spawned first, so slot order does not choose the target; only distance makes
    // the near mob, one tile east, the one that is hit.
    RGB_Hero.Mob far = mobAt(s, 53, 50);
    RGB_Hero.Mob near = mobAt(s, 52, 50);

    Sketch.release(s, 'f', 'F');
    s.draw();

    assertTrue(near.hp < near.hpMax);
    assertEquals(far.hpMax, far.hp);
    // The expected mp starts from a full 100, takes off 4 for the attack and adds back 1 for the
    // turn; the next test shows the 1 on its own.
    assertEquals(100 - 4 + 1, s.player.mp);
  }

  @Test
  public void releasingFWithNoMobInRangeStillSpendsATurn()
  {
    RGB_Hero s = Sketch.arena();
    s.player.weap.range[0] = 1;
    // With range 1, the mob five tiles east is out of reach.
    RGB_Hero.Mob m = mobAt(s, 55, 50);
    s.player.mp = 50;

    Sketch.release(s, 'f', 'F');
    s.draw();

    assertEquals(m.hpMax, m.hp);
    // Nothing is hit, yet mp goes from 50 to 51, which shows the turn was still spent.
    assertEquals(51, s.player.mp);
  }

  @Test
  public void movingStepsOnReleaseIsBlockedByWallsAndSpendsATurn()
  {
    RGB_Hero s = Sketch.arena();
    s.block[50][49] = s.new Block(0, new PVector(50, 49, 0));
    s.player.hp = 90;

    // The wall at 50,49 blocks w, so pos stays put, but hp still goes from 90 to 91 because the
    // turn passes.
    Sketch.release(s, 'w', 'W');
    s.draw();
    assertEquals(new PVector(50, 50, 0), s.player.pos);
    assertEquals(91, s.player.hp);

    Sketch.release(s, 'd', 'D');
    s.draw();
    assertEquals(new PVector(51, 50, 0), s.player.pos);

    // A release with keyCode 40 and no usable char moves the player one tile toward +y.
    Sketch.release(s, (char)0xFFFF, 40);
    s.draw();
    assertEquals(new PVector(51, 51, 0), s.player.pos);
    // A second draw with no new release leaves the player where they are, so one release makes one
    // step.
    s.draw();
    assertEquals(new PVector(51, 51, 0), s.player.pos);
  }

  @Test
  public void rgbSwitchesThePersonalityAndTheBarShowsItsSlot()
  {
    RGB_Hero s = Sketch.arena();
    // The keys g, b and r give ids 1, 2 and 0; images is cleared on each pass so that only the
    // frame drawn after that key is checked.
    int[] ids = {1, 2, 0};
    char[] keys = {'g', 'b', 'r'};

    for(int i = 0; i < 3; i++)
    {
      Sketch.of(s).images.clear();
      Sketch.release(s, keys[i], Character.toUpperCase(keys[i]));
      s.draw();
      assertEquals(ids[i], s.player.id);
      assertTrue(Sketch.of(s).images.contains(s.picWeap[s.player.weap.kind[ids[i]]][ids[i]][0]));
      assertTrue(Sketch.of(s).images.contains(s.picArm[ids[i]][0]));
      assertTrue(Sketch.of(s).images.contains(s.picPlayer[ids[i]]));
    }
  }

  @Test
  public void clickingAMobInRangeOrBumpingItAttacksForEnergy()
  {
    RGB_Hero s = Sketch.arena();
    s.player.weap.range[0] = 3;
    s.player.weap.dmg[0] = 10;
    // Splash is off so that only this mob can be hit.
    s.player.weap.splash[0] = false;
    RGB_Hero.Mob m = mobAt(s, 52, 50);
    m.hp = 1000;

    s.draw();
    // 464,300 lies right of the player at the screen centre, on the line toward the mob at 52,50.
    Sketch.click(s, 464, 300);
    s.draw();
    assertTrue(m.hp <= 1000 - 7);
    // mp ends at 97, the same 4 spent and 1 regained as with F.
    assertEquals(97, s.player.mp);

    int hp = m.hp;
    s.player.pos.set(51, 50, 0);
    m.pos.set(52, 50, 0);
    // Moving into the adjacent mob attacks it instead of stepping, so pos stays at 51,50.
    Sketch.release(s, 'd', 'D');
    s.draw();
    assertTrue(m.hp < hp);
    assertEquals(new PVector(51, 50, 0), s.player.pos);

    hp = m.hp;
    s.player.mp = 2;
    // With mp at 2, below the 4 an attack spends, attack leaves the mob's hp unchanged.
    s.player.attack(m);
    assertEquals(hp, m.hp);
  }

  @Test
  public void fireBeatsEarthBeatsWaterBeatsFire()
  {
    RGB_Hero s = Sketch.create();
    // Rows are the attacker's element and columns the defender's: 0 beats 1, 1 beats 2 and 2 beats
    // 0, doubling damage one way and halving it the other.
    float[][] expected = {{1, 2, 0.5f}, {0.5f, 1, 2}, {2, 0.5f, 1}};

    for(int a = 0; a < 3; a++)
    {
      for(int d = 0; d < 3; d++)
      {
        assertEquals(expected[a][d], s.eleWeak(a, d), 0);
      }
    }
    // Element 3 lies outside the table and gives 1.
    assertEquals(1, s.eleWeak(3, 0), 0);
  }

  @Test
  public void splashHitsNeighboursWhileAPlainHitReachesOnlyTheTarget()
  {
    RGB_Hero s = Sketch.arena();
    s.player.weap.range[0] = 1;
    s.player.weap.dmg[0] = 10;
    // Three mobs stand along y 49; the target at 51,49 is diagonal to the player, which range 1
    // still reaches.
    RGB_Hero.Mob[] row = {mobAt(s, 51, 49), mobAt(s, 50, 49), mobAt(s, 49, 49)};
    for(RGB_Hero.Mob m : row)
    {
      m.hp = 1000;
    }

    s.player.weap.splash[0] = false;
    s.player.attack(row[0]);
    assertTrue(row[0].hp < 1000);
    assertEquals(1000, row[1].hp);

    s.player.weap.splash[0] = true;
    // With splash on, attacking 51,49 also hurts 50,49 and 49,49, which is two tiles from the
    // target.
    s.player.attack(row[0]);
    assertTrue(row[1].hp < 1000);
    assertTrue(row[2].hp < 1000);
  }

  @Test
  public void aKillGivesExperienceAndLevelsUpAtTheThreshold()
  {
    RGB_Hero s = Sketch.arena();
    s.player.weap.dmg[0] = 10;
    RGB_Hero.Mob m = mobAt(s, 51, 50);
    m.hp = 1;
    m.exp = 4;
    // 19 plus the mob's 4 makes 23, which stays at level 1. The next kill's 1 brings it to 24,
    // which levels up, sets exp to 0 and raises hpMax to 110.
    s.player.exp = 19;

    s.player.attack(m);
    assertTrue(m.dead);
    assertEquals(1, s.player.level);
    assertEquals(23, s.player.exp);

    m = mobAt(s, 51, 51);
    m.hp = 1;
    m.exp = 1;
    s.player.attack(m);
    assertEquals(2, s.player.level);
    assertEquals(0, s.player.exp);
    assertEquals(110, s.player.hpMax);

    // A mob killed by a bump takes no part in the turn that the bump spends.
    m = mobAt(s, 50, 51);
    m.hp = 1;
    m.range = 3;
    s.player.hp = 50;
    Sketch.release(s, 's', 'S');
    s.draw();
    // hp goes from 50 to 51, only the turn's regain, even though this mob's range 3 would reach
    // the player.
    assertEquals(51, s.player.hp);
  }

  @Test
  public void mobsCloseInAndRangedMobsShootFromAfar()
  {
    RGB_Hero s = Sketch.arena();
    RGB_Hero.Mob m = mobAt(s, 54, 50);
    // A range 1 mob four tiles away cannot hit; pressing r still passes a turn, so hp only regains
    // 1.
    m.range = 1;
    s.player.hp = 50;

    Sketch.release(s, 'r', 'R');
    s.draw();
    assertEquals(51, s.player.hp);

    m.pos.set(54, 50, 0);
    m.range = 6;
    Sketch.release(s, 'r', 'R');
    s.draw();
    // With range 6 from 54,50 the mob shoots, and hp below 52 means the hit outweighed the 1
    // regained from 51.
    assertTrue(s.player.hp < 52);

    m.range = 1;
    boolean hit = false;
    // The range 1 mob has up to 20 turns to walk in and hit, and it must end beside the player,
    // within the diagonal distance of 1.5.
    for(int i = 0; i < 20 && !hit; i++)
    {
      s.player.hp = 50;
      Sketch.release(s, 'r', 'R');
      s.draw();
      hit = s.player.hp < 51;
    }
    assertTrue(hit);
    assertTrue(PVector.dist(m.pos, s.player.pos) < 1.5f);
  }

  @Test
  public void aMobsHitDoesAtLeastOneArmourLowersItAndElementAdvantageRaisesIt()
  {
    RGB_Hero s = Sketch.arena();
    RGB_Hero.Mob m = mobAt(s, 51, 50);
    s.dif = 10;

    s.player.arm.def[0] = 0;
    s.player.hp = 100;
    m.attack(s.player);
    // With dif 10 and no armour, at least 11 is lost.
    assertTrue(100 - s.player.hp >= 11);

    s.player.arm.def[0] = 100000;
    s.player.hp = 100;
    m.attack(s.player);
    // Even with huge armour, a hit still takes 1.
    assertEquals(99, s.player.hp);

    s.player.arm.def[0] = 100;
    m.ele = 2;  // water beats the player's fire
    s.player.hp = 100;
    m.attack(s.player);
    // With def 100, element 2 attacking the player's 0 still gets at least 2 through, while
    // element 1, which 0 beats, gets only 1.
    assertTrue(100 - s.player.hp >= 2);
    m.ele = 1;
    s.player.hp = 100;
    m.attack(s.player);
    assertEquals(99, s.player.hp);
  }

  @Test
  public void bumpingACrateBreaksItIntoWalkableFloor()
  {
    RGB_Hero s = Sketch.arena();
    s.block[51][50] = s.new Block(5, new PVector(51, 50, 0));

    int bumps = 0;
    // Bumping repeats while the tile is id 5, at most 11 times; it must take 4 to 10 bumps, and
    // the player never moves while the crate stands.
    while(s.block[51][50].id == 5 && bumps < 11)
    {
      Sketch.release(s, 'd', 'D');
      s.draw();
      bumps++;
      assertEquals(new PVector(50, 50, 0), s.player.pos);
    }
    assertTrue(bumps >= 4 && bumps <= 10);
    // Once the crate is gone the tile's type is 0, and the next d steps onto it.
    assertEquals(0, s.block[51][50].type);

    Sketch.release(s, 'd', 'D');
    s.draw();
    assertEquals(new PVector(51, 50, 0), s.player.pos);
  }

  @Test
  public void hoveringLootComparesItAndClickingWhileOnItEquipsIt()
  {
    RGB_Hero s = Sketch.arena();
    // Items built again from the same seeds must match the equipped stats, so a Weapon or Armor is
    // expected to come out the same for a given seed.
    s.weapon[0] = s.new Weapon(1234);
    s.weapon[0].pos.set(50, 50, 0);
    s.armor[0] = s.new Armor(5678);
    s.armor[0].pos.set(50, 50, 0);
    s.weapon[0].dmg[0] = 333;
    s.armor[0].def[0] = 444;
    s.player.weap.dmg[0] = 555;
    s.player.arm.def[0] = 666;

    // The mouse rests on the centre, the player's tile where both items lie, so the hover text
    // must show both the items' stats and the equipped ones.
    s.mouseX = 400;
    s.mouseY = 300;
    s.draw();
    for(String stat : new String[] {"Damage: 333", "Defence: 444", "Damage: 555", "Defence: 666"})
    {
      assertTrue(Sketch.of(s).text.toString().contains(stat));
    }

    // Releasing on that tile takes both items and empties their slots.
    s.mouseReleased();
    s.draw();
    assertNull(s.weapon[0]);
    assertNull(s.armor[0]);
    assertEquals(1234, s.player.weap.seed);
    assertEquals(5678, s.player.arm.seed);
    assertArrayEquals(s.new Weapon(1234).dmg, s.player.weap.dmg);
    assertArrayEquals(s.new Armor(5678).def, s.player.arm.def);
  }

  @Test
  public void theBarIconsShowTheEquippedItems()
  {
    RGB_Hero s = Sketch.arena();

    // The mouse is placed at 48,552 and later at 752 on the same row; drawing there shows the
    // equipped weapon's Damage and then the armour's Defence.
    Sketch.click(s, 48, 552);
    s.keys[11] = false;
    s.draw();
    assertTrue(Sketch.of(s).text.toString().contains("Damage: " + s.player.weap.dmg[0]));

    s.mouseX = 752;
    s.draw();
    assertTrue(Sketch.of(s).text.toString().contains("Defence: " + s.player.arm.def[0]));
  }

  @Test
  public void mTogglesTheMap()
  {
    RGB_Hero s = Sketch.arena();

    // m turns showMap on and off, and while it is on picScreen[2] is drawn.
    Sketch.release(s, 'm', 'M');
    s.draw();
    assertTrue(s.showMap);
    assertTrue(Sketch.of(s).images.contains(s.picScreen[2]));

    Sketch.release(s, 'm', 'M');
    s.draw();
    assertFalse(s.showMap);
  }

  @Test
  public void theHudShowsHpEnergyLevelAndExperienceToTheNextLevel()
  {
    RGB_Hero s = Sketch.arena();
    s.player.hp = 80;
    s.player.mp = 60;
    s.player.level = 5;
    s.player.exp = 7;

    s.draw();

    // Setting level by hand does not change hpMax, so the line still shows 100, and the exp target
    // shown for level 5 is 200.
    assertTrue(Sketch.of(s).text.toString().contains("Hp: 80/100   Energy: 60%   Level: 5   Exp: 7/200"));
  }
}
