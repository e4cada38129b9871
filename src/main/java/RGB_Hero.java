/*
 * A Processing sketch that runs a tile-based dungeon crawler, with draw() switching on the room
 * field between intro animation, floor-count menu, help screen, play, credits and death screen.
 * The input handlers only change flags in keys[]. draw() reads those flags during the frame and
 * clears every one at its end, so each key release or click acts for exactly one frame. During
 * play, each Player.move call is one turn: the player regenerates, then bumps or walks, visibility
 * is recomputed, and every live mob acts. loadFloor rebuilds the 150 by 150 block grid and empties
 * the mob, weapon and armor arrays. Weapons and armour rebuild their stats from a seed by
 * reseeding the shared Processing random generator.
 */
import java.io.File;

import kuusisto.tinysound.Music;
import kuusisto.tinysound.Sound;
import kuusisto.tinysound.TinySound;

import processing.core.PApplet;
import processing.core.PImage;
import processing.core.PVector;
import processing.opengl.PGraphicsOpenGL;

public class RGB_Hero extends PApplet{

  /**
   * Sets up the 800 by 600 window, the shared random generator, the per-run game seed, the camera,
   * sounds, sprites and the screen texts. With depth testing off, overlap follows draw order.
   * gameSeed is drawn only here, so every game started in the same run builds its floors from the
   * same seed. loadSprites fills the name and picture tables that the Weapon, Armor and Mob
   * constructors read, so it must run before any of them is built.
   */
  public void setup()
  {
    size(800,600,P3D);
    
    ((PGraphicsOpenGL)g).textureSampling(3);
    hint(DISABLE_DEPTH_TEST);
    
    // Draws and discards one value, then reseeds from the default generator, so later draws in
    // this run start from a random point.
    random(1);
    randomSeed((int)random(2000000000));
    // Base seed for floor layouts; loadFloor reseeds with gameSeed plus the floor number.
    gameSeed = (int)random(2000000000);
    cameraPos = new PVector(0, 0, 0);
    
    loadSounds();
    loadSprites();

    // Shown on the help screen, where text() wraps it inside 32 pixel margins.
    help = "RGB Hero is an interesting take on the classic Roguelike.  Your character is magically unstable, having 3 split personalities at the same time, fire, earth, and water.  You delve into the Catacombs of Dark Remedy to find the cure for your curse which is both mentally and physically tearing you apart.  Legend says that there is an artifact called the 'Trifecta Gem' which allows spiritual unity to cleanse your soul.  It won't be an easy task... This quest will test you against hordes of enemies guarding the gem on the last floor, which you must bring back to the surface to survive.  \n\nHow To Play:  \n * WASD will move your character.  \n * Click enemies in range of your weapon to attack them, watching your HP to keep you alive, and your energy which you use to attack.  You can also run into enemies to perform melee attacks. \n * Pressing R, G, or B switches your character between the fire (red), earth (green), and water (blue) personalities. \n * Fire beats earth, earth beats water, and water beats fire. \n * Click loot while standing on it to pick it up.  Be aware that the equipment changes as you change personalities, as they are seen differently by each.  \n * Clicking while on a staircase will advance you to the next floor.  \n * Pressing M will open the map.  \n\nYour Objective:  Go down the floors of The Catacombs of Dark Remedy to find the Trifecta Gem, and return to the surface.  Good luck... <Click to begin.>";
    credits = "Congratulations.  You have escaped the Catacombs of Dark Remedy with the Trifecta Gem fully intact.  Upon ascension, you realise your soul feels more full, as it is joined once more with your other personalities.  The way you see things from now on has come to a unified conclusion.  Enjoy the rest of your days, adventurer!\n\n\n\n";
    credits1 = "Main Developers\n\nMain Developers\n\n\n\nMain Programmer\n\n\n\nArt Team\n\nArt Team\n\nArt Team\n\nArt Team\n\nArt Team\n\n\n\nSounds\n\nMusic\n\n\n\nRandom Loot Names";
    credits2 = "Rowan Tidewell\n\nQuill Marrow\n\n\n\nQuill Marrow 'SilverKite'\n\n\n\nBram Oakley\n\nDorian Vale\n\nRowan Tidewell\n\nPerrin Ashdown\n\nTobin Reedley\n\n\n\nPerrin Ashdown\n\nLinus Harrow\n\n\n\nThanks to those who contributed!";
    credits3 = "This game was made in under 48 hours for the 2014 Global Game Jam. \n\n\n Thank you for playing!\n<Click to continue.>";
    
        
  }

  /**
   * Body armour holding one rolled entry per personality in each parallel array (name, def, ele,
   * variant), all indexed by player.id, so the piece shows different stats as the player switches.
   * Pieces lying on the floor live in the armor array, where they are drawn with a hover tooltip
   * and picked up by click. The equipped piece is drawn in the bottom bar. Its rolls depend only
   * on seed and dif, because generate reseeds the shared generator from seed.
   */
  class Armor
  {
    /**
     * Seed fed to randomSeed in generate; building a new Armor from it reproduces the rolls as
     * long as dif is unchanged.
     */
    int seed;
  
    String name[];
  
    /**
     * Tile coordinates on the floor grid; sPos is the screen position derived from them in each
     * render.
     */
    PVector pos;
    PVector sPos;

    int def[];
    int ele[];
    int variant[];
  
    /**
     * Copied each render from the block under the piece; hidden pieces are neither drawn nor
     * clickable.
     */
    boolean visible;
  
    /**
     * Set when the piece is picked up; draw() then frees its slot in the armor array.
     */
    boolean dead;

    Armor()
    {
      // time is the frame counter, so two pieces built in the same frame share a seed and come out
      // identical.
      seed = time;
      generate();
    }

    Armor(int seed)
    {
      this.seed = seed;
      generate();
    }
  
    public void generate()
    {
      dead = false;
    
      // Reseeds the shared Processing generator, so every random() call after this one, including
      // those in the caller, follows from seed until the next reseed.
      randomSeed(seed);
  
      pos = new PVector(0, 0, 0);
      sPos = new PVector(0, 0, 0);
    
      visible = false;
      
      def = new int[types];
      ele = new int[types];
      
      name = new String[types];
      variant = new int[types];
    
      for(int i = 0; i < types; i ++)
      {
        
        // Defence scales with difficulty as 5 * dif * random(1, 2), truncated. For example, dif 1
        // gives 5 to 9, and dif 4 with a roll of 1.5 gives 30.
        def[i] = (int)(5 * dif * random(1, 2));
        // Entry i always has element i, so the element shown always matches the active
        // personality.
        ele[i] = i;
      
        // Truncating a value below 0.999 always yields 0, matching the single picture and name
        // loaded for each element.
        variant[i] = (int)random(0, 0.999f);
      
        // Picks a random line from each suffix list; subtracting 0.001 keeps the truncated index
        // below the list length.
        name[i] = nameArm[ele[i]][variant[i]] + " of the " + nameArm2[(int)random(0, nameArm2.length - 0.001f)] + " " + nameArm3[(int)random(0, nameArm3.length - 0.001f)];
  
      }

  
    }
  
    /**
     * Draws this piece's tooltip 200 pixels to the right of the cursor, so when render calls it on
     * the equipped armour it sits beside the hovered piece's box. Both corners are pulled back so
     * the 200 by 200 box stays inside the window. The stats shown are those of the active
     * personality.
     */
    public void compare()
    {
      float boxX = mouseX + 200;
      float boxY = mouseY;
        
      fill(0, 128);
    
      if(boxX + 200 > width)
      {
        boxX = width - 200;
      }
      if(boxY + 200 > height)
      {
        boxY = height - 200;
      }
    
      pushMatrix();
      translate(boxX, boxY, 4);
      
      rect(0, 0, 200, 200);
    
      fill(255);
      textSize(12);
      textAlign(CENTER);
            
      // The name wraps inside a 184 by 70 area, 8 pixels in from the corner. The translate that
      // follows moves the remaining lines down 30 pixels.
      text(name[player.id], 8, 8, 184, 70);
      translate(0, 30, 0);
      
      switch(ele[player.id])
      {
        case 0:
        {
          text("Fire", 100, 40);
        } break;
        
        case 1:
        {
          text("Earth", 100, 40);
        } break;
        
        case 2:
        {
          text("Water", 100, 40);
        } break;
      }
      
      text("Defence: " + def[player.id], 100, 55);
    
      popMatrix();
    }
  
    /**
     * Draws the piece at its tile when that tile is currently visible. While the cursor is over
     * it, shows its tooltip with the equipped armour's tooltip beside it. A click while the player
     * stands on the same tile swaps it in.
     */
    public void render()
    {
      visible = block[clampX(round(pos.x))][clampY(round(pos.y))].visible;
    
      if(visible)
      {
        // Screen position is the offset from the camera times 32 pixels, centred on the window.
        // For example, pos.x 12 with camera x 10 gives 2 * 32 + 400 = 464.
        sPos.set(pos.x * square - cameraPos.x * square + width / 2, pos.y * square - cameraPos.y * square + height / 2, 0);
      
        switch(ele[player.id])
        {
          case 0:
          {
            fill(255, 0, 0);
          } break;
          
          case 1:
          {
            fill(0, 255, 0);
          } break;
          
          case 2:
          {
            fill(0, 0, 255);
          } break;
        }
      
        pushMatrix();
        translate(sPos.x, sPos.y, 1);
        // Picture row chosen by player.id, which equals ele[player.id] because element i is stored
        // at index i.
        image(picArm[player.id][variant[player.id]], -square / 2, -square / 2);
        
        popMatrix();
        
        float boxX = mouseX;
        float boxY = mouseY;
        
        // Hit box is the 32 by 32 tile centred on sPos.
        if(mouseX > sPos.x - square / 2 && mouseX < sPos.x + square / 2
          && mouseY > sPos.y - square / 2 && mouseY < sPos.y + square / 2)
        {
                    
          fill(0, 128);
    
          // Reserves 400 pixels to the right, so both this box and the equipped-armour box that
          // compare draws 200 pixels further right fit on screen.
          if(boxX + 200 * 2 > width)
          {
            boxX = width - 200 * 2;
          }
          if(boxY + 200 > height)
          {
            boxY = height - 200;
          }
    
          pushMatrix();
          translate(boxX, boxY, 4);
      
          rect(0, 0, 200, 200);
    
          fill(255);
          textSize(12);
          textAlign(CENTER);
      
          text(name[player.id], 8, 8, 184, 70);
          translate(0, 30, 0);
      
          switch(ele[player.id])
          {
            case 0:
            {
              text("Fire", 100, 40);
            } break;
            
            case 1:
            {
              text("Earth", 100, 40);
            } break;
            
            case 2:
            {
              text("Water", 100, 40);
            } break;
          }
      
          text("Defence: " + def[player.id], 100, 55);
    
          popMatrix();
                  
          player.arm.compare();
          
          // keys[11] is the one-frame click flag. A distance below 0.1 means the player must stand
          // on the piece's own tile.
          if(keys[11] && dist(player.pos.x, player.pos.y, pos.x, pos.y) < 0.1)
          {
            // pickUp rebuilds the equipped armour from this seed and marks this piece dead.
            player.pickUp(this);
          }
        }
      }
    }
  
