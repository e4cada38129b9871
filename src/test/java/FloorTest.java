/*
 * Tests floor building and stairs on games started with Sketch.play. count and find scan s.block
 * column by column for a tile id, and a flood fill from the player's tile checks that every tile
 * with a nonzero id can be reached. Other tests check which tiles checkVisible marks visible, how
 * render sets vType, and moving between floors with loadFloor or by standing on a tile and
 * clicking. Each test builds its own sketch, so no state carries over between tests.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayDeque;

import org.junit.Test;

import processing.core.PVector;

public class FloorTest
{
  /**
   * Walks every tile of the grid and tallies those whose id matches, so an id absent from the
   * floor gives 0.
   */
  static int count(RGB_Hero s, int id)
  {
    int n = 0;
    for(RGB_Hero.Block[] column : s.block)
    {
      for(RGB_Hero.Block b : column)
      {
        n += b.id == id ? 1 : 0;
      }
    }
    return n;
  }

  /**
   * Returns the pos of the first match in x-then-y order, or null when no tile has the id; a null
   * here makes clickPlayerOn throw on tile.x.
   */
  static PVector find(RGB_Hero s, int id)
  {
    for(RGB_Hero.Block[] column : s.block)
    {
      for(RGB_Hero.Block b : column)
      {
        if(b.id == id)
        {
          return b.pos;
        }
      }
    }
    return null;
  }

  /** Stands the player on the tile and clicks the player, as the stairs and the gem ask. */
  static void clickPlayerOn(RGB_Hero s, PVector tile)
  {
    s.player.pos.set(tile.x, tile.y, 0);
    // The camera moves with the player, so the click at 400,300, the middle of Sketch's 800 by 600
    // surface, is aimed at the player's tile.
    s.cameraPos.set(tile.x, tile.y, 0);
    // One draw with the new position comes before the click, and one after it, so the click's
    // effects are in place before the caller asserts.
    s.draw();
    Sketch.click(s, 400, 300);
    s.draw();
  }

  @Test
  public void aFloorIsRoomsJoinedByCorridorsWithCratesMobsAndDownStairsInReach()
  {
    RGB_Hero s = Sketch.play(10);

    // On floor 1 of a ten-floor game there is exactly one tile of id 2, none of id 3 or 4, and at
    // least one of id 5.
    assertEquals(1, count(s, 2));
    assertEquals(0, count(s, 3) + count(s, 4));
    assertTrue(count(s, 5) > 0);
    // Only the first mob slot is checked, so the floor needs at least one mob.
    assertTrue(s.mob[0] != null);

    // Every walkable tile and crate is reachable from the start, so the stairs are too.
    boolean[][] seen = new boolean[s.floorWidth][s.floorHeight];
    ArrayDeque<int[]> todo = new ArrayDeque<int[]>();
    // The fill starts from the player's float position cut to ints.
    todo.add(new int[] {(int)s.player.pos.x, (int)s.player.pos.y});
    int reached = 0;
    while(!todo.isEmpty())
    {
      int[] p = todo.poll();
      // Bounds, the seen mark and id 0 are tested when a tile is taken off the queue rather than
      // when it is added. Neighbours that are off the grid or already seen are queued and then
      // dropped, so each tile with a nonzero id is counted once.
      if(p[0] >= 0 && p[1] >= 0 && p[0] < s.floorWidth && p[1] < s.floorHeight && !seen[p[0]][p[1]] && s.block[p[0]][p[1]].id != 0)
      {
        seen[p[0]][p[1]] = true;
        reached++;
        todo.add(new int[] {p[0] + 1, p[1]});
        todo.add(new int[] {p[0] - 1, p[1]});
        todo.add(new int[] {p[0], p[1] + 1});
        todo.add(new int[] {p[0], p[1] - 1});
      }
    }
    // Every tile with a nonzero id must be reached, so one sealed-off room or crate fails the
    // test; a 10 by 10 floor with 60 tiles of id 0 would need reached to be 40.
    assertEquals(s.floorWidth * s.floorHeight - count(s, 0), reached);
  }

  @Test
  public void wallsHideWhatLiesBehindThemAndSeenTilesTurnGrey()
  {
    RGB_Hero s = Sketch.arena();
    // An id 0 tile sits right next to the player, whom arena places at 50,50; the wall itself is
    // visible, but tiles behind it on the same row are not.
    s.block[52][50] = s.new Block(0, new PVector(52, 50, 0));
    s.checkVisible();

    assertTrue(s.block[51][50].visible);
    assertTrue(s.block[52][50].visible);
    assertFalse(s.block[54][50].visible);
    // 71,50 is 21 tiles along the same row, beyond the wall.
    assertFalse(s.block[71][50].visible);

    // vType is only set by render, so each tile is rendered before it is read: a visible tile
    // gives 2 and a never-seen one gives 0.
    s.block[51][50].render();
    s.block[54][50].render();
    assertEquals(2, s.block[51][50].vType);
    assertEquals(0, s.block[54][50].vType);

    // With the player moved far away to 10,10, tile 51,50 is no longer visible but has been seen,
    // and it now renders as 1.
    s.player.pos.set(10, 10, 0);
    s.checkVisible();
    s.block[51][50].render();
    assertEquals(1, s.block[51][50].vType);
  }

  @Test
  public void upStairsFromFloorTwoOnFloorOneOnceTheGemIsHeldNeverInEndless()
  {
    // Floor 2 gets one id 3 tile, and with hasPrize set floor 1 gets one as well.
    RGB_Hero s = Sketch.play(10);
    s.loadFloor(2);
    assertEquals(1, count(s, 3));
    s.hasPrize = true;
    s.loadFloor(1);
    assertEquals(1, count(s, 3));

    // With maxFloors at 2000000000, the value the fourth menu button sets, floor 2 has no id 3
    // tile.
    s.maxFloors = 2000000000;
    s.loadFloor(2);
    assertEquals(0, count(s, 3));
  }

  @Test
  public void stairsGoDownToTheFirstRoomCentreAndUpOntoTheDownStairs()
  {
    RGB_Hero s = Sketch.play(10);

    // Clicking on the id 2 tile goes to floor 2 and lands the player on its id 3 tile; clicking
    // there returns to floor 1 onto the id 2 tile.
    clickPlayerOn(s, find(s, 2));
    assertEquals(2, s.floor);
    assertEquals(3, s.block[(int)s.player.pos.x][(int)s.player.pos.y].id);

    clickPlayerOn(s, find(s, 3));
    assertEquals(1, s.floor);
    assertEquals(2, s.block[(int)s.player.pos.x][(int)s.player.pos.y].id);
  }

  @Test
  public void theGemLiesOnTheFinalFloorUntilTakenAndCarryingItUpEndsInTheCredits()
  {
    // In a five-floor game, id 4 appears only on floor 5, and that floor has no id 2 tile.
    RGB_Hero s = Sketch.play(5);
    s.loadFloor(4);
    assertEquals(0, count(s, 4));
    s.loadFloor(5);
    assertEquals(1, count(s, 4));
    assertEquals(0, count(s, 2));

    PVector gem = find(s, 4);
    // Taking the id 4 tile sets hasPrize and turns the tile into id 1, so reloading floor 5 places
    // no new one.
    clickPlayerOn(s, gem);
    assertTrue(s.hasPrize);
    assertEquals(1, s.block[(int)gem.x][(int)gem.y].id);
    s.loadFloor(5);
    assertEquals(0, count(s, 4));

    s.loadFloor(4);
    s.draw();
    assertEquals(6, s.dif);

    // Clicking floor 1's id 3 tile while holding the prize moves to room 4, the credits screen in
    // RoomsTest, and clears hasPrize.
    s.loadFloor(1);
    clickPlayerOn(s, find(s, 3));
    s.draw();
    assertEquals(4, s.room);
    assertFalse(s.hasPrize);
  }
}
