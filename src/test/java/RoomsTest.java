import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class RoomsTest
{
  @Test
  public void aNewGameAfterADeathStartsOnFloorOneWithoutTheGem()
  {
    RGB_Hero s = Sketch.arena();
    s.loadFloor(3);
    s.hasPrize = true;
    s.player.hp = 0;
    s.draw();
    assertEquals(5, s.room);

    for(int i = 0; i < 201; i++)
    {
      s.draw();
    }
    Sketch.click(s, 400, 300);
    s.draw();
    while(s.room == 0)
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
  }
}