    /**
     * Draws the equipped armour at three times tile size, 96 pixels, centred 48 pixels in from the
     * bottom-right corner. A tooltip appears while the cursor is over that 96 by 96 square.
     */
    public void renderBar()
    {
      sPos.set(width - 48, height - 48, 0);
      
      switch(ele[player.id])
      {
        case 0:
        {
          fill(255, 0, 0);
        } break;
        
        case 1:
        {
          fill(0, 255, 0);
        } break;
        
        case 2:
        {
          fill(0, 0, 255);
        } break;
      }
      
      pushMatrix();
      translate(sPos.x, sPos.y, 1);
      // -square / 2 * 3 is -48, so the 96 pixel image is centred on sPos.
      image(picArm[ele[player.id]][variant[player.id]], -square / 2 * 3, -square / 2 * 3, square * 3, square * 3);
      
      popMatrix();
      
      float boxX = mouseX;
      float boxY = mouseY;
      
      if(mouseX > sPos.x - square / 2 * 3 && mouseX < sPos.x + square / 2 * 3
        && mouseY > sPos.y - square / 2 * 3 && mouseY < sPos.y + square / 2 * 3)
      {
                    
        fill(0, 128);
  
        if(boxX + 200 > width)
        {
          boxX = width - 200;
        }
        if(boxY + 200 > height)
        {
          boxY = height - 200;
        }
  
        pushMatrix();
        translate(boxX, boxY, 4);
    
        rect(0, 0, 200, 200);
  
        fill(255);
        textSize(12);
        textAlign(CENTER);
    
        text(name[player.id], 8, 8, 184, 70);
        translate(0, 30, 0);
    
        switch(ele[player.id])
        {
          case 0:
          {
            text("Fire", 100, 40);
          } break;
          
          case 1:
          {
            text("Earth", 100, 40);
          } break;
          
          case 2:
          {
            text("Water", 100, 40);
          } break;
        }
    
        text("Defence: " + def[player.id], 100, 55);
  
        popMatrix();
      }
    }
  
  }

  /**
   * One grid tile. id selects the picture and whether the tile is solid; type 1 blocks both
   * walking and sight. vType records what the player has seen, for fog shading and the map. hp is
   * read only for crates, which the player breaks by walking into them.
   */
  class Block
  {
  
    int id;
    PVector pos;
    PVector sPos;
  
    int type;
  
    boolean visible;

    /**
     * 0 means never seen, 1 seen earlier but not visible now, 2 visible now; render updates it
     * from visible.
     */
    int vType;

    /**
     * Crate strength; each bump in Player.move takes 10 to 30 off it.
     */
    int hp;
  
    Block(int id, PVector pos)
    {
      // Stores its own vector rather than keeping the caller's.
      this.pos = new PVector(pos.x, pos.y, 0);
      this.sPos = new PVector(0, 0, 0);
  
      visible = false;
      vType = 0;
  
      this.id = id;

      type = 0;

      hp = 0;

      // Ids 0 (wall) and 5 (crate) are solid. The rest are walkable. Ids index picBlock: 2 and 3 are
      // stairs, 4 is the gem, 6 is a broken crate.
      switch(this.id)
      {
        case 0:
        {
          type = 1;
        } break;
    
        case 1:
        {
          type = 0;
        } break;
    
        case 2:
        {
          type = 0;
        } break;
    
        case 3:
        {
          type = 0;
        } break;
        
        case 4:
        {
          type = 0;
        } break;

        case 5:
        {
          type = 1;

          hp = 100;
        } break;
        
        case 6:
        {
          type = 0;
        } break;
      }
    }
  
    /**
     * Updates vType from visible, then draws the tile: black if never seen, half-grey if
     * remembered, untinted if visible now.
     */
    public void render()
    {
      sPos.set(pos.x * square - cameraPos.x * square + width / 2, pos.y * square - cameraPos.y * square + height / 2, 0);
  
      // Once a tile has been visible, vType does not return to 0 while this block lives; loadFloor
      // replaces every block with a fresh one.
      if(visible)
      {
        vType = 2;
      }
      else if(vType == 2)
      {
        vType = 1;
      }
  
  
      pushMatrix();
        
      translate(sPos.x, sPos.y, 0.5f);
  
      switch(vType)
      {    
        case 0:  
          tint(0);
        break;
  
        case 1:
          tint(128);
        break;
      }
  
      // noTint after the image keeps the fog tint from reaching sprites drawn later.
      image(picBlock[id], -square / 2, -square / 2);  
      noTint();
        
      popMatrix();
    }
  
  }

  /**
   * Frame counter reused by each screen for the intro timing, credits scroll and death fade.
   * During play it also seeds new weapons and armour.
   */
  int time;

  /**
   * Tile coordinates the view is centred on; Player.physics eases it toward the player.
   */
  PVector cameraPos;

  /**
   * Pixels per tile; sprites are drawn at their own size, centred on their tile.
   */
  int square = 32;

  /**
   * Current floor; 0 is the surface, reached by climbing out with the gem.
   */
  int floor = 0;
  int types = 3;  // fire, earth, and water

  /**
   * Flipped by the map key; while set, renderMap draws over the play view.
   */
  boolean showMap;

  /**
   * Holds the intro animation strip until it is cut into frames.
   */
  PImage buffer;

  /**
   * Weapon pictures and names are indexed [kind][element][variant]; the two extra name lists
   * supply the words after "of the".
   */
  PImage picWeap[][][] = new PImage[4][3][];
  String nameWeap[][][] = new String[4][3][];
  String nameWeap2[];
  String nameWeap3[];
  PImage picPlayer[] = new PImage[3];

  /**
   * Mob pictures and names are indexed [element][variant]; variant 1 is the rarer, tougher form.
   */
  PImage picMob[][] = new PImage[3][];
  String nameMob[][] = new String[3][];

  /**
   * One picture per block id, 0 to 6.
   */
  PImage picBlock[] = new PImage[7];

  PImage picArm[][] = new PImage[3][];
  /**
   * 0 is the team logo, 1 the title, 2 the map backdrop, and 3 to 6 the intro animation frames.
   */
  PImage picScreen[] = new PImage[10];
  String nameArm[][] = new String[3][];
  String nameArm2[];
  String nameArm3[];

  /**
   * Indexes 0 to 3 match the weapon kinds staff, bow, axe and sword; 4 is the crate hit and 5 the
   * level up.
   */
  Sound sound[] = new Sound[10];
  Music music[] = new Music[3];

  /**
   * One-frame input flags: 0 up, 1 down, 2 left, 3 right, 4 attack nearest, 5 to 7 switch to fire,
   * earth or water, 8 pick up, 9 map, 11 mouse click. draw() clears them all at the end of each
   * frame.
   */
  boolean keys[] = new boolean[64];

  /**
   * Grid size in tiles; clampX and clampY keep indexes within 0 to 148.
   */
  int floorWidth = 150;
  int floorHeight = 150;
  
  /**
   * True once the gem is taken. It raises dif on the way up, adds up stairs on floor 1 and, on
   * reaching floor 0, starts the credits.
   */
  boolean hasPrize = false;
  
  /**
   * Screen state for draw(): 0 intro, 1 floor menu, 2 help, 3 play, 4 credits, 5 death.
   */
  int room = 0;
  
  /**
   * Floor holding the gem; the menu sets 5, 10, 30, or 2000000000 for endless.
   */
  int maxFloors = 10;
  int gameSeed;
  /**
   * Difficulty multiplier for mob stats, item rolls and mob density; draw() sets it from the floor
   * during play.
   */
  int dif = 1;

  Block block[][] = new Block[floorWidth][floorHeight];

  Player player;

  /**
   * The weapon, armour and mob arrays have 256 slots each. null marks a free slot, and spawn code
   * takes the first free one. loadFloor replaces all three arrays.
   */
  Weapon weapon[] = new Weapon[256];
  Armor armor[] = new Armor[256];

  Mob mob[] = new Mob[256]; 
  
  String help;
  String credits;
  String credits1;
  String credits2;
  String credits3;

  /**
   * An enemy on the grid that acts only from Player.move, once per player turn. It steps toward
   * the player, sometimes with a random detour, and melees by stepping into the player; if ranged,
   * it also shoots when close enough. It moves only while its tile is visible. Player.attack
   * damages it, and draw() removes it once it is dead.
   */
  class Mob
  {
    String name;

    PVector pos = new PVector(0, 0, 0);
    PVector sPos = new PVector(0, 0, 0);  // screen position

    int hp;
    int hpMax;

    int range;

    boolean visible;
    boolean dead;

    int ele;
    int variant;

    /**
     * Experience the player gains for the kill.
     */
    int exp;

    /**
     * Frames left of the hit flash and floating damage number; fx(int, int) sets it to 30.
     */
    int fxTimer = 0;
    int fxType;
    int fxDmg;
    int hitTint = color(255, 255, 255);

    Mob(int x, int y)
    {
      fxType = 0;
      fxDmg = 0;

      pos.set(x, y, 0);

      dead = false;
      visible = false;

      // Health scales with dif at creation: 15 per level, so dif 3 gives 45.
      hp = 15 * dif;
      hpMax = 15 * dif;

      // Kill reward from 2 * dif up to just below 4 * dif, truncated; dif 2 gives 4 to 7.
      exp = (int)random(2 * dif, 4 * dif);

      // 70% are melee only. The rest roll range 1 to 6, so some of those also come out as 1.
      if(random(100) < 70)
      {
        range = 1;
      }
      else
      {
        range = (int)random(1, 6.999f);
      }


      // Element 0 to 2, with equal odds.
      ele = (int)random(0, 2.999f);

      variant = (int)random(0, 0.999f);

      // 10% become variant 1, using the second name and picture, with hpMax doubled.
      if(random(100) < 10)
      {
        variant = 1;

        hpMax = hpMax * 2;
      }

      name = nameMob[ele][variant];
    }

