import java.util.ArrayList;
import java.util.List;

import processing.core.PGraphicsJava2D;
import processing.core.PImage;
import processing.core.PVector;

/**
 * Sets the sketch up as setup() does, but on a Java2D surface that records the text lines and
 * images it draws, so no test opens the P3D window.
 */
class Sketch extends PGraphicsJava2D
{
  final StringBuilder text = new StringBuilder();
  final List<PImage> images = new ArrayList<PImage>();

  static RGB_Hero create()
  {
    RGB_Hero s = new RGB_Hero();
    s.sketchPath = System.getProperty("user.dir");
    Sketch g = new Sketch();
    g.setParent(s);
    g.setPrimary(true);
    g.setSize(800, 600);
    g.beginDraw();
    s.g = g;
    s.width = 800;
    s.height = 600;
    s.randomSeed(7);
    s.gameSeed = 7;
    s.cameraPos = new PVector(0, 0, 0);
    s.loadSounds();
    s.loadSprites();
    s.help = "help";
    s.credits = s.credits1 = s.credits2 = s.credits3 = "credits";
    return s;
  }

  static Sketch of(RGB_Hero s)
  {
    return (Sketch)s.g;
  }

  /** Releases a key the way Processing hands it to the sketch. */
  static void release(RGB_Hero s, char key, int keyCode)
  {
    s.key = key;
    s.keyCode = keyCode;
    s.keyPressed();
    s.keyReleased();
  }

  static void click(RGB_Hero s, float x, float y)
  {
    s.mouseX = (int)x;
    s.mouseY = (int)y;
    s.mouseReleased();
  }

  /** Starts a game of the given length as the help screen's click does. */
  static RGB_Hero play(int maxFloors)
  {
    RGB_Hero s = create();
    s.maxFloors = maxFloors;
    s.room = 2;
    s.mouseReleased();
    s.draw();
    return s;
  }

  /** Starts play, then makes an open floor of plain tiles. */
  static RGB_Hero arena()
  {
    RGB_Hero s = play(10);
    for(int x = 0; x < s.floorWidth; x++)
    {
      for(int y = 0; y < s.floorHeight; y++)
      {
        s.block[x][y] = s.new Block(1, new PVector(x, y, 0));
      }
    }
    s.mob = new RGB_Hero.Mob[256];
    s.weapon = new RGB_Hero.Weapon[256];
    s.armor = new RGB_Hero.Armor[256];
    s.player.pos.set(50, 50, 0);
    s.cameraPos.set(50, 50, 0);
    s.checkVisible();
    return s;
  }

  @Override
  protected void textLineImpl(char[] buffer, int start, int stop, float x, float y)
  {
    text.append(buffer, start, stop - start).append('\n');
    super.textLineImpl(buffer, start, stop, x, y);
  }

  @Override
  protected void imageImpl(PImage img, float x1, float y1, float x2, float y2, int u1, int v1, int u2, int v2)
  {
    images.add(img);
    super.imageImpl(img, x1, y1, x2, y2, u1, v1, u2, v2);
  }
}