    /**
     * Moves one step toward the player, then, if ranged and visible, shoots when the player is
     * closer than range.
     */
    public void physics()
    {
      PVector dPos = new PVector(0, 0, 0);


      // Starts from the vector pointing at the player.
      dPos.set(player.pos.x - pos.x, player.pos.y - pos.y, 0);

      // 30% of turns add a detour of length 5 to 8. The x and y parts use separate random angles
      // and lengths.
      if(random(100) < 30)
      {
        dPos.add(directionX(0, random(360), random(5, 8)), directionY(0, random(360), random(5, 8)), 0);
      }

      // After normalising, each component lies in -1..1, and times 1.999 truncated gives a step of
      // -1, 0 or 1 per axis. A component above about 0.5 gives 1; for example, 0.6 gives 1.199, so
      // 1, and 0.4 gives 0.7996, so 0. Diagonal steps occur when both components pass that point.
      dPos.normalize();

      move((int)(dPos.x * 1.999f), (int)(dPos.y * 1.999f));

      // Refreshed after the step, because it gates the ranged attack below and the next move.
      visible = block[clampX(round(pos.x))][clampY(round(pos.y))].visible;

      // Melee mobs (range 1) hit only by stepping into the player in move. dist is Euclidean, so
      // range 2 reaches all eight neighbours (1 and about 1.41) but not tiles two away, since 2 is
      // not below 2.
      if(range > 1 && visible)
      {
        if(dist(pos.x, pos.y, player.pos.x, player.pos.y) < range)
        {
          attack(player);
        }
      }

    }

    /**
     * Steps by dx, dy unless another mob stands there, the player stands there (then it attacks
     * instead), or the target tile is solid. Nothing happens while the mob is not visible. The mob
     * check includes the mob itself, which only matters for a step of 0, 0.
     */
    public void move(int dx, int dy)
    {
      if(visible)
      {
        boolean free = true;
      
        for(int k = 0; k < mob.length; k++)
        {
          if(mob[k] != null)
          {
            // Positions are whole numbers stored as floats, so a match within 0.1 means the same
            // tile.
            if(abs(mob[k].pos.x - (pos.x + dx)) < 0.1 && abs(mob[k].pos.y - (pos.y + dy)) < 0.1)
            {
              free = false;
            }
          }
        }
      
        if(abs(player.pos.x - (pos.x + dx)) < 0.1 && abs(player.pos.y - (pos.y + dy)) < 0.1)
        {
          attack(player);
        
          free = false;
        }
      
        // Both the tile lookup and the stored position pass through the clamps, so a mob stays
        // within tiles 0..148.
        if(free && block[clampX((int)(dx + pos.x))][clampY((int)(dy + pos.y))].type != 1)
        {
          pos.set(clampX((int)(dx + pos.x)), clampY((int)(dy + pos.y)), 0);
        }
      }
    
    }
  
    public void attack(Player player)
    {
      // The mob's damage is random(dif, 2*dif) divided by (effective defence + 1), plus 1, so
      // every hit does at least 1. def/dif is integer division, divided by eleWeak with the mob's
      // element first, so an advantaged mob halves the defence. For example, dif 2, def 7,
      // multiplier 1 gives a divisor of 4. A roll of 3 then deals 0.75, truncated to 0, plus 1 = 1.
      // dif must be non-zero here.
      int dmg =(int)(random(dif, dif * 2) / (player.arm.def[player.id] / dif / eleWeak(ele, player.id) + 1)) + 1;
    
      // hp may fall below zero here; Player.physics checks it at the start of the next frame and
      // switches to the death screen.
      player.hp -= dmg;
    
      player.fx(0, dmg);
    }
  
    /**
     * Starts a 30-frame hit effect that shows fxDmg.
     */
    public void fx(int fxType, int fxDmg)
    {
      this.fxType = fxType;
      this.fxDmg = fxDmg;
    
      fxTimer = 30;
    }
  
    /**
     * Called from render each frame while the mob is visible. It counts fxTimer down, sets a
     * flashing tint and draws the damage number. Green and blue follow abs(sin(fxTimer * 20
     * degrees)), so the tint pulses between white and red; fxTimer 9 gives sin 180 = 0, pure red.
     * The number starts at the mob and rises one pixel per frame, ending 30 above it.
     */
    public void fx()
    {
      if(fxTimer > 0)
      {
        fxTimer --;
      
        if(visible)
        {
          pushMatrix();
      
          translate(sPos.x, sPos.y, 1);
        
          hitTint = color(255, 255 * abs(sin(radians(fxTimer * 20))), 255 * abs(sin(radians(fxTimer * 20))));
      
          fill(0);
          textAlign(CENTER);
          textSize(14);
          text(fxDmg, 0, -30 + fxTimer);
          popMatrix();
        }
      }
      else
      {
        hitTint = color(255, 255, 255);
        fxTimer = 0;
      }
    
    }
  
    /**
     * Refreshes visibility, runs the hit effect and draws the sprite tinted by hitTint. While
     * hovered, it shows name, element, level and range. A click while the mob is within the
     * current weapon's range attacks it, then player.move(0, 0) spends the turn.
     */
    public void render()
    {
      visible = block[clampX(round(pos.x))][clampY(round(pos.y))].visible;
    
      if(visible)
      {
        fx();
      
        sPos.set(pos.x * square - cameraPos.x * square + width / 2, pos.y * square - cameraPos.y * square + height / 2, 0);
      
        pushMatrix();
        translate(sPos.x, sPos.y, 1);
        fill(255, 0, 0);
        tint(hitTint);
        image(picMob[ele][variant], -square / 2, -square / 2);
        noTint();
        popMatrix();
        
        pushMatrix();  // tooltip
        
        float boxX = mouseX;
        float boxY = mouseY;
        
        if(mouseX > sPos.x - square / 2 && mouseX < sPos.x + square / 2
          && mouseY > sPos.y - square / 2 && mouseY < sPos.y + square / 2)
        {
                    
          fill(0, 128);
    
          if(boxX + 200 > width)
          {
            boxX = width - 200;
          }
          if(boxY + 200 > height)
          {
            boxY = height - 200;
          }
    
          translate(boxX, boxY, 4);
      
          rect(0, 0, 200, 200);
    
          fill(255);
          textSize(12);
          textAlign(CENTER);
      
          text(name, 100, 18);
      
          switch(ele)
          {
            case 0:
            {
              text("Fire", 100, 40);
            } break;
            
            case 1:
            {
              text("Earth", 100, 40);
            } break;
            
            case 2:
            {
              text("Water", 100, 40);
            } break;
          }
      
          // Shows the current global dif, not a value stored when the mob was made.
          text("Level: " + dif, 100, 55);
    
          text("Range: " + range, 100, 70);
          
          if(keys[11] && dist(player.pos.x, player.pos.y, pos.x, pos.y) <= player.weap.range[player.id])
          {
            player.attack(this);
            
            player.move(0, 0);
          }
        }
        
        popMatrix();
        
        
      }
    }


  }

  /**
   * The hero: position, health, energy (mp), experience, and the equipped weapon and armour.
   * physics reads the input flags once per frame during play and turns them into moves,
   * personality switches, attacks and stair use. move is the turn step that also runs every mob.
   * id, the active personality, indexes every per-personality array of the equipped items.
   */
  class Player
  {
  
    PVector pos = new PVector(0, 0, 0);
    PVector sPos = new PVector(0, 0, 0);  // screen position

    /**
     * hp and mp both regenerate by 1 per turn in move; each attack costs 4 mp.
     */
    int hp;
    int hpMax;
    int mp;
    int mpMax;
  
    /**
     * Resets to 0 on each level up; the target is level * (1 + level / 5) * 20.
     */
    int exp;
    int level;
  
    int id;  // active personality: 0 fire, 1 earth, 2 water
  
    Weapon weap;

    Armor arm;
  
    int fxTimer = 0;
    int fxType;
    int fxDmg;
    int hitTint = color(255, 255, 255);
  
    /**
     * Starts at level 1 with 100 hp and energy as the fire personality, with a new weapon and
     * armour. Both are seeded from time, which room 2 has just advanced by a random amount.
     */
    Player()
    {
      fxTimer = 0;
      fxType = 0;
      fxDmg = 0;
    
      id = 0;
      hp = 100;
      hpMax = 100;
      mp = 100;
      mpMax = 100;
    
      weap = new Weapon();
      arm = new Armor();
      exp = 0;
      level = 1;
    }
  
    public void physics()
    {
      // Moves the camera a tenth of the remaining gap each frame, so it eases in; a gap of 10
      // tiles closes by 1, then by 0.9, and so on.
      cameraPos.add((pos.x - cameraPos.x) / 10, (pos.y - cameraPos.y) / 10, 0);
    
      // Death switches to the death screen and resets time for its fade.
      if(hp <= 0)
      {
        time = 0;
        room = 5;
      }
    
    
      if(keys[0])
      {
        move(0, -1);
      }
    
      if(keys[1])
      {
        move(0, 1);
      }
    
      if(keys[2])
      {
        move(-1, 0);
      }
    
      if(keys[3])
      {
        move(1, 0);
      }
    
      if(keys[4])  // find nearest enemy and attack automatically
      {
        float nearest = 10000;
        int nearestIndex = -1;
        
        for(int m = 0; m < mob.length; m++)
        {
          if(mob[m] != null && mob[m].visible && dist(mob[m].pos.x, mob[m].pos.y, pos.x, pos.y) <= weap.range[id])
          {
            if(dist(mob[m].pos.x, mob[m].pos.y, pos.x, pos.y) < nearest)
            {
              nearest = dist(mob[m].pos.x, mob[m].pos.y, pos.x, pos.y);
              
              nearestIndex = m;
            }
          }
        }
        
        // nearestIndex stays -1 when no visible mob is in range; the turn is still spent below.
        if(nearestIndex >= 0)
        {
          attack(mob[nearestIndex]);
        }
        
        // move(0, 0) spends a turn (regeneration, visibility and mob actions) without moving.
        move(0, 0);
      }
    
      if(keys[5])
      {
        // Switching personality also costs a turn.
        id = 0;
        move(0, 0);
  
      }
    
      if(keys[6])
      {
        id = 1;
        move(0, 0);
      }
    
      if(keys[7])
      {
        id = 2;
        move(0, 0);
      }
    
      if(keys[8])
      {
        pickUp();
      }
    
      // Clicking on the player's own tile while standing on down stairs (id 2) loads the next
      // floor.
      if(keys[11]
        && mouseX > sPos.x - square / 2 && mouseX < sPos.x + square / 2
        && mouseY > sPos.y - square / 2 && mouseY < sPos.y + square / 2
        && block[clampX(round(pos.x))][clampY(round(pos.y))].id == 2)
      {
        // Clearing the click first matters: going down puts the player on the new floor's up
        // stairs (id 3), so without this the next check would climb straight back on the same
        // click.
        keys[11] = false;
        loadFloor(floor + 1);
      }
      
      if(keys[11]
        && mouseX > sPos.x - square / 2 && mouseX < sPos.x + square / 2
        && mouseY > sPos.y - square / 2 && mouseY < sPos.y + square / 2
        && block[clampX(round(pos.x))][clampY(round(pos.y))].id == 3)
      {
        // Going up places the player on that floor's down stairs; clearing the click stops the gem
        // check below from also reading it.
        keys[11] = false;
        loadFloor(floor - 1);
      }
      
      if(keys[11]
        && mouseX > sPos.x - square / 2 && mouseX < sPos.x + square / 2
        && mouseY > sPos.y - square / 2 && mouseY < sPos.y + square / 2
        && block[clampX(round(pos.x))][clampY(round(pos.y))].id == 4)
      {
        // Taking the gem turns its tile into plain floor so it can be taken only once; from now on
        // draw() raises dif for the climb back.
        hasPrize = true;
        
        block[clampX(round(pos.x))][clampY(round(pos.y))].id = 1;
        
      }
    }
  
    /**
     * Equips the first weapon and the first armour found on the player's tile, rebuilding each
     * from its seed and freeing its slot. Setting i to 10000 ends each loop after one match.
     */
    public void pickUp()
    {
      for(int i = 0; i < weapon.length; i++)
      {
        if(weapon[i] != null)
        {
          if(round(weapon[i].pos.x) == round(pos.x) && round(weapon[i].pos.y) == round(pos.y))
          {
            // Rebuilding from the seed reseeds the shared generator and rolls with the current
            // dif, so the copy matches the original only while dif is unchanged.
            weap = new Weapon(weapon[i].seed);
            weapon[i] = null;
            i = 10000;
          }
        }
      }
      
      
      for(int i = 0; i < armor.length; i++)
      {
        if(armor[i] != null)
        {
          if(round(armor[i].pos.x) == round(pos.x) && round(armor[i].pos.y) == round(pos.y))
          {
            arm = new Armor(armor[i].seed);
            armor[i] = null;
            i = 10000;
          }
        }
      }
    }
    
    /**
     * Equips a copy built from the clicked weapon's seed; draw() frees the original's slot once it
     * sees dead.
     */
    public void pickUp(Weapon weapon)
    {
      weap = new Weapon(weapon.seed);
      weapon.dead = true;
    }
    
    public void pickUp(Armor armor)
    {
      arm = new Armor(armor.seed);
      armor.dead = true;
    }
  
    /**
     * One turn. Regenerates 1 hp and 1 energy, each capped at its maximum, then handles the target
     * tile. A mob there is attacked and blocks the move, a walkable tile is entered, and a crate
     * is damaged. Finally visibility is recomputed and each live mob runs its physics, so mobs
     * react to the new position. A call with 0, 0 spends a turn without moving.
     */
    public void move(int dx, int dy)
    {
      mp ++;
      hp ++;
    
      if(hp > hpMax)
      {
        hp = hpMax;
      }
    
      if(mp > mpMax)
      {
        mp = mpMax;
      }
    
      boolean free = true;
    
      for(int k = 0; k < mob.length; k++)
      {
        if(mob[k] != null)
        {
          if(abs(mob[k].pos.x - (pos.x + dx)) < 0.1 && abs(mob[k].pos.y - (pos.y + dy)) < 0.1)
          {
            // A bump attack follows the same rules and energy cost as a clicked one.
            attack(mob[k]);
        
            free = false;
          }
        }
      }
    
      if(free && block[clampX((int)(dx + pos.x))][clampY((int)(dy + pos.y))].type != 1)
      {
        pos.set(clampX((int)(dx + pos.x)), clampY((int)(dy + pos.y)), 0);
      }
      else if(free && block[clampX((int)(dx + pos.x))][clampY((int)(dy + pos.y))].id == 5)
      {
        // The compound assignment truncates back to int, so each bump takes 10 to 30 off the
        // crate's 100 hp, breaking it in 4 to 10 bumps.
        block[clampX((int)(dx + pos.x))][clampY((int)(dy + pos.y))].hp -= random(10, 30);
      
        sound[4].play(2);
        
        if(block[clampX((int)(dx + pos.x))][clampY((int)(dy + pos.y))].hp <= 0)
        {
          // The broken crate becomes walkable. It drops loot on 70% of breaks, and spawnLoot only
          // places an item 20% of the time, so 14% of breaks yield an item.
          block[clampX((int)(dx + pos.x))][clampY((int)(dy + pos.y))].id = 6;
          block[clampX((int)(dx + pos.x))][clampY((int)(dy + pos.y))].type = 0;
        
          if(random(100) < 70)
          {
            spawnLoot(round(dx + (int)pos.x), round(dy + (int)pos.y));
          }
        }
      }
    
      // Visibility must be current before the mobs act, because their movement and ranged attacks
      // depend on it.
      checkVisible();
    
      for(int k = 0; k < mob.length; k++)
      {
        if(mob[k] != null && !mob[k].dead)
        {
          mob[k].physics();
        }
      }
    }
  
    /**
     * Costs 4 energy and is refused below 3. It damages the target and, with a splash weapon,
     * nearby visible mobs. Each kill gives experience, may level the player up, and may drop loot
     * on the mob's tile if nothing lies there. Consuming keys[11] first stops the same click from
     * acting elsewhere in the frame.
     */
    public void attack(Mob mob)
    {
      keys[11] = false;
    
      if(mp >= 3)
      {
        mp -= 4;
      
        if(weap != null)
        {
          // Damage is the weapon's value for the active personality, scaled by 0.7 to 1.3 and by
          // the element multiplier, then truncated. For example, dmg 10 rolled to 11.2 gives 22
          // against a weak element (x2) and 5 against a strong one (x0.5).
          int dmg = (int)(random(weap.dmg[player.id] * 0.7f, weap.dmg[player.id] * 1.3f) * eleWeak(id, mob.ele));
        
          float x1;
          float y1;
        
          float radius;
        
        
          // aoe
          if(weap.splash[id])
          {
            // Ranged splash hits within 1.1 tiles of the target, covering its tile and the four
            // edge neighbours, since diagonals are about 1.41 away. Melee splash hits within 1.5
            // of the player, covering all eight neighbours.
            if(weap.range[id] > 1)
            {
              x1 = mob.pos.x;
              y1 = mob.pos.y;
            
              radius = 1.1f;
            }
            else
            {
              x1 = pos.x;
              y1 = pos.y;
            
              radius = 1.5f;
            }
          }
          else
          {
            // Without splash, a radius of 0.1 matches only mobs on the target's own tile.
            x1 = mob.pos.x;
            y1 = mob.pos.y;
            radius = 0.1f;
          }
        
          for(int m = 0; m < RGB_Hero.this.mob.length; m++)
          {
            // Only visible mobs within the radius of (x1, y1) are hit, and each takes the same
            // damage.
            if(RGB_Hero.this.mob[m] != null && RGB_Hero.this.mob[m].visible && dist(RGB_Hero.this.mob[m].pos.x, RGB_Hero.this.mob[m].pos.y, x1, y1) < radius)
            {
              RGB_Hero.this.mob[m].hp -= dmg;
            
              RGB_Hero.this.mob[m].fx(0, dmg);
            
              if(RGB_Hero.this.mob[m].hp <= 0)
              {
                RGB_Hero.this.mob[m].dead = true;
              
                exp += RGB_Hero.this.mob[m].exp;
              
                // Level-up target: level 1 needs 24 and level 5 needs 5 * 2 * 20 = 200. Any
                // surplus experience is discarded.
                if(exp >= level * (1 + level / 5.0f) * 20)
                {
                  exp = 0;
                  level ++;
                
                  sound[5].play();
                
                  // hpMax grows by 10 per level, so level 2 gives 110.
                  hpMax = level * 10 + 90;
                }
              
                // Loot is rolled only when no weapon or armour already lies on the tile, so drops
                // do not stack.
                boolean noLoot = true;
              
                for(int k = 0; k < weapon.length; k++)
                {
                  if(weapon[k] != null)
                  {
                    if(round(weapon[k].pos.x) == round(RGB_Hero.this.mob[m].pos.x) && round(weapon[k].pos.y) == round(RGB_Hero.this.mob[m].pos.y))
                    {
                      noLoot = false;
                    }
                  }
                }
              
                for(int k = 0; k < armor.length; k++)
                {
                  if(armor[k] != null)
                  {
                    if(round(armor[k].pos.x) == round(RGB_Hero.this.mob[m].pos.x) && round(armor[k].pos.y) == round(RGB_Hero.this.mob[m].pos.y))
                    {
                      noLoot = false;
                    }
                  }
                }
              
                if(noLoot)
                {
                  spawnLoot(round(RGB_Hero.this.mob[m].pos.x), round(RGB_Hero.this.mob[m].pos.y));
                }
              }
            }
          }
        
          // Plays the sound for the weapon kind, since sound indexes 0 to 3 follow the kind order.
          sound[weap.kind[id]].play();
        }
      }
    }
  
    public void fx(int fxType, int fxDmg)
    {
      this.fxType = fxType;
      this.fxDmg = fxDmg;
    
      fxTimer = 30;
    }
  
    /**
     * Counts the hit effect down each frame and draws the damage number rising above the player,
     * as for mobs. hitTint, applied in render, follows sin(fxTimer * 20 degrees) in red and
     * returns to white when the effect ends.
     */
    public void fx()
    {
      fxTimer --;
    
      if(fxTimer > 0)
      {
        pushMatrix();
      
        translate(sPos.x, sPos.y, 1);
      
        hitTint = color(255 * sin(radians(fxTimer * 20)), 0, 0);
      
        noTint();
      
        fill(0);
        textAlign(CENTER);
        textSize(14);
        text(fxDmg, 0, -30 + fxTimer);
      
        popMatrix();
      }
      else
      {
        fxTimer = 0;
        hitTint = color(255, 255, 255);
      }
    }
  
    /**
     * Runs the hit effect, updates the screen position, draws the equipment bar icons, then draws
     * the player sprite with hitTint.
     */
    public void render()
    {
    
      fx();
    
      sPos.set(pos.x * square - cameraPos.x * square + width / 2, pos.y * square - cameraPos.y * square + height / 2, 0);
    
      if(weap != null)
      {
        weap.renderBar();
      }
      if(arm != null)
      {
        arm.renderBar();
      }
      
      pushMatrix();
      translate(sPos.x, sPos.y, 2);
    
      fill(255);
    
      tint(hitTint);
    
      image(picPlayer[id], -square / 2, -square / 2);
    
      popMatrix();
    }
  
  }

  /**
   * A weapon with one rolled entry per personality in each array. Its kind follows from range and
   * splash: ranged with splash is a staff, ranged without is a bow, melee with splash is an axe,
   * plain melee is a sword. Kinds with more reach or splash keep less of the base damage. Floor
   * copies live in the weapon array and are drawn, inspected and picked up like armour.
   */
  class Weapon
  {
    String name[];
  
    PVector pos;
    PVector sPos;

    /**
     * Largest Euclidean distance in tiles at which the weapon can hit; 1 means melee.
     */
    int range[];
    int dmg[];
  
    /**
     * Whether an attack also hurts mobs near the target; the areas are set in Player.attack.
     */
    boolean splash[];

    int ele[];  // element
    /**
     * 0 staff, 1 bow, 2 axe, 3 sword; selects the picture, the name and the attack sound.
     */
    int kind[];
    int variant[];
    
    int seed;
  
    boolean dead;
  
    boolean visible;
  
    Weapon()
    {
      // Seeded from the frame counter, as for Armor.
      seed = time;
      
      generate();
    }
    Weapon(int seed)
    {
      this.seed = seed;
      
      generate();
    }
  
    public void generate()
    {
      dead = false;
      
      randomSeed(seed);
      
      pos = new PVector(0, 0, 0);
      sPos = new PVector(0, 0, 0);
    
      visible = false;
      
      range = new int[types];
      dmg = new int[types];
      splash = new boolean[types];
      
      name = new String[types];
      ele = new int[types];
      kind = new int[types];
      variant = new int[types];
      
      for(int i = 0; i < types; i ++)
      {
        // 70% roll range 1 to 10, and a roll of 1 is treated as melee below; the other 30% are
        // melee.
        if(random(100) < 70)
        {
          range[i] = (int)random(1, 10.999f);
        }
        else
        {
          range[i] = 1;
        }
        
        // Base damage is 10 * dif * random(1, 2), truncated, so dif 1 gives 10 to 19.
        dmg[i] = (int)(10.0f * dif * random(1, 2));
        splash[i] = random(100) < 30;
      
        ele[i] = i;
      
        // The kind sets the damage divisor. For a base of 15, a staff keeps 3, a bow 5, an axe 7
        // and a sword 15.
        if(range[i] > 1)
        {
          if(splash[i])
          {
          kind[i] = 0;
          dmg[i] = dmg[i] / 4;
        }
        
          else
          {
            kind[i] = 1;
            dmg[i] = dmg[i] / 3;
          }
        }
        else
        {
          if(splash[i])
          {
            kind[i] = 2;
            dmg[i] = dmg[i] / 2;
          }
        
          else
          {
            kind[i] = 3;
            dmg[i] = dmg[i] / 1;
          }
        }
        
        // Always 0, matching the single picture and name per kind and element.
        variant[i] = (int)random(0, 0.9999f);
      
        name[i] = nameWeap[kind[i]][ele[i]][variant[i]] + " of the " + nameWeap2[(int)random(0, nameWeap2.length - 0.001f)] + " " + nameWeap3[(int)random(0, nameWeap3.length - 0.001f)];
              
      }
    }
   
    /**
     * Same as Armor.compare, adding range and splash lines to the box beside the hovered item.
     */
    public void compare()
    {    
      pushMatrix();
      
      float boxX = mouseX + 200;
      float boxY = mouseY;
              
      fill(0, 128);
    
      if(boxX + 200 > width)
      {
        boxX = width - 200;
      }
      if(boxY + 200 > height)
      {
        boxY = height - 200;
      }
            
      translate(boxX, boxY, 4);
    
      
      rect(0, 0, 200, 200);
    
      fill(255);
      textSize(12);
      textAlign(CENTER);
            
      text(name[player.id], 8, 8, 184, 70);
      translate(0, 30, 0);
      
      switch(ele[player.id])
      {
        case 0:
        {
          text("Fire", 100, 40);
        } break;
        
        case 1:
        {
          text("Earth", 100, 40);
        } break;
        
        case 2:
        {
          text("Water", 100, 40);
        } break;
      }
      
      text("Damage: " + dmg[player.id], 100, 55);
    
      text("Range: " + range[player.id], 100, 70);
      if(splash[player.id])
      {
        text("Has splash damage", 100, 85);
      }
      else
      {
        text("No splash damage", 100, 85);
      }
    
      popMatrix();
    }
  
    /**
     * Works as Armor.render does, with damage, range and splash lines in the tooltip.
     */
    public void render()
    {
      visible = block[clampX(round(pos.x))][clampY(round(pos.y))].visible;
    
      if(visible)
      {
        sPos.set(pos.x * square - cameraPos.x * square + width / 2, pos.y * square - cameraPos.y * square + height / 2, 0);
      
        pushMatrix();
        translate(sPos.x, sPos.y, 1);
      
        switch(ele[player.id])
        {
          case 0:
          {
            fill(255, 0, 0);
          } break;
          
          case 1:
          {
            fill(0, 255, 0);
          } break;
          
          case 2:
          {
            fill(0, 0, 255);
          } break;
        }
      
        image(picWeap[kind[player.id]][ele[player.id]][variant[player.id]], -square / 2, -square / 2);
        popMatrix();
        
        float boxX = mouseX;
        float boxY = mouseY;
        
        if(mouseX > sPos.x - square / 2 && mouseX < sPos.x + square / 2
          && mouseY > sPos.y - square / 2 && mouseY < sPos.y + square / 2)
        {
                    
          fill(0, 128);
    
          if(boxX + 200 * 2 > width)
          {
            boxX = width - 200 * 2;
          }
          if(boxY + 200 > height)
          {
            boxY = height - 200;
          }
    
          pushMatrix();
          translate(boxX, boxY, 4);
      
          rect(0, 0, 200, 200);
    
          fill(255);
          textSize(12);
          textAlign(CENTER);
      
          text(name[player.id], 8, 8, 184, 70);
          translate(0, 30, 0);
      
          switch(ele[player.id])
          {
            case 0:
            {
              text("Fire", 100, 40);
            } break;
            
            case 1:
            {
              text("Earth", 100, 40);
            } break;
            
            case 2:
            {
              text("Water", 100, 40);
            } break;
          }
      
          text("Damage: " + dmg[player.id], 100, 55);
    
          text("Range: " + range[player.id], 100, 70);
          if(splash[player.id])
          {
            text("Has splash damage", 100, 85);
          }
          else
          {
            text("No splash damage", 100, 85);
          }
          
          // Picks the weapon up on a click while the player stands on its tile.
          if(keys[11] && dist(player.pos.x, player.pos.y, pos.x, pos.y) < 0.1)
          {
            player.pickUp(this);
          }
    
          popMatrix();
          
          player.weap.compare();
        }
      }
    }
   
    /**
     * Draws the equipped weapon at 96 pixels, centred 48 in from the bottom-left corner, with a
     * hover tooltip; Player.render calls it every frame.
     */
    public void renderBar()
    {
      sPos.set(square / 2 * 3, height - 48, 0);
      
      pushMatrix();
      translate(sPos.x, sPos.y, 1);
      
      switch(ele[player.id])
      {
        case 0:
        {
          fill(255, 0, 0);
        } break;
        
        case 1:
        {
          fill(0, 255, 0);
        } break;
        
        case 2:
        {
          fill(0, 0, 255);
        } break;
      }
      
      image(picWeap[kind[player.id]][ele[player.id]][variant[player.id]], -square / 2 * 3, -square / 2 * 3, square * 3, square * 3);
      popMatrix();
      
      pushMatrix();
      
      float boxX = mouseX;
      float boxY = mouseY;
      
      if(mouseX > sPos.x - square / 2 * 3 && mouseX < sPos.x + square / 2 * 3
        && mouseY > sPos.y - square / 2 * 3 && mouseY < sPos.y + square / 2 * 3)
      {
                    
        fill(0, 128);
  
        if(boxX + 200 > width)
        {
          boxX = width - 200;
        }
        if(boxY + 200 > height)
        {
          boxY = height - 200;
        }
  
        translate(boxX, boxY, 4);
    
        rect(0, 0, 200, 200);
  
        fill(255);
        textSize(12);
        textAlign(CENTER);
    
        text(name[player.id], 8, 8, 184, 70);
        translate(0, 30, 0);
    
        switch(ele[player.id])
        {
          case 0:
          {
            text("Fire", 100, 40);
          } break;
          
          case 1:
          {
            text("Earth", 100, 40);
          } break;
          
          case 2:
          {
            text("Water", 100, 40);
          } break;
        }
    
        text("Damage: " + dmg[player.id], 100, 55);
  
        text("Range: " + range[player.id], 100, 70);
        if(splash[player.id])
        {
          text("Has splash damage", 100, 85);
        }
        else
        {
          text("No splash damage", 100, 85);
        }
      }
      
      popMatrix();
    }
  }

  /**
   * Pressing an arrow key or f clears its flag. keyReleased sets those flags, so the actions fire
   * when the key is released.
   */
  @Override
  public void keyPressed()
  {
    if(key == CODED)
    {
      switch(keyCode)
      {
        case LEFT:
        {
          keys[2] = false;
        } break;

        case UP:
        {
          keys[0] = false;
        } break;

        case RIGHT:
        {
          keys[3] = false;
        } break;

        case DOWN:
        {
          keys[1] = false;
        } break;
      }
    }

    switch(key)
    {
      case 'f':
      {
        keys[4] = false;
      } break;
    }
        
  }

  /**
   * Sets the one-frame flag for a released key: arrows and w, a, s, d move, r, g, b switch
   * personality, m toggles the map and f attacks the nearest mob. Only lowercase characters match,
   * so with Shift or Caps Lock the letter keys do nothing.
   */
  @Override
  public void keyReleased()
  {
    if(key == CODED)
    {
      switch(keyCode)
      {
        case LEFT:
        {
          keys[2] = true;
        } break;

        case UP:
        {
          keys[0] = true;
        } break;

        case RIGHT:
        {
          keys[3] = true;
        } break;

        case DOWN:
        {
          keys[1] = true;
        } break;
      }
    }

    switch(key)
    {
      case 'r':
      {
        keys[5] = true;
      } break;

      case 'g':
      {
        keys[6] = true;
      } break;

      case 'd':
      {
        keys[3] = true;
      } break;

      case 'b':
      {
        keys[7] = true;
      } break;

      case 's':
      {
        keys[1] = true;
      } break;

      case 'w':
      {
        keys[0] = true;
      } break;

      case 'a':
      {
        keys[2] = true;
      } break;

      case 'm':
      {
        keys[9] = true;
      } break;

      case 'f':
      {
        keys[4] = true;
      } break;
    }

  }


  /**
   * The release of any mouse button sets the click flag, which menus, tooltips, stairs and pickups
   * read for one frame.
   */
  @Override
  public void mouseReleased()
  {
    keys[11] = true;
  }

  /**
   * Runs one frame of the current screen, then clears every input flag, so input not handled this
   * frame is dropped.
   */
  public void draw()
  {
  
    switch(room)
    {
      case 0:
      {
        background(0);
      
        time ++;
      
        // For the first 180 frames, the logo sits under a black overlay with alpha 255 * (1 -
        // abs(sin(time degrees))). It is fully dark at 0, clear at 90 and dark again at 180.
        if(time < 180)
        {
          image(picScreen[0], 0, 100, 800, 400);
        
          noStroke();
          fill(0, 255 * (1 - abs(sin(radians(time / 180.0f * 180)))));
        
          rect(0, 0, width, height);
        }
        else if(time < 360)
        {
          // For the next 180 frames, the animation frames switch every 20 frames ((time / 20) % 4
          // picks 3 to 6), with the same fade.
          image(picScreen[3 + (time / 20) % 4], 0, 100, 800, 400);
        
          noStroke();
          fill(0, 255 * (1 - abs(sin(radians((time - 180) / 180.0f * 180)))));
        
          rect(0, 0, width, height);
        }
        else
        {
          // Frame 360 moves to the menu; time is not reset, and the menu does not use it.
          room = 1;
        }
      } break;
    
      case 1:
      {
        background(0);
      
        image(picScreen[1], width / 2 - 112, 32, 224, 180);
      
        // 5 floors
      
        fill(0, 128, 0);
        strokeWeight(5);
        stroke(64, 128, 64);
        rect(width / 4 - 64, height / 2 - 12, 128, 12 * 2);
        fill(255);
        textAlign(CENTER);
        textSize(15);
        text("5 Floors", width / 4, height / 2 + 5);
      
        // A click inside this 128 by 24 button picks 5 floors.
        if(keys[11] && mouseX > width / 4 - 64 && mouseX < width / 4 - 64 + 128 && mouseY > height / 2 - 12 && mouseY < height / 2 - 12 + 12 * 2)
        {
          keys[11] = false;
        
          maxFloors = 5;
        
          room = 2;
        }
      
        // 10 floors

        fill(0, 0, 255);
        strokeWeight(5);
        stroke(128, 128, 255);
        rect(width / 2 - 64, height / 2 - 12, 128, 12 * 2);
        fill(255);
        textAlign(CENTER);
        textSize(15);
        text("10 Floors", width / 2, height / 2 + 5);
      
        if(keys[11] && mouseX > width / 2 - 64 && mouseX < width / 2 - 64 + 128 && mouseY > height / 2 - 12 && mouseY < height / 2 - 12 + 12 * 2)
        {
          keys[11] = false;
        
          maxFloors = 10;
        
          room = 2;
        }
      
        // 30 floors
      
        fill(255, 0, 0);
        strokeWeight(5);
        stroke(255, 128, 128);
        rect(width / 4 * 3 - 64, height / 2 - 12, 128, 12 * 2);
        fill(255);
        textAlign(CENTER);
        textSize(15);
        text("30 Floors", width / 4 * 3, height / 2 + 5);
      
        if(keys[11] && mouseX > width / 4 * 3 - 64 && mouseX < width / 4 * 3 - 64 + 128 && mouseY > height / 2 - 12 && mouseY < height / 2 - 12 + 12 * 2)
        {
          keys[11] = false;
        
          maxFloors = 30;
        
          room = 2;
        }
      
        // Endless
      
        fill(0);
        strokeWeight(5);
        stroke(255);
        rect(width / 2 - 64, height / 2 + 64 - 12, 128, 12 * 2);
        fill(255);
        textAlign(CENTER);
        textSize(15);
        text("Endless", width / 2, height / 2 + 64 + 5);
      
        if(keys[11] && mouseX > width / 2 - 64 && mouseX < width / 2 - 64 + 128 && mouseY > height / 2 + 64 - 12 && mouseY < height / 2 + 64 - 12 + 12 * 2)
        {
          keys[11] = false;
        
          // Endless: the gem floor lies 2000000000 floors down, and loadFloor adds no up stairs
          // when maxFloors is 1000 or more.
          maxFloors = 2000000000;
          floor = 0;
        
          room = 2;
        }
      
        noStroke();
      
      } break;
    
      case 2:
      {
        background(0);
      
        fill(255);
        textSize(15);
        textAlign(LEFT);
        text(help, 32, 32, width - 64, height - 64);
      
        if(keys[11])
        {
          room = 3;
          // Advances time by a random amount so the starting gear, which is seeded from time,
          // differs between games.
          time += (int)random(200000);
          // A new game starts on floor 1 without the gem, and rolls its gear and first floor at
          // dif 1, whatever the last game reached.
          floor = 0;
          hasPrize = false;
          dif = 1;
        
          // The player must exist before loadFloor, which places it and computes visibility from
          // its position.
          player = new Player();
        
          loadFloor(floor + 1);
        }
      } break;
    
      case 3:
      {
        background(0);
      
        time ++;
      
      
        // While the gem is carried, difficulty rises as the player climbs; with 10 floors, floor
        // 10 gives 10, floor 9 gives 11 and floor 1 gives 19.
        if(hasPrize)
        {
          dif = maxFloors + (maxFloors - floor);
        
          // Reaching floor 0 through the up stairs on floor 1 ends the game with the credits.
          if(floor == 0)
          {
            room = 4;
            time = 0;
            hasPrize = false;
          }
        }
        else
        {
          // On the way down, difficulty equals the floor number.
          dif = floor;
        }
      
        // Renders only tiles near the player. With integer division, width / 2 / square is 12 and
        // height / 2 / square is 9, so x spans -14..+13 and y spans -11..+10 around the player.
        for(int tx = round(player.pos.x) - width / 2 / square - 2; tx < round(player.pos.x) + width / 2 / square + 2; tx++)
        {
          for(int ty = round(player.pos.y) - height / 2 / square - 2; ty < round(player.pos.y) + height / 2 / square + 2; ty++)
          {
            if(block[clampX(tx)][clampY(ty)] != null)
            {
              block[clampX(tx)][clampY(ty)].render();
            }
          }
        }
      
        // A dead mob is drawn for one more frame, then its slot is freed.
        for(int i = 0; i < mob.length; i ++)
        {
          if(mob[i] != null)
          {
            mob[i].render();
          
          
            if(mob[i].dead)
            {
              mob[i] = null;
            }
          }
        }
      
        for(int i = 0; i < weapon.length; i ++)
        {
          if(weapon[i] != null)
          {
            weapon[i].render();
          
            if(weapon[i].dead)
            {
              weapon[i] = null;
            }
          }
        }
      
        for(int i = 0; i < armor.length; i ++)
        {
          if(armor[i] != null)
          {
            armor[i].render();
          
            if(armor[i].dead)
            {
              armor[i] = null;
            }
          }
        }
      
        // Input and turns are handled after items and mobs are drawn, so their tooltip clicks are
        // handled first in the frame.
        player.physics();
        player.render();
      
      
        renderHud();
      
        // Each m release flips the map once, since the flag lasts one frame.
        if(keys[9])
        {
          showMap = !showMap;
        }
      
        if(showMap)
        {
          renderMap();
        }
      } break;
    
      case 4:
      {
        background(0);
      
        // Scrolls while time is below height * 3 + 1900, which is 3700 at 600 pixels high. The
        // text moves up half a pixel per frame, then stays still.
        if(time < height * 2 + 1700 + height + 200)
        {
          time ++;
        }
      
        fill(255);
        textSize(16);
        textAlign(CENTER);
        // Each block starts below the screen at its own offset; at the final time of 3700 the
        // closing text sits at 600 + 1450 - 1850 = 200.
        text(credits, 256, height + 60 - (float)time / 2, width - 256 - 256, 50000);
      
        textAlign(RIGHT);
        text(credits1, 32, height + 500 - (float)time / 2, width / 2 - 32 - 32, 50000);
      
        textAlign(LEFT);
        text(credits2, width / 2 + 32, height + 500 - (float)time / 2, width / 2 - 32 - 32, 50000);
      
        textAlign(CENTER);
        text(credits3, 256, height + 1450 - (float)time / 2, width - 256 - 256, 50000);
      
        if(keys[11])
        {
          room = 0;
          time = 0;
        
          // Restarts the looping music from the beginning for the next intro.
          music[0].rewind();
        }
      } break;
      
      case 5:
      {
        background(0);
        
        time ++;
        
        if(time > 255)
        {
          time = 255;
        }
        
        
        // The message fades in from black as time climbs to 255, and clicks are ignored until
        // frame 200.
        fill(time);
        textAlign(CENTER);
        textSize(20);
        text("You died in your perilous journey to the cure... \nPerhaps try again?\n<Click to continue.>", width / 2, height / 2);
        
        if(keys[11] && time > 200)
        {
          room = 0;
          time = 0;
        }
      } break;
    }
  
    // Clearing here makes every flag a single-frame event.
    for(int i = 0; i < keys.length; i ++)
    {
      keys[i] = false;
    }
  
  
  }

  /**
   * Shuts down the audio library when the sketch stops.
   */
  public void stop()
  {
    TinySound.shutdown();
  }

  /**
   * Element multiplier for an attack. Fire beats earth, earth beats water and water beats fire,
   * each giving 2; the reverse gives 0.5 and the same element gives 1. Indexes outside 0..2 also
   * give 1. Player.attack multiplies damage by it, and Mob.attack divides the player's defence by
   * it.
   */
  public float eleWeak(int attackEle, int defEle)
  {
    float multiplier = 1;
  
    switch(attackEle)
    {
      case 0: 
      {
        switch(defEle)
        {
          case 0:
          {
            multiplier = 1;
          } break;
        
          case 1:
          {
            multiplier = 2;
          } break;
        
          case 2:
          {
            multiplier = 0.5f;
          } break;
        }
      } break;
    
      case 1: 
      {
        switch(defEle)
        {
          case 0:
          {
            multiplier = 0.5f;
          } break;
        
          case 1:
          {
            multiplier = 1;
          } break;
        
          case 2:
          {
            multiplier = 2;
          } break;
        }
      } break;
    
      case 2: 
      {
        switch(defEle)
        {
          case 0:
          {
            multiplier = 2;
          } break;
        
          case 1:
          {
            multiplier = 0.5f;
          } break;
        
          case 2:
          {
            multiplier = 1;
          } break;
        }
      } break;
    }
  
    return multiplier;
  }
  
  /**
   * Places a new mob in the first free slot at the clamped position and takes its visibility from
   * that tile. When all 256 slots are taken, nothing is spawned. k = 10000 ends the loop.
   */
  public void spawnMob(int x, int y)
  {
    for(int k = 0; k < mob.length; k ++)
    {
      if(mob[k] == null)
      {
        mob[k] = new Mob(clampX(x), clampY(y));
        mob[k].visible = block[clampX(round(mob[k].pos.x))][clampY(round(mob[k].pos.y))].visible;
      
        k = 10000;
      }
    }
  }
  
  /**
   * Starts the audio library, loads the sounds from the data/Sounds folder under the sketch path,
   * and loops the music. Indexes 0 to 3 must follow the weapon kind order, since Player.attack
   * plays sound[kind].
   */
  public void loadSounds()
  {
    TinySound.init();
  
    sound[0] = TinySound.loadSound(new File(sketchPath + "/data/Sounds/Staff2.wav"));
    sound[1] = TinySound.loadSound(new File(sketchPath + "/data/Sounds/Bow.wav"));
    sound[2] = TinySound.loadSound(new File(sketchPath + "/data/Sounds/Axe.wav"));
    sound[3] = TinySound.loadSound(new File(sketchPath + "/data/Sounds/Sword.wav"));
  
    sound[4] = TinySound.loadSound(new File(sketchPath + "/data/Sounds/BoxBreak.wav"));
  
    sound[5] = TinySound.loadSound(new File(sketchPath + "/data/Sounds/LevelUp.wav"));
  
  
  
    music[0] = TinySound.loadMusic(new File(sketchPath + "/data/Sounds/EarthFireAndWater.wav"));
  
    music[0].play(true);
  }
 
  /**
   * 20% of calls place an item, half of them weapons and half armour, in the first free slot; when
   * the array is full the item is dropped. New items are seeded from time.
   */
  public void spawnLoot(int x, int y)
  {
    if(random(100) < 20)
    {
      if(random(100) < 50)
      {
        for(int k = 0; k < weapon.length; k ++)
        {
          if(weapon[k] == null)
          {
            weapon[k] = new Weapon();
          
            weapon[k].pos.set(x, y, 0);
          
            k = 10000;
          }
        }
      
      }
      else
      {
        for(int k = 0; k < armor.length; k ++)
        {
          if(armor[k] == null)
          {
            armor[k] = new Armor();
          
            armor[k].pos.set(x, y, 0);
          
            k = 10000;
          }
        }
      
      }
    }
  }

  /**
   * Draws the map backdrop, each seen tile as a 2 pixel cell, and the player in red. height /
   * floorWidth is 600 / 150 = 4 in integer division, halved to 2, so the 150 tile grid spans 300
   * pixels, starting at x 250 and y 150.
   */
  public void renderMap()
  {
    image(picScreen[2], width / 2 - 300, 0, 600, 600);
  
    float tileW = height / floorWidth * 0.5f;
    float tileH = height / floorHeight * 0.5f;
  
    for(int x = 0; x < floorWidth; x ++)
    {
      for(int y = 0; y < floorHeight; y ++)
      {
      
        noStroke();
      
        if(block[x][y] != null)
        {
          switch(block[x][y].vType)
          {    
            // Never-seen tiles get a fill but no cell, so the backdrop shows through.
            case 0:  
              fill(150, 150, 0);
              break;

            case 1:
              fill(80, 80, 0);
          
              // Cells are 3 pixels on a 2 pixel spacing, so neighbours overlap and leave no gaps.
              rect(width / 2 - floorWidth / 2 * tileW + x * tileW, height / 2 - floorHeight / 2 * tileH + y * tileH, ceil(tileW) + 1, ceil(tileH) + 1);
          
              break;

            case 2:
              fill(80, 80, 0);
          
              rect(width / 2 - floorWidth / 2 * tileW + x * tileW, height / 2 - floorHeight / 2 * tileH + y * tileH, ceil(tileW) + 1, ceil(tileH) + 1);  
            
              break;
          
          }

        }
      
      }
    
    }
  
    float x = player.pos.x;
    float y = player.pos.y;
  
    fill(255, 0, 0);
  
    // The marker is 9 pixels, 3 larger on each side than a cell.
    rect(-3 + width / 2 - floorWidth / 2 * tileW + x * tileW, -3 + height / 2 - floorHeight / 2 * tileH + y * tileH, ceil(tileW) + 1 + 6, ceil(tileH) + 1 + 6);
  
  }

  /**
   * Builds the given floor from gameSeed + floor. It resets every tile to wall, clears mobs and
   * items, then carves a chain of rectangular rooms joined by corridors, with mobs, crates, down
   * stairs or the gem, and up stairs. delta says which way the player came: down, or the same
   * floor, starts them in the first room, and up puts them on the down stairs. Mob rolls use dif
   * and consume extra random values, so the same floor can come out differently at a different
   * dif.
   */
  public void loadFloor(int floor)
  {
    // Must be computed before this.floor is overwritten.
    int delta = floor - this.floor;
  
    this.floor = floor;
  
    // every floor is generated from the same per-game seed
    randomSeed(gameSeed + this.floor);
    
    // Discards the first value after reseeding.
    random(100);
  
    mob = new Mob[256];
    
    weapon = new Weapon[256];
    armor = new Armor[256];
  
    for(int x = 0; x < floorWidth; x++)
    {
      for(int y = 0; y < floorHeight; y++)
      {
        block[x][y] = new Block(0, new PVector(x, y, 0));
      }
    }
  
    { 
      // The start room's centre lies in the middle half of the grid, 37 to 110 on each axis.
      int startX = (int)random(floorWidth / 4, floorWidth / 4 * 3);
      int startY = (int)random(floorHeight / 4, floorHeight / 4 * 3);
    
    
      if(delta >= 0)
      {
      
        // Going down, or starting a game, puts the player at the first room's centre, which later
        // gets the up stairs.
        player.pos.set(startX, startY, 0);
      }
    
    
      // Kept for the up stairs, since startX moves along the chain.
      int origX = startX;
      int origY = startY;
    
      // 15 to 34 rooms, each 6 to 11 tiles on a side.
      int roomCount = (int)random(15, 35);
      int roomW = (int)random(6, 12);
      int roomH = (int)random(6, 12);
    
      for(int r = 0; r < roomCount; r++)
      {
        // A room of width w spans from startX - w / 2 up to, but not including, startX + w / 2, so
        // odd widths lose a column; w 7 gives -3..+2.
        for(int bx = startX - roomW / 2; bx < startX + roomW / 2; bx ++)
        {
          for(int by = startY - roomH / 2; by < startY + roomH / 2; by ++)
          {
          
            // Mob chance per room tile is dif/2 percent. For example, dif 4 gives 2%. This uses
            // the dif from the previous frame (1 on a new game's first floor), because draw sets dif
            // only while in play.
            if(random(100) < dif / 2.0)
            {
              // The tile under a new mob is always made plain floor.
              spawnMob(bx, by);
            
              block[clampX(bx)][clampY(by)] = new Block(1, new PVector(bx, by, 0));
            }
            else if(random(100) < 7)
            {
            
              // Otherwise 7% of room tiles become crates, which stay solid until broken.
              block[clampX(bx)][clampY(by)] = new Block(5, new PVector(bx, by, 0));
            }
            else
            {
            
              block[clampX(bx)][clampY(by)] = new Block(1, new PVector(bx, by, 0));
            }
          }
        }
      
        // The next centre starts at a random point inside the current room; below it is pushed 10
        // to 19 tiles along one axis and 1 tile along the other.
        int nx = startX + (int)random(-roomW / 2 + 1, roomW / 2 - 1);
        int ny = startY + (int)random(-roomH / 2 + 1, roomH / 2 - 1);
      
        roomW = (int)random(6, 12);
        roomH = (int)random(6, 12);
      
        if(random(100) < 50)
        {
          // && binds tighter than ||. The centre moves left on a coin flip when nx is past 25, and
          // always when nx is past 125, which pulls rooms back from the right edge.
          if(random(100) < 50 && nx > floorWidth / 6 || nx > floorWidth / 6 * 5)
          {
            nx -= (int)random(10, 20);
            ny -= 1;
          }
          else
          {
            nx += (int)random(10, 20);
            ny -= 1;
          }
        }
        else
        {
          if(random(100) < 50 && ny > floorHeight / 6 || ny > floorHeight / 6 * 5)
          {
            ny -= (int)random(10, 20);
            nx -= 1;
          }
          else
          {
            ny += (int)random(10, 20);
            nx -= 1;
          }
        }
      
        // Ordering the ends lets the corridor loops run upward in both directions.
        int minX;
        int maxX;
      
        if(startX < nx)
        {
          minX = startX;
          maxX = nx;
        }
        else
        {
          maxX = startX;
          minX = nx;
        }
      
        int minY;
        int maxY;
      
        if(startY < ny)
        {
          minY = startY;
          maxY = ny;
        }
        else
        {
          maxY = startY;
          minY = ny;
        }
      
        // corridor between this room and the next
        for(int cx = minX; cx < maxX + 1; cx ++)
        {
          for(int cy = minY; cy < maxY + 1; cy ++)
          {
            // The corridor fills the whole rectangle between the two centres, both ends included,
            // so on the minor axis it is as wide as the centres' offset there.
            block[clampX(cx)][clampY(cy)] = new Block(1, new PVector(cx, cy, 0));
          }
        }
      
        // The stairs go in the last room.
        if(r == roomCount - 1)
        {
          // When that room's centre lies off the grid, the stairs go on a random floor tile at
          // least 5 tiles from the edges, retrying until one is found.
          if(startX != clampX(startX) || startY != clampY(startY))
          {
            int px = (int)random(5, floorWidth - 5);
            int py = (int)random(5, floorHeight - 5);
          
            while(block[clampX(px)][clampY(py)].id != 1)
            {
              px = (int)random(5, floorWidth - 5);
              py = (int)random(5, floorHeight - 5); 
            }
          
            block[clampX(px)][clampY(py)] = new Block(2, new PVector(px, py, 0)); 
          
            // On the gem floor the gem replaces the stairs until it has been taken, so that floor
            // has no way further down.
            if(this.floor == maxFloors && !hasPrize)
            {
              block[clampX(px)][clampY(py)] = new Block(4, new PVector(px, py, 0)); 
            }
          
          
            // A player arriving from below starts on these stairs.
            if(delta < 0)
            {
              player.pos.set(clampX(px), clampY(py), 0);
            }
          
          }
          else
          {
            block[clampX(startX)][clampY(startY)] = new Block(2, new PVector(startX, startY, 0));
          
            if(this.floor == maxFloors && !hasPrize)
            {
              block[clampX(startX)][clampY(startY)] = new Block(4, new PVector(startX, startY, 0)); 
            }
          
          
            if(delta < 0)
            {
              player.pos.set(clampX(startX), clampY(startY), 0);
            }
          }
        }
      
        // The next room is centred where this corridor ended.
        startX = nx;
        startY = ny;
      }
    
      // Up stairs appear on floors 2 and deeper, and on floor 1 only while the gem is carried,
      // where they lead to floor 0; endless runs get none. They overwrite the first room's centre,
      // where a player going down starts.
      if((this.floor == 1 && hasPrize) || this.floor > 1)
      {
        if(maxFloors < 1000)
        {
          block[clampX(origX)][clampY(origY)] = new Block(3, new PVector(origX, origY, 0));
        }
      }
    
    }
  
    // Visibility depends on the player's new position, so it must follow placement.
    checkVisible();
  }

  /**
   * Loads the name lists and every picture from the sketch's data folder into the tables used by
   * the item, mob, block and screen code. Each weapon and armour entry per kind and element holds
   * one variant, and each mob element holds two.
   */
  public void loadSprites()
  {
    nameWeap2 = loadStrings("Weapon_Names1.txt");
    nameWeap3 = loadStrings("Weapon_Names2.txt");
    
    nameArm2 = loadStrings("Armor_Names1.txt");
    nameArm3 = loadStrings("Armor_Names2.txt");
    
    picScreen[0] = loadImage("TeamLogo_Rowan.png");
    picScreen[1] = loadImage("rgbHeroLogo.png");
    picScreen[2] = loadImage("map_Rowan.png");
    
    // The intro animation is a strip of four 80 by 60 frames, cut into picScreen[3] to
    // picScreen[6].
    buffer = loadImage("CreepDish_Rowan.png");
    for(int i = 0; i < 4; i ++)
    {
      picScreen[3 + i] = buffer.get(i * 80, 0, 80, 60); 
    }

    picBlock[0] = loadImage("Wall_Tile_Dorian.png");
    picBlock[1] = loadImage("Floor_Tile_Dorian.png");

    picBlock[2] = loadImage("stairs.png");
    picBlock[3] = loadImage("upstairs.png");
    
    picBlock[4] = loadImage("trifectaGem.png");
    
    picBlock[5] = loadImage("Crate.png");
    picBlock[6] = loadImage("Crate_Broken.png");

    picPlayer[0] = loadImage("firePlayer.png");
    picPlayer[1] = loadImage("earthPlayer.png");
    picPlayer[2] = loadImage("waterPlayer.png");

    // weapon pictures are indexed [kind][element][variant]

    // elements:
    // 0 - fire
    // 1 - earth
    // 2 - water

    // kinds:
    // 0 - staff
    // 1 - bow
    // 2 - axe          
    // 3 - sword

    //********************************************* initialise staff weapons [0]

    picWeap[0][0] = new PImage[1];
    nameWeap[0][0] = new String[1];


    picWeap[0][0][0] = loadImage("a00/F_Staff_Dorian.png");
    nameWeap[0][0][0] = "Fire Staff";


    picWeap[0][1] = new PImage[1];
    nameWeap[0][1] = new String[1];


    picWeap[0][1][0] = loadImage("a01/E_Staff_Dorian.png");
    nameWeap[0][1][0] = "Earth Staff";


    picWeap[0][2] = new PImage[1];
    nameWeap[0][2] = new String[1];


    picWeap[0][2][0] = loadImage("a02/W_Staff_Dorian.png");
    nameWeap[0][2][0] = "Water Staff";
    

    //********************************************* initialise bow weapons [1]

    picWeap[1][0] = new PImage[1];
    nameWeap[1][0] = new String[1];

    picWeap[1][0][0] = loadImage("a10/F_Bow_Rowan.png");
    nameWeap[1][0][0] = "Fire Bow";


    picWeap[1][1] = new PImage[1];
    nameWeap[1][1] = new String[1];

    picWeap[1][1][0] = loadImage("a11/E_Bow_Rowan.png");
    nameWeap[1][1][0] = "Earth Bow";


    picWeap[1][2] = new PImage[1];
    nameWeap[1][2] = new String[1];

    picWeap[1][2][0] = loadImage("a12/W_Bow_Rowan.png");
    nameWeap[1][2][0] = "Water Bow";


    //********************************************* initialise axe weapons [2]

    picWeap[2][0] = new PImage[1];
    nameWeap[2][0] = new String[1];

    picWeap[2][0][0] = loadImage("a20/F_axe_Tobin.png");
    nameWeap[2][0][0] = "Fire Axe";

    picWeap[2][1] = new PImage[1];
    nameWeap[2][1] = new String[1];

    picWeap[2][1][0] = loadImage("a21/E_axe_Tobin.png");
    nameWeap[2][1][0] = "Earth Axe";

    picWeap[2][2] = new PImage[1];
    nameWeap[2][2] = new String[1];

    picWeap[2][2][0] = loadImage("a22/W_axe_Tobin.png");
    nameWeap[2][2][0] = "Water Axe";

    //********************************************* initialise sword weapons [3]

    picWeap[3][0] = new PImage[1];
    nameWeap[3][0] = new String[1];

    picWeap[3][0][0] = loadImage("a30/F_sword_Tobin.png");
    nameWeap[3][0][0] = "Fire Sword";


    picWeap[3][1] = new PImage[1];
    nameWeap[3][1] = new String[1];

    picWeap[3][1][0] = loadImage("a31/E_sword_Tobin.png");
    nameWeap[3][1][0] = "Earth Sword";


    picWeap[3][2] = new PImage[1];
    nameWeap[3][2] = new String[1];

    picWeap[3][2][0] = loadImage("a32/W_sword_Tobin.png");
    nameWeap[3][2][0] = "Water Sword";

    //********************************************* mobs [element][variant]

    picMob[0] = new PImage[2];
    nameMob[0] = new String[2];
  
    picMob[0][0] = loadImage("a000/F_enemy1_Tobin.png");
    nameMob[0][0] = "Ember";
    
    picMob[0][1] = loadImage("a000/FlameLord.png");
    nameMob[0][1] = "FlameLord";

    picMob[1] = new PImage[2];
    nameMob[1] = new String[2];

    picMob[1][0] = loadImage("a111/E_Enemy1_Rowan.png");
    nameMob[1][0] = "Viper";
    
    picMob[1][1] = loadImage("a111/EarthLord.png");
    nameMob[1][1] = "Golem";

    picMob[2] = new PImage[2];
    nameMob[2] = new String[2];

    picMob[2][0] = loadImage("a222/W_Enemy1_Rowan.png");
    nameMob[2][0] = "Wisp";
    
    picMob[2][1] = loadImage("a222/WaterLord.png");
    nameMob[2][1] = "Geyser";

    //********************************************* chest plates
  
    picArm[0] = new PImage[1];
    nameArm[0] = new String[1];
  
    picArm[0][0] = loadImage("a0/F_Armor_Dorian.png");
    nameArm[0][0] = "Fire Chest";

    picArm[1] = new PImage[1];
    nameArm[1] = new String[1];
  
    picArm[1][0] = loadImage("a1/E_Armor_Dorian.png");
    nameArm[1][0] = "Earth Chest";
  
    picArm[2] = new PImage[1];
    nameArm[2] = new String[1];
  
    picArm[2][0] = loadImage("a2/W_Armor_Dorian.png");
    nameArm[2][0] = "Water Chest";

  }
  
  // clamps a coordinate into the floor grid
  public int clampX(int coord)
  {
    // Results lie in 0..floorWidth - 2, and anything at or beyond the last column maps to 148; for
    // example, -3 gives 0 and 150 gives 148.
    int clamped = coord;
  
    if(clamped < 0)
    {
      clamped = 0;
    }
  
    if(clamped >= floorWidth - 1)
    {
      clamped = floorWidth - 2;
    }
  
    return clamped;
  }

  /**
   * Same as clampX, applied to rows, giving 0..148.
   */
  public int clampY(int coord)
  {
    int clamped = coord;
  
    if(clamped < 0)
    {
      clamped = 0;
    }
  
    if(clamped >= floorHeight - 1)
    {
      clamped = floorHeight - 2;
    }
  
    return clamped;
  }

  // basic Trig

  public float directionX(float start, float angle, float dist)
  {
    // x of the point dist units from start at the given angle in degrees.
    return start + cos(radians(angle)) * dist;
  }

  /**
   * y of the point dist units from start at the given angle in degrees.
   */
  public float directionY(float start, float angle, float dist)
  {
    return start + sin(radians(angle)) * dist;
  }

  /**
   * Recomputes which tiles the player can see. Every tile is first hidden, then a line is walked
   * from the player toward each tile in the 40 by 40 window around them. A solid tile before the
   * line's last step blocks it, and the result is stored on the last tile the walk reached.
   */
  public void checkVisible()
  {
    for(int x = 0; x < floorWidth; x ++)
    {
      for(int y = 0; y < floorHeight; y ++)
      {
        block[x][y].visible = false;
      }
    }
  
    // x and y run from 20 tiles before the player's tile to 19 after it.
    for(int x = round(player.pos.x) - 20; x < round(player.pos.x) + 20; x ++)
    {
      for(int y = round(player.pos.y) - 20; y < round(player.pos.y) + 20; y ++)
      {    
        boolean clear = true;
      
        int playerX = round(player.pos.x);
        int playerY = round(player.pos.y);
      
        int hitX = playerX;
        int hitY = playerY;
      
        // walk a line from the player towards the tile
      
        int dx = x - playerX;
        int dy = y - playerY;
      
        int steps;
      
        // The longer axis sets the step count and advances one tile per step; the other axis is
        // interpolated and rounded.
        if(abs(dx) >= abs(dy))
        {
          steps = abs(dx);
        }
        else
        {
          steps = abs(dy);
        }
      
        // For the player's own tile no steps run, so hitX and hitY stay on the player and that
        // tile is marked visible.
        if(x != playerX || y != playerY)
        {
          for(int step = 0; step < steps; step ++)
          {
            if(abs(dx) >= abs(dy))
            {
              // abs(dx) / dx is the sign, plus or minus 1. dx cannot be 0 here, because dy would
              // then be 0 too and this tile was skipped.
              hitX = round(player.pos.x) + step * (abs(dx) / dx);
              hitY = round(player.pos.y) + round((float)dy / abs(dx) * step);
            }
            else
            {
              hitY = round(player.pos.y) + step * (abs(dy) / dy);
              hitX = round(player.pos.x) + round((float)dx / abs(dy) * step);
            }
          
            // Steps run from 0 to steps - 1 and the last one is exempt, so a wall there does not
            // block its own line.
            if(block[clampX(hitX)][clampY(hitY)] != null && block[clampX(hitX)][clampY(hitY)].type == 1 && step != (steps - 1))
            {
              clear = false;
            }
          }
        }
        // The stored tile is the last point walked, one short of (x, y) on the long axis. For dx 3
        // and dy 0 the walk covers +0, +1 and +2, and +2 receives the result. A tile reached by
        // several lines keeps the value written last.
        block[clampX(hitX)][clampY(hitY)].visible = clear;
      
      
      }
    }
  }

  /**
   * Draws a translucent bar along the bottom with hp, energy, level and experience; the experience
   * target repeats the level-up formula from Player.attack, rounded.
   */
  public void renderHud()
  {
    pushMatrix();
    translate(width / 8.0f, height - 64, 3);
  
    fill(0, 128);
  
    rect(0, 0, width / 8 * 6, 48);
  
    fill(255);
  
    textSize(16);
    textAlign(LEFT);
    text("Hp: " + player.hp + "/" + player.hpMax + "   Energy: " + player.mp + "%   Level: " + player.level + "   Exp: " + player.exp + "/" + round(player.level * (1 + player.level / 5.0f) * 20), 16, 24);
  
    popMatrix();
  }

  /**
   * Starts the sketch by class name and passes any command line arguments on to Processing.
   */
  public static void main(String[] args) {
        String[] processingArgs = {"RGB_Hero"};

        if (args != null) {
            PApplet.main(PApplet.concat(processingArgs, args));
        } else {
          PApplet.main(processingArgs);
        }
    }
}
