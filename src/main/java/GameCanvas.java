/*
 * Runs one play session on a full-screen canvas. The single instance from getInstance loads the
 * sprite sheets and builds the hero, a pickup box, an enemy layer (EnemyManager) and a water layer
 * (MapLayout) over a scrolling 224 × 224 background, then drives them from its own thread. Each
 * tick of run checks enemy collisions, moves and animates the hero in updatePlayer, recomputes the
 * score and may raise the level in checkLevelTransition, then repaints. paint draws the world
 * shifted by the background offset, then the hero and HUD in screen coordinates, then the level
 * banner, the hit flash and, while showDialog is true, the result panel from drawResult.
 * keyPressed writes direction and attack state into the same fields the loop reads, much of it
 * static and shared with GameConfig, Navigator, MainCanvas and SaveRecord; showNotify starts the
 * loop, hideNotify stops it, and resetGame rebuilds the objects through initGameObjects.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends FullCanvas implements Runnable {
   /**
    * Score under the current mode's formula. checkLevelTransition recomputes it each tick, and
    * paint sizes the level progress bar from it.
    */
   private int score;
   private Image qishiImage;
   private Image bearImage;
   private Image dogImage;
   private Image dragonImage;
   private Image waterImage;
   private Image mapImage;
   private Image powerImage;
   private Image jgImage;
   private Image xxxImage;
   private Image flashImage;
   private Image fireImage;
   private Image swordImage;
   private Image bombImage;
   private Image boxImage;
   private Image cryImage;
   /**
    * Drawn in map coordinates inside paint's background translation, and only while showHitEffect
    * is true. This class sets its frames but not its position.
    */
   static Sprite bombSprite;
   /**
    * The arrow, hit and flash sprites are built in initGameObjects only when GameConfig.mode is
    * not 3.
    */
   private Sprite arrowSprite;
   private Sprite flashSprite;
   private Sprite hitSprite;
   private Sprite fireSprite;
   private Sprite swordSprite;
   private Sprite levelIcon;
   /**
    * The pickup box, not the hero: it is built from boxImage. In paint its dead, speed and
    * maxSpeed fields act as the hidden flag and the shown and hidden frame counters of its
    * blinking, and speedLevel chooses the power icon.
    */
   private PlayerSprite character;
   private Image bear2Image;
   private Image dog2Image;
   /**
    * Starts false and is set true only when a level banner finishes in paint. The opening banner,
    * raised because the score is 0 on level 1, is what first enables the direction and fire keys.
    */
   private boolean inputEnabled = false;
   /**
    * Read by paint and updateHitFrames: values 2 to 5 pick hitSprite frames 0 to 3 during an
    * attack, and 1 or less lets the cry image show. resetGame sets it to 0.
    */
   static int effectState;
   /**
    * checkLevelTransition replaces this with a new EnemyManager on each level step, so a reference
    * taken earlier still points at the previous level's enemies.
    */
   private EnemyManager sceneLayer;
   private MapLayout effectLayer;
   Image[] sceneImages;
   String[] levelData;
   /**
    * The hero. It is static so the static updatePlayerFrames can set its frames.
    */
   private static Player player;
   public static GameCanvas instance = null;
   private int elapsedSeconds;
   /**
    * Number of frames the result panel stays up. drawResult records and saves the score only while
    * this still equals countdownStart, which is the panel's first frame, and resets the game when
    * it reaches 0.
    */
   private int countdown;
   /**
    * Score span of the current level. paint draws the progress outline barWidth / 50 px wide.
    */
   private int barWidth;
   private boolean toggleColor = true;
   /**
    * Last direction key pressed. Unlike player.direction it survives key release, so attacks,
    * arrow placement and standing poses keep facing that way. resetGame sets it to DIR_NONE.
    */
   private static int selectedDirection;
   /**
    * Screen point that the hero's top-left is held near while the map can still scroll. On a 176 ×
    * 208 screen, centerX is 88 - 18 = 70 and centerY is 104 - 15 = 89.
    */
   private int centerY;
   private int centerX;
   /**
    * How far the 224-px map overhangs the screen. On a 176-px-wide screen rightPad is 224 - 176 =
    * 48, so the walking code lets background.offsetX run between 0 and -48.
    */
   private int bottomPad;
   private int rightPad;
   /**
    * Frames left in the sword animation. A value equal to GameConfig.animFrameCount means the
    * animation has not started yet.
    */
   private int animFrames;
   private Thread thread;
   private long frameStartTime;
   private long frameEndTime;
   private long frameDuration;
   /**
    * Target frame length in milliseconds, about 15 frames per second. run sleeps for whatever part
    * of it the frame's work did not use.
    */
   private long frameDelay = 66L;
   private boolean showLevelBanner = false;
   /**
    * Left edge of the sliding banner text. It is 0 when a banner begins and rises by 4 each banner
    * frame.
    */
   int bannerX;
   /**
    * When set, paint draws the background once without the map translation. It is set at
    * construction, in hideNotify and in resetGame, and cleared by that paint.
    */
   private boolean needRedraw = true;
   /**
    * Its offsetX and offsetY are the map scroll. paint translates by them before drawing the map,
    * box, enemies and water, and each new enemy layer copies them.
    */
   static SpriteLayout background;
   /**
    * True while the sword animation above the hero runs after boost starts or ends. While it is
    * true, the cry image is held back.
    */
   private boolean animating;
   /**
    * When true, paint skips the world and HUD and draws the result panel instead. The right soft
    * key clears it.
    */
   static boolean showDialog = false;
   /**
    * Frames left for the cry image after showHitEffect is raised. It goes back to
    * GameConfig.bannerFrames when the image ends.
    */
   int effectFrames;
   public static int lastScore;
   /**
    * Set by showNotify and cleared by hideNotify. While it is false, the loop does no frame work.
    */
   static boolean running = false;
   /**
    * True while resetGame rebuilds the objects, so that run and paint leave the world alone in the
    * meantime.
    */
   static boolean loading = false;
   /**
    * Countdown of the hit flash from 12 to 0. Any value below 12 means a flash is in progress, and
    * paint sets it back to 12 when the flash ends.
    */
   static int hitFlashFrames = 12;
   static boolean flashing;
   static int flashX;
   static int flashY;
   /**
    * Knockback steps left. updatePlayer applies knockbackX and knockbackY once per tick while the
    * hero is active and this is 0 or more, lowering it each time.
    */
   static int moveTimer;
   /**
    * Screen bounds for the hero's top-left corner. On a 176 × 208 screen, x runs from -6 to 146
    * and y from 4 to 179.
    */
   static int minX;
   static int maxX;
   static int minY;
   static int maxY;
   static boolean showHitEffect = false;
   private int screenWidth;
   private int screenHeight;

   /**
    * Private, so the canvas is built only through getInstance.
    */
   private GameCanvas() {
      this.animFrames = GameConfig.animFrameCount;
      this.effectFrames = GameConfig.bannerFrames;
      this.sceneImages = new Image[3];
      this.screenWidth = this.getWidth();
      this.screenHeight = this.getHeight();
      this.countdown = GameConfig.countdownStart;
      this.centerX = this.screenWidth / 2 - 18;
      this.centerY = this.screenHeight / 2 - 15;
      this.rightPad = 224 - this.screenWidth;
      this.bottomPad = 224 - this.screenHeight;
      minX = -6;
      maxX = this.screenWidth - 30;
      minY = 4;
      maxY = this.screenHeight - 29;
      // Copies the screen size into GameConfig for code that reads it from there.
      GameConfig.gameWidth = this.screenWidth;
      GameConfig.gameHeight = this.screenHeight;

      // loadImage catches its own exceptions and returns null. A missing file therefore leaves
      // that field null, and the images after it still load.
      try {
         this.cryImage = this.loadImage("/png/cry.png");
         this.bombImage = this.loadImage("/png/bomb.png");
         this.mapImage = this.loadImage("/png/map.png");
         this.qishiImage = this.loadImage("/png/qishi.png");
         this.dogImage = this.loadImage("/png/dog.png");
         this.bearImage = this.loadImage("/png/bear.png");
         this.dragonImage = this.loadImage("/png/dragon.png");
         this.waterImage = this.loadImage("/png/water.png");
         this.powerImage = this.loadImage("/png/power.png");
         this.jgImage = this.loadImage("/png/jg.png");
         this.xxxImage = this.loadImage("/png/xxx.png");
         this.flashImage = this.loadImage("/png/flash.png");
         this.fireImage = this.loadImage("/png/fire.png");
         this.swordImage = this.loadImage("/png/sword.png");
         this.boxImage = this.loadImage("/png/box.png");
         this.bear2Image = this.loadImage("/png/bear2.png");
         this.dog2Image = this.loadImage("/png/dog2.png");
      } catch (Exception e) {
      }

      // Must follow the loads above, because every sprite and layer is built from these images.
      this.initGameObjects();
   }

   /**
    * Returns true only when sceneLayer.hasNearbyTarget is true; the movement code undoes a step on
    * true. In mode 1, touching the box picks it up: the box is parked off the map and the boost
    * bar gains GameConfig.boostGain, capped at barMax. When not boosted, each pickup also raises
    * speedLevel, and filling the bar enters boost: visible is cleared and the sword animation
    * starts.
    */
   public boolean handleSpriteHit(Player playerSprite) {
      if (this.sceneLayer.hasNearbyTarget(playerSprite)) {
         return true;
      } else {
         // The box is drawn inside paint's map translation and the hero is not. The overlap test
         // therefore shifts by the background offset so both are compared in one frame of
         // reference. Only mode 1 picks the box up.
         if (this.character.overlapsWithOffset(playerSprite, background.offsetX, background.offsetY) && GameConfig.mode == 1) {
            // Parking at -300,-300 with dead set hands the box to paint's hidden countdown, which
            // later respawns it at a random spot.
            this.character.x = -300;
            this.character.y = -300;
            this.character.dead = true;
            // For instance, if boostGain were 30 and barMax 100, a pickup during boost with the
            // bar at 85 would give 115, clamped to 100. The boost goes on and speedLevel stays
            // put.
            if (playerSprite.boosted) {
               playerSprite.startValue += GameConfig.boostGain;
               if (playerSprite.startValue > GameConfig.barMax) {
                  playerSprite.startValue = GameConfig.barMax;
               }
            } else {
               this.character.speedLevel++;
               playerSprite.startValue += GameConfig.boostGain;
               // With the same numbers, pickups from an empty bar give 30, 60 and 90. The fourth
               // gives 120, which enters boost with the bar clamped to 100, after speedLevel has
               // been raised four times.
               if (playerSprite.startValue >= GameConfig.barMax) {
                  playerSprite.visible = false;
                  playerSprite.boosted = true;
                  playerSprite.startValue = GameConfig.barMax;
                  this.animating = true;
               }
            }

            return false;
         } else if (this.effectLayer.hitTest(playerSprite)) {
            return false;
         }

         return false;
      }
   }

   /**
    * Draws the result panel on each frame that showDialog is up, and also acts as its timer. The
    * first frame records and may save the score, and the last frame resets the game and leaves for
    * the menu.
    */
   public void drawResult(Graphics graphics) {
      // Whole seconds from the game start to the clock of the last tick, going through a string to
      // an int. For example, 93500 ms gives 93.
      this.elapsedSeconds = Integer.parseInt((new Long(GameConfig.currentTime - GameConfig.startTime)).toString()) / 1000;
      String msg = (new Integer(this.elapsedSeconds)).toString();
      String msg1 = (new Integer(this.elapsedSeconds * GameConfig.timeMultiplier)).toString();
      String msg2 = (new Integer(GameConfig.comboScore)).toString();
      String msg3 = (new Integer(GameConfig.kills2 * GameConfig.killValue2 + GameConfig.kills1 * GameConfig.killValue1)).toString();
      String msg4 = "";
      // The mode 1 total uses the same formula as the mode 1 score in checkLevelTransition. Mode 2
      // totals comboScore × comboMultiplier only. Mode 3 scales the time score by multiplier3, so
      // 40 s with multipliers 5 and 2 gives 400.
      if (GameConfig.mode == 1) {
         msg4 = (new Integer(this.elapsedSeconds * GameConfig.timeMultiplier + GameConfig.kills2 * GameConfig.killValue2 + GameConfig.kills1 * GameConfig.killValue1 + GameConfig.comboScore)).toString();
      } else if (GameConfig.mode == 2) {
         msg4 = (new Integer(GameConfig.comboScore * GameConfig.comboMultiplier)).toString();
      } else if (GameConfig.mode == 3) {
         msg4 = (new Integer(this.elapsedSeconds * GameConfig.timeMultiplier * GameConfig.multiplier3)).toString();
      }

      // In MIDP, anchor 0 is treated as TOP | LEFT, so every string and image here is placed by
      // its top-left corner.
      int anchor = 0;
      graphics.setColor(255, 255, 255);
      // White 136 × 162 panel with a black border, filled before the red text is drawn on it.
      graphics.fillRect(20, 2, 136, 162);
      graphics.setColor(0, 0, 0);
      graphics.drawRect(20, 2, 136, 162);
      graphics.setColor(255, 0, 0);
      if (GameConfig.mode == 1) {
         graphics.drawString("   时间: " + msg + " 秒  x  " + GameConfig.timeMultiplier, 25, 5, anchor);
         graphics.drawString("           x  " + GameConfig.kills2 + "  x  50", 30, 25, anchor);
         graphics.drawString("           x  " + GameConfig.kills1 + "  x  25", 30, 45, anchor);
         graphics.drawString(" 时间得分: " + msg1 + " 分", 30, 65, anchor);
         graphics.drawString(" 基础得分: " + msg3 + " 分", 30, 85, anchor);
         graphics.drawString(" 连击得分: " + msg2 + " 分", 30, 105, anchor);
         graphics.drawString("    总分: " + msg4 + " 分", 30, 125, anchor);
         // The two kill icons sit at the start of the two kill rows, level with their text.
         graphics.drawImage(this.bear2Image, 30, 23, anchor);
         graphics.drawImage(this.dog2Image, 30, 42, anchor);
      } else if (GameConfig.mode == 2) {
         graphics.drawString("一斩模式得分: " + msg4 + " 分", 30, 5, anchor);
      } else if (GameConfig.mode == 3) {
         graphics.drawString("   时间: " + msg + " 秒  x  " + GameConfig.timeMultiplier * GameConfig.multiplier3, 25, 5, anchor);
         graphics.drawString("生存模式得分: " + msg4 + " 分", 30, 45, anchor);
      }

      // countdown drops once per drawn frame, so it equals countdownStart only on the panel's
      // first frame. lastScore is taken then.
      if (this.countdown == GameConfig.countdownStart) {
         lastScore = Integer.parseInt(msg4);
      }

      // This also runs on the first frame only. If SaveRecord.canSave() is true, the scores are
      // saved and MainCanvas.showingRecords is set; otherwise showingRecords is cleared. Later
      // frames change neither.
      if (this.countdown != GameConfig.countdownStart || SaveRecord.canSave()) {
         if (this.countdown == GameConfig.countdownStart) {
            SaveRecord.saveScores();
            MainCanvas.showingRecords = true;
         }
      } else {
         MainCanvas.showingRecords = false;
      }

      // For instance, with countdownStart at 45 and 66-ms frames, the panel would stay up for
      // about 3 s.
      --this.countdown;
      if (this.countdown <= 0) {
         this.countdown = GameConfig.countdownStart;
         // resetGame restores the objects and the countdown first. hideNotify then ends the loop
         // by clearing the thread, and Navigator moves to the menu state.
         this.resetGame();
         this.hideNotify();
         Navigator.state = Navigator.STATE_MENU;
         Navigator.showScreen(null);
      }

   }

   /**
    * Builds the single canvas on the first call; later calls return that same canvas. resetGame
    * restores its game state in place rather than building a new one.
    */
   public static GameCanvas getInstance() {
      if (instance == null) {
         instance = new GameCanvas();
      }

      return instance;
   }

   /**
    * Standing pose for selectedDirection: six slots of one frame, with the odd slots -1 while
    * active. DIR_DOWN, DIR_LEFT and DIR_RIGHT choose another frame when visible; DIR_UP doesn't.
    * DIR_NONE leaves every slot 0.
    */
   public static void updatePlayerFrames() {
      int[] frameIds = new int[6];
      switch (GameCanvas.selectedDirection) {
         case Sprite.DIR_UP:
            if (player.active) {
               frameIds[0] = 0;
               frameIds[1] = -1;
               frameIds[2] = 0;
               frameIds[3] = -1;
               frameIds[4] = 0;
               frameIds[5] = -1;
            } else {
               frameIds[0] = 0;
               frameIds[1] = 0;
               frameIds[2] = 0;
               frameIds[3] = 0;
               frameIds[4] = 0;
               frameIds[5] = 0;
            }
            break;
         case Sprite.DIR_DOWN:
            if (!player.visible) {
               if (player.active) {
                  frameIds[0] = 6;
                  frameIds[1] = -1;
                  frameIds[2] = 6;
                  frameIds[3] = -1;
                  frameIds[4] = 6;
                  frameIds[5] = -1;
               } else {
                  frameIds[0] = 6;
                  frameIds[1] = 6;
                  frameIds[2] = 6;
                  frameIds[3] = 6;
                  frameIds[4] = 6;
                  frameIds[5] = 6;
               }
            } else if (player.active) {
               frameIds[0] = 24;
               frameIds[1] = -1;
               frameIds[2] = 24;
               frameIds[3] = -1;
               frameIds[4] = 24;
               frameIds[5] = -1;
            } else {
               frameIds[0] = 24;
               frameIds[1] = 24;
               frameIds[2] = 24;
               frameIds[3] = 24;
               frameIds[4] = 24;
               frameIds[5] = 24;
            }
            break;
         case Sprite.DIR_LEFT:
            if (!player.visible) {
               if (player.active) {
                  frameIds[0] = 18;
                  frameIds[1] = -1;
                  frameIds[2] = 18;
                  frameIds[3] = -1;
                  frameIds[4] = 18;
                  frameIds[5] = -1;
               } else {
                  frameIds[0] = 18;
                  frameIds[1] = 18;
                  frameIds[2] = 18;
                  frameIds[3] = 18;
                  frameIds[4] = 18;
                  frameIds[5] = 18;
               }
            } else if (player.active) {
               frameIds[0] = 30;
               frameIds[1] = -1;
               frameIds[2] = 30;
               frameIds[3] = -1;
               frameIds[4] = 30;
               frameIds[5] = -1;
            } else {
               frameIds[0] = 30;
               frameIds[1] = 30;
               frameIds[2] = 30;
               frameIds[3] = 30;
               frameIds[4] = 30;
               frameIds[5] = 30;
            }
            break;
         case Sprite.DIR_RIGHT:
            if (!player.visible) {
               if (player.active) {
                  frameIds[0] = 12;
                  frameIds[1] = -1;
                  frameIds[2] = 12;
                  frameIds[3] = -1;
                  frameIds[4] = 12;
                  frameIds[5] = -1;
               } else {
                  frameIds[0] = 12;
                  frameIds[1] = 12;
                  frameIds[2] = 12;
                  frameIds[3] = 12;
                  frameIds[4] = 12;
                  frameIds[5] = 12;
               }
            } else if (player.active) {
               frameIds[0] = 27;
               frameIds[1] = -1;
               frameIds[2] = 27;
               frameIds[3] = -1;
               frameIds[4] = 27;
               frameIds[5] = -1;
            } else {
               frameIds[0] = 27;
               frameIds[1] = 27;
               frameIds[2] = 27;
               frameIds[3] = 27;
               frameIds[4] = 27;
               frameIds[5] = 27;
            }
      }

      // A new array each call, so it replaces any walk or attack sequence that was set before.
      player.frames = frameIds;
   }

   /**
    * The platform calls this when the canvas leaves the screen, and drawResult calls it too.
    * Clearing the thread field ends run's loop after its current frame, and needRedraw makes the
    * next paint draw the background again.
    */
   public void hideNotify() {
      running = false;
      this.needRedraw = true;
      this.stopThread();
   }

   /**
    * Builds, or rebuilds on reset, every sprite and layer for a new game in the current
    * GameConfig.mode.
    */
   public void initGameObjects() {
      // Player.instance is cleared before Player.getInstance supplies the hero. PlayerSprite,
      // EnemyManager and MapLayout below follow the same clear-then-get order.
      Player.instance = null;
      player = Player.getInstance(this.qishiImage, 37, 30);
      // Standing pose with frame 24 in all six slots, the same pose updatePlayerFrames gives for
      // DIR_DOWN when visible and not active.
      int[] standFrames = new int[]{24, 24, 24, 24, 24, 24};
      player.frames = standFrames;
      // The hero starts at centerX, centerY, the screen point that walking scrolls around.
      player.setPosition(this.centerX, this.centerY);
      if (GameConfig.mode != 3) {
         this.hitSprite = new Sprite(this.xxxImage, 50, 19);
         this.hitSprite.frames = new int[4];
         this.arrowSprite = new Sprite(this.jgImage, 51, 40);
         this.arrowSprite.frames = new int[6];
         this.arrowSprite.x = -200;
         this.arrowSprite.y = -200;
         this.flashSprite = new Sprite(this.flashImage, 96, 38);
         int[] flashFrames = new int[]{0, 0, 1, 1, 2, 2, 0, 0, 1, 1, 2, 2};
         this.flashSprite.frames = flashFrames;
      }

      // Built in every mode, unlike the arrow, hit and flash sprites.
      bombSprite = new Sprite(this.bombImage, 30, 28);
      bombSprite.frames = new int[5];
      PlayerSprite.instance = null;
      this.character = PlayerSprite.getInstance(this.boxImage, 31, 34);
      this.character.frames = new int[4];
      int[] boxFrames = new int[]{1, 1, 2, 2};
      this.character.frames = boxFrames;
      if (GameConfig.mode == 1) {
         // >>> 1 clears the sign bit of the random int. The remainders are therefore 0 to 206 for
         // x and 0 to 210 for y on the 224-px map.
         this.character.x = (EnemySprite.random.nextInt() >>> 1) % 207;
         this.character.y = (EnemySprite.random.nextInt() >>> 1) % 211;
      } else if (GameConfig.mode == 2) {
         // Mode 2 keeps the box off the map and sets speedLevel to 3, so paint shows the top power
         // icon and its fire from the start.
         this.character.x = -300;
         this.character.y = -300;
         this.character.speedLevel = 3;
      } else {
         this.character.x = -300;
         this.character.y = -300;
      }

      this.swordSprite = new Sprite(this.swordImage, 30, 22);
      this.fireSprite = new Sprite(this.fireImage, 11, 12);
      int[] fireFrames = new int[]{0, 0, 1, 1, 2, 2};
      this.fireSprite.frames = fireFrames;
      // HUD sprites at fixed screen positions: the fire at 14,12 and the power icon at 2,2. Both
      // are drawn after the map translation is undone.
      this.fireSprite.setPosition(14, 12);
      this.levelIcon = new Sprite(this.powerImage, 25, 34);
      int[] iconFrames = new int[]{0, 1, 2, 3};
      this.levelIcon.frames = iconFrames;
      this.levelIcon.setPosition(2, 2);
      Image[] mapImages = new Image[]{this.mapImage};
      String[] mapLayout = new String[]{"0x0y0"};
      // One map image laid out over a 224 × 224 area and viewed through a window the size of the
      // screen.
      background = new SpriteLayout(mapImages, mapLayout, this.screenWidth, this.screenHeight, 224, 224, 0);
      this.sceneImages[0] = this.dogImage;
      this.sceneImages[1] = this.bearImage;
      this.sceneImages[2] = this.dragonImage;
      // Level 1 enemies come from items1. checkLevelTransition swaps in items2 to items5 as the
      // score grows.
      this.levelData = GameConfig.items1;
      EnemyManager.instance = null;
      this.sceneLayer = EnemyManager.getInstance(this.sceneImages, this.levelData, this.screenWidth, this.screenHeight, 224, 224, 2);
      Image[] waterImages = new Image[]{this.waterImage};
      String[] waterLayout = new String[]{"0w22h15b", "0w22h15b", "0w22h15b", "0w22h15b", "0w22h15b", "0w22h15b", "0w22h15b", "0w22h15b", "0w22h15b", "0w22h15b", "0w22h15b", "0w22h15b", "0w22h15b", "0w22h15b", "0w22h15b", "0w22h15b", "0w22h15b", "0w22h15b"};
      MapLayout.instance = null;
      // Uses the same map size and screen window as the background and the enemy layer, so the
      // three stay aligned when scrolled together.
      this.effectLayer = MapLayout.getInstance(waterImages, waterLayout, this.screenWidth, this.screenHeight, 224, 224, 1);
   }

   /**
    * -6 and -7 are the FullCanvas left and right soft keys, matching the labels drawn at the
    * bottom of the screen. They work even while inputEnabled is false. The game actions LEFT,
    * RIGHT, UP and DOWN set the direction of the same name.
    */
   public void keyPressed(int keyCode) {
      if (keyCode == -6) {
         MainCanvas.showingRecords = false;
         Navigator.handleCommand("返回菜单");
      } else if (keyCode == -7) {
         showDialog = false;
         Navigator.handleCommand("再来一次");
      } else if (this.inputEnabled) {
         if (this.getGameAction(keyCode) == LEFT) {
            player.direction = Sprite.DIR_LEFT;
            GameCanvas.selectedDirection = player.direction;
         }

         if (this.getGameAction(keyCode) == RIGHT) {
            player.direction = Sprite.DIR_RIGHT;
            GameCanvas.selectedDirection = player.direction;
         }

         if (this.getGameAction(keyCode) == UP) {
            player.direction = Sprite.DIR_UP;
            GameCanvas.selectedDirection = player.direction;
         }

         if (this.getGameAction(keyCode) == DOWN) {
            player.direction = Sprite.DIR_DOWN;
            GameCanvas.selectedDirection = player.direction;
         }

         // An attack starts only when visible is false. Setting selected to 0 begins the 12-tick
         // sequence in updatePlayer. Hits resolve at once toward selectedDirection; with DIR_NONE,
         // as after a reset before any direction key, visible is set but sceneLayer is not asked
         // to resolve hits.
         if (this.getGameAction(keyCode) == FIRE && !player.visible) {
            player.visible = true;
            player.selected = 0;
            if (GameCanvas.selectedDirection == Sprite.DIR_LEFT) {
               this.sceneLayer.resolveHits(player, Sprite.DIR_LEFT);
            } else if (GameCanvas.selectedDirection == Sprite.DIR_RIGHT) {
               this.sceneLayer.resolveHits(player, Sprite.DIR_RIGHT);
            } else if (GameCanvas.selectedDirection == Sprite.DIR_UP) {
               this.sceneLayer.resolveHits(player, Sprite.DIR_UP);
            } else if (GameCanvas.selectedDirection == Sprite.DIR_DOWN) {
               this.sceneLayer.resolveHits(player, Sprite.DIR_DOWN);
            }
         }
      }

   }

   /**
    * Any key release, direction or not, stops walking and restores the standing pose for
    * selectedDirection. Releases are ignored while input is disabled.
    */
   public void keyReleased(int keyCode) {
      if (this.inputEnabled) {
         player.direction = Sprite.DIR_NONE;
         updatePlayerFrames();
      }

   }

   /**
    * Recomputes the score and returns true when a level banner should show: at the start of a
    * game, or after the level has gone up one step. run calls this once per tick, except during
    * banners and reloads.
    */
   public boolean checkLevelTransition() {
      // Mode 2 does not refresh elapsedSeconds here. In that mode it keeps its last value: 0 from
      // resetGame, or the 1 set below.
      if (GameConfig.mode != 2) {
         this.elapsedSeconds = Integer.parseInt((new Long(GameConfig.currentTime - GameConfig.startTime)).toString()) / 1000;
      }

      if (GameConfig.mode == 1) {
         this.score = this.elapsedSeconds * GameConfig.timeMultiplier + GameConfig.kills2 * GameConfig.killValue2 + GameConfig.kills1 * GameConfig.killValue1 + GameConfig.comboScore;
      } else if (GameConfig.mode == 2) {
         this.score = GameConfig.comboScore * GameConfig.comboMultiplier + this.elapsedSeconds;
      } else if (GameConfig.mode == 3) {
         this.score = this.elapsedSeconds * GameConfig.timeMultiplier * GameConfig.multiplier3;
      }

      // score thresholds of the current mode
      int firstThreshold = 0;
      int secondThreshold = 0;
      int thirdThreshold = 0;
      int fourthThreshold = 0;
      if (GameConfig.mode == 1) {
         firstThreshold = GameConfig.lowA;
         secondThreshold = GameConfig.lowB;
         thirdThreshold = GameConfig.lowC;
         fourthThreshold = GameConfig.lowD;
      } else if (GameConfig.mode == 2) {
         firstThreshold = GameConfig.midA;
         secondThreshold = GameConfig.midB;
         thirdThreshold = GameConfig.midC;
         fourthThreshold = GameConfig.midD;
      } else if (GameConfig.mode == 3) {
         firstThreshold = GameConfig.highA;
         secondThreshold = GameConfig.highB;
         thirdThreshold = GameConfig.highC;
         fourthThreshold = GameConfig.highD;
      }

      // A score of 0 on level 1 means the game has just started, and true raises the opening
      // banner. run does not call this during the banner, so in modes 1 and 3 a second or more has
      // passed when calls resume. Mode 2 never updates elapsedSeconds, so setting it to 1 here
      // makes the next mode 2 score comboScore × comboMultiplier + 1 rather than 0.
      if (this.score == 0 && GameConfig.level == 1) {
         if (GameConfig.mode == 2) {
            this.elapsedSeconds = 1;
         }

         return true;
      } else if (this.score > firstThreshold && this.score < secondThreshold && GameConfig.level < 2) {
         EnemyManager.instance = null;
         this.levelData = GameConfig.items2;
         GameConfig.level = 2;
         GameConfig.speedGain = 100;
         GameConfig.levelTime = 300;
         this.sceneLayer = EnemyManager.getInstance(this.sceneImages, this.levelData, this.screenWidth, this.screenHeight, 224, 224, 2);
         // The new enemy layer starts at the current map scroll, so its enemies line up with the
         // background that has already scrolled.
         this.sceneLayer.offsetX = GameCanvas.background.offsetX;
         this.sceneLayer.offsetY = GameCanvas.background.offsetY;
         return true;
      } else if (this.score > secondThreshold && GameConfig.level < 3) {
         EnemyManager.instance = null;
         this.levelData = GameConfig.items3;
         GameConfig.level = 3;
         GameConfig.speedGain = 1;
         GameConfig.levelTime = 400;
         this.sceneLayer = EnemyManager.getInstance(this.sceneImages, this.levelData, this.screenWidth, this.screenHeight, 224, 224, 2);
         this.sceneLayer.offsetX = GameCanvas.background.offsetX;
         this.sceneLayer.offsetY = GameCanvas.background.offsetY;
         return true;
      } else if (this.score > thirdThreshold && GameConfig.level < 4) {
         EnemyManager.instance = null;
         this.levelData = GameConfig.items4;
         GameConfig.level = 4;
         GameConfig.speedGain = 1;
         GameConfig.levelTime = 800;
         this.sceneLayer = EnemyManager.getInstance(this.sceneImages, this.levelData, this.screenWidth, this.screenHeight, 224, 224, 2);
         this.sceneLayer.offsetX = GameCanvas.background.offsetX;
         this.sceneLayer.offsetY = GameCanvas.background.offsetY;
         return true;
      } else if (this.score > fourthThreshold && GameConfig.level < 5) {
         EnemyManager.instance = null;
         this.levelData = GameConfig.items5;
         GameConfig.level = 5;
         GameConfig.speedGain = 1;
         GameConfig.levelTime = 1500;
         this.sceneLayer = EnemyManager.getInstance(this.sceneImages, this.levelData, this.screenWidth, this.screenHeight, 224, 224, 2);
         this.sceneLayer.offsetX = GameCanvas.background.offsetX;
         this.sceneLayer.offsetY = GameCanvas.background.offsetY;
         return true;
      } else {
         return false;
      }
   }

   /**
    * Returns null on any failure, including a missing resource, instead of throwing.
    */
   public Image loadImage(String path) {
      try {
         return Image.createImage(path);
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Runs once per tick from run. It counts down the active state, applies knockback, then walks
    * or scrolls one step in player.direction, and finally advances the attack sequence.
    */
   public void updatePlayer() {
      // 1 lets the hero's sprite step on screen. Each direction sets it to 0 when the map scrolls
      // instead, and back to 1 once the map is at its edge in that direction.
      int moveAllowed = 1;
      // While active, speed counts ticks down, and active is cleared when it reaches 0. Refreshing
      // the standing pose on each such tick drops the -1 slots as soon as active ends.
      if (player.active) {
         --player.speed;
         if (player.speed <= 0) {
            player.active = false;
         }

         updatePlayerFrames();
      }

      // While active, knockbackX and knockbackY are applied as a displacement each update. A step
      // that ends blocked is undone, and reaching a screen bound zeroes the displacement. This runs
      // only while moveTimer is not negative.
      if (player.active && GameCanvas.moveTimer >= 0) {
         // handleSpriteHit may also pick up the box. Calling it before and after the step lets a
         // pickup happen at either position.
         if (!this.handleSpriteHit(player)) {
            player.move(player.knockbackX, player.knockbackY);
         }

         if (this.handleSpriteHit(player)) {
            player.move(-player.knockbackX, -player.knockbackY);
         }

         // Reaching any bound ends the knockback on both axes, not only on the axis that hit the
         // bound.
         if (player.x > GameCanvas.maxX) {
            player.x = GameCanvas.maxX;
            player.knockbackX = 0;
            player.knockbackY = 0;
         } else if (player.x < GameCanvas.minX) {
            player.x = GameCanvas.minX;
            player.knockbackX = 0;
            player.knockbackY = 0;
         }

         if (player.y > GameCanvas.maxY) {
            player.y = GameCanvas.maxY;
            player.knockbackX = 0;
            player.knockbackY = 0;
         } else if (player.y < GameCanvas.minY) {
            player.y = GameCanvas.minY;
            player.knockbackX = 0;
            player.knockbackY = 0;
         }

         --GameCanvas.moveTimer;
      }

      // Only the four directions walk; DIR_NONE skips straight to the attack step.
      if (player.direction == Sprite.DIR_UP || player.direction == Sprite.DIR_DOWN || player.direction == Sprite.DIR_LEFT || player.direction == Sprite.DIR_RIGHT) {
         int[] frameIds = new int[6];
         if (player.direction == Sprite.DIR_LEFT) {
            if (!player.visible) {
               if (player.active) {
                  frameIds[0] = 18;
                  frameIds[1] = -1;
                  frameIds[2] = 19;
                  frameIds[3] = -1;
                  frameIds[4] = 20;
                  frameIds[5] = -1;
               } else {
                  frameIds[0] = 18;
                  frameIds[1] = 19;
                  frameIds[2] = 20;
                  frameIds[3] = 18;
                  frameIds[4] = 19;
                  frameIds[5] = 20;
               }
            } else if (player.active) {
               frameIds[0] = 30;
               frameIds[1] = -1;
               frameIds[2] = 31;
               frameIds[3] = -1;
               frameIds[4] = 32;
               frameIds[5] = -1;
            } else {
               frameIds[0] = 30;
               frameIds[1] = 31;
               frameIds[2] = 32;
               frameIds[3] = 30;
               frameIds[4] = 31;
               frameIds[5] = 32;
            }

            player.frames = frameIds;
            // Left of centerX, the map scrolls instead of the hero moving. Once offsetX is 0, the
            // map's left edge, the hero walks again. For example, on a 176-px screen a hero at x
            // 66 stays put while the map scrolls, then walks toward minX -6 after offsetX reaches
            // 0.
            if (player.x < this.centerX) {
               this.scrollLayersLeft();
               moveAllowed = 0;
            }

            if (GameCanvas.background.offsetX >= 0) {
               moveAllowed = 1;
            }

            if (player.x < GameCanvas.minX) {
               player.x = GameCanvas.minX;
            }

            // Same pattern as the knockback: the step is taken only if the current spot is not
            // blocked, and taken back if the new spot is blocked.
            if (!this.handleSpriteHit(player) && moveAllowed != 0) {
               player.move(-GameConfig.moveStep, 0);
            }

            if (this.handleSpriteHit(player)) {
               player.move(GameConfig.moveStep, 0);
            }
         } else if (player.direction == Sprite.DIR_UP) {
            if (player.active) {
               frameIds[0] = 0;
               frameIds[1] = -1;
               frameIds[2] = 1;
               frameIds[3] = -1;
               frameIds[4] = 2;
               frameIds[5] = -1;
            } else {
               frameIds[0] = 0;
               frameIds[1] = 1;
               frameIds[2] = 2;
               frameIds[3] = 0;
               frameIds[4] = 1;
               frameIds[5] = 2;
            }

            player.frames = frameIds;
            // Up mirrors left, using centerY, and offsetY 0 as the map's top edge. The up walk
            // frames do not depend on visible.
            if (player.y < this.centerY) {
               this.scrollLayersDown();
               moveAllowed = 0;
            }

            if (GameCanvas.background.offsetY >= 0) {
               moveAllowed = 1;
            }

            if (player.y < GameCanvas.minY) {
               player.y = GameCanvas.minY;
            }

            if (!this.handleSpriteHit(player) && moveAllowed != 0) {
               player.move(0, -GameConfig.moveStep);
            }

            if (this.handleSpriteHit(player)) {
               player.move(0, GameConfig.moveStep);
            }
         } else if (player.direction == Sprite.DIR_RIGHT) {
            if (!player.visible) {
               if (player.active) {
                  frameIds[0] = 12;
                  frameIds[1] = -1;
                  frameIds[2] = 13;
                  frameIds[3] = -1;
                  frameIds[4] = 14;
                  frameIds[5] = -1;
               } else {
                  frameIds[0] = 12;
                  frameIds[1] = 13;
                  frameIds[2] = 14;
                  frameIds[3] = 12;
                  frameIds[4] = 13;
                  frameIds[5] = 14;
               }
            } else if (player.active) {
               frameIds[0] = 27;
               frameIds[1] = -1;
               frameIds[2] = 28;
               frameIds[3] = -1;
               frameIds[4] = 29;
               frameIds[5] = -1;
            } else {
               frameIds[0] = 27;
               frameIds[1] = 28;
               frameIds[2] = 29;
               frameIds[3] = 27;
               frameIds[4] = 28;
               frameIds[5] = 29;
            }

            player.frames = frameIds;
            // Right mirrors left. Right of centerX the map scrolls right until offsetX reaches
            // -rightPad, the map's right edge, and then the hero walks toward maxX.
            if (player.x > this.centerX) {
               moveAllowed = 0;
               this.scrollLayersRight();
            }

            if (GameCanvas.background.offsetX <= -this.rightPad) {
               moveAllowed = 1;
            }

            if (player.x > GameCanvas.maxX) {
               player.x = GameCanvas.maxX;
            }

            if (!this.handleSpriteHit(player) && moveAllowed != 0) {
               player.move(GameConfig.moveStep, 0);
            }

            if (this.handleSpriteHit(player)) {
               player.move(-GameConfig.moveStep, 0);
            }
         } else if (player.direction == Sprite.DIR_DOWN) {
            if (!player.visible) {
               if (player.active) {
                  frameIds[0] = 6;
                  frameIds[1] = -1;
                  frameIds[2] = 7;
                  frameIds[3] = -1;
                  frameIds[4] = 8;
                  frameIds[5] = -1;
               } else {
                  frameIds[0] = 6;
                  frameIds[1] = 7;
                  frameIds[2] = 8;
                  frameIds[3] = 6;
                  frameIds[4] = 7;
                  frameIds[5] = 8;
               }
            } else if (player.active) {
               frameIds[0] = 24;
               frameIds[1] = -1;
               frameIds[2] = 25;
               frameIds[3] = -1;
               frameIds[4] = 26;
               frameIds[5] = -1;
            } else {
               frameIds[0] = 24;
               frameIds[1] = 25;
               frameIds[2] = 26;
               frameIds[3] = 24;
               frameIds[4] = 25;
               frameIds[5] = 26;
            }

            player.frames = frameIds;
            // Down mirrors up. Below centerY the map scrolls until offsetY reaches -bottomPad, the
            // map's bottom edge.
            if (player.y > this.centerY) {
               moveAllowed = 0;
               this.scrollLayersUp();
            }

            if (GameCanvas.background.offsetY <= -this.bottomPad) {
               moveAllowed = 1;
            }

            if (player.y > GameCanvas.maxY) {
               player.y = GameCanvas.maxY;
            }

            if (!this.handleSpriteHit(player) && moveAllowed != 0) {
               player.move(0, GameConfig.moveStep);
            }

            if (this.handleSpriteHit(player)) {
               player.move(0, -GameConfig.moveStep);
            }
         }
      }

      // Attack sequence counted in ticks after FIRE sets selected to 0. Ticks 1 to 5 show the
      // attack frames, tick 6 sets the rest pose, ticks 7 to 11 change nothing, and tick 12 ends
      // the attack.
      if (player.visible && player.selected >= 0) {
         int[] attackFrames = new int[6];
         ++player.selected;
         // Rest frames use selectedDirection and ignore visible, unlike updatePlayerFrames.
         if (player.selected == 6) {
            int[] restFrames = new int[6];
            switch (GameCanvas.selectedDirection) {
               case Sprite.DIR_UP:
                  if (player.active) {
                     restFrames[0] = 0;
                     restFrames[1] = -1;
                     restFrames[2] = 0;
                     restFrames[3] = -1;
                     restFrames[4] = 0;
                     restFrames[5] = -1;
                  } else {
                     restFrames[0] = 0;
                     restFrames[1] = 0;
                     restFrames[2] = 0;
                     restFrames[3] = 0;
                     restFrames[4] = 0;
                     restFrames[5] = 0;
                  }
                  break;
               case Sprite.DIR_DOWN:
                  if (player.active) {
                     restFrames[0] = 6;
                     restFrames[1] = -1;
                     restFrames[2] = 6;
                     restFrames[3] = -1;
                     restFrames[4] = 6;
                     restFrames[5] = -1;
                  } else {
                     restFrames[0] = 6;
                     restFrames[1] = 6;
                     restFrames[2] = 6;
                     restFrames[3] = 6;
                     restFrames[4] = 6;
                     restFrames[5] = 6;
                  }
                  break;
               case Sprite.DIR_LEFT:
                  if (player.active) {
                     restFrames[0] = 18;
                     restFrames[1] = -1;
                     restFrames[2] = 18;
                     restFrames[3] = -1;
                     restFrames[4] = 18;
                     restFrames[5] = -1;
                  } else {
                     restFrames[0] = 18;
                     restFrames[1] = 18;
                     restFrames[2] = 18;
                     restFrames[3] = 18;
                     restFrames[4] = 18;
                     restFrames[5] = 18;
                  }
                  break;
               case Sprite.DIR_RIGHT:
                  if (player.active) {
                     restFrames[0] = 12;
                     restFrames[1] = -1;
                     restFrames[2] = 12;
                     restFrames[3] = -1;
                     restFrames[4] = 12;
                     restFrames[5] = -1;
                  } else {
                     restFrames[0] = 12;
                     restFrames[1] = 12;
                     restFrames[2] = 12;
                     restFrames[3] = 12;
                     restFrames[4] = 12;
                     restFrames[5] = 12;
                  }
            }

            player.frames = restFrames;
         } else if (player.selected >= 12) {
            player.selected = -1;
            player.visible = false;
         } else if (player.selected < 6) {
            switch (GameCanvas.selectedDirection) {
               case Sprite.DIR_UP:
                  if (player.active) {
                     attackFrames[0] = 3;
                     attackFrames[1] = -1;
                     attackFrames[2] = 4;
                     attackFrames[3] = -1;
                     attackFrames[4] = 5;
                     attackFrames[5] = -1;
                  } else {
                     attackFrames[0] = 3;
                     attackFrames[1] = 3;
                     attackFrames[2] = 4;
                     attackFrames[3] = 4;
                     attackFrames[4] = 5;
                     attackFrames[5] = 5;
                  }

                  player.frames = attackFrames;
                  break;
               case Sprite.DIR_DOWN:
                  if (player.active) {
                     attackFrames[0] = 9;
                     attackFrames[1] = -1;
                     attackFrames[2] = 10;
                     attackFrames[3] = -1;
                     attackFrames[4] = 11;
                     attackFrames[5] = -1;
                  } else {
                     attackFrames[0] = 9;
                     attackFrames[1] = 9;
                     attackFrames[2] = 10;
                     attackFrames[3] = 10;
                     attackFrames[4] = 11;
                     attackFrames[5] = 11;
                  }

                  player.frames = attackFrames;
                  break;
               case Sprite.DIR_LEFT:
                  if (player.active) {
                     attackFrames[0] = 21;
                     attackFrames[1] = -1;
                     attackFrames[2] = 22;
                     attackFrames[3] = -1;
                     attackFrames[4] = 23;
                     attackFrames[5] = -1;
                  } else {
                     attackFrames[0] = 21;
                     attackFrames[1] = 21;
                     attackFrames[2] = 22;
                     attackFrames[3] = 22;
                     attackFrames[4] = 23;
                     attackFrames[5] = 23;
                  }

                  player.frames = attackFrames;
                  break;
               case Sprite.DIR_RIGHT:
                  if (player.active) {
                     attackFrames[0] = 15;
                     attackFrames[1] = -1;
                     attackFrames[2] = 16;
                     attackFrames[3] = -1;
                     attackFrames[4] = 17;
                     attackFrames[5] = -1;
                  } else {
                     attackFrames[0] = 15;
                     attackFrames[1] = 15;
                     attackFrames[2] = 16;
                     attackFrames[3] = 16;
                     attackFrames[4] = 17;
                     attackFrames[5] = 17;
                  }

                  player.frames = attackFrames;
            }
         }
      }

   }

   /**
    * Draws one frame. Unless the result panel is up, it draws the world, HUD, banner and hit
    * flash; the soft-key labels are drawn last on every frame.
    */
   public void paint(Graphics graphics) {
      graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
      graphics.setColor(255, 0, 0);
      graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
      // Runs after construction, hideNotify or resetGame, and draws the background at the
      // untranslated origin.
      if (this.needRedraw) {
         graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
         GameCanvas.background.paint(graphics);
         this.needRedraw = false;
      }

      if (!showDialog) {
         int firstThreshold = 0;
         int secondThreshold = 0;
         int thirdThreshold = 0;
         int fourthThreshold = 0;
         if (GameConfig.mode == 1) {
            firstThreshold = GameConfig.lowA;
            secondThreshold = GameConfig.lowB;
            thirdThreshold = GameConfig.lowC;
            fourthThreshold = GameConfig.lowD;
         } else if (GameConfig.mode == 2) {
            firstThreshold = GameConfig.midA;
            secondThreshold = GameConfig.midB;
            thirdThreshold = GameConfig.midC;
            fourthThreshold = GameConfig.midD;
         } else if (GameConfig.mode == 3) {
            firstThreshold = GameConfig.highA;
            secondThreshold = GameConfig.highB;
            thirdThreshold = GameConfig.highC;
            fourthThreshold = GameConfig.highD;
         }

         // While a flash, reload or banner is on, the map, box, enemies, hero and HUD are not
         // drawn this frame; only the overlays below are.
         if (!flashing && !loading && !this.showLevelBanner) {
            // From here until the translation is undone, drawing uses map coordinates.
            graphics.translate(GameCanvas.background.offsetX, GameCanvas.background.offsetY);
            GameCanvas.background.paint(graphics);
            // Box blinking in mode 1. While hidden, maxSpeed counts down and then the box respawns
            // at a random spot with maxSpeed back at blinkFrames. While shown, speed counts down
            // and then the box is parked with blinkOffFrames as its next shown time.
            if (GameConfig.mode == 1) {
               this.character.nextFrame();
               this.character.drawClipped(graphics);
               if (this.character.dead) {
                  --this.character.maxSpeed;
                  if (this.character.maxSpeed <= 0) {
                     this.character.randomizePosition();
                     this.character.maxSpeed = GameConfig.blinkFrames;
                     this.character.dead = false;
                  }
               } else {
                  --this.character.speed;
                  if (this.character.speed <= 0) {
                     this.character.x = -300;
                     this.character.y = -300;
                     this.character.dead = true;
                     this.character.speed = GameConfig.blinkOffFrames;
                  }
               }
            }

            this.sceneLayer.updateAndDraw(graphics);
            this.effectLayer.paintBoxes(graphics);
            if (showHitEffect) {
               bombSprite.nextFrame();
               bombSprite.drawClipped(graphics);
            }

            // Translation undone: the hero and HUD are drawn in screen coordinates.
            graphics.translate(-GameCanvas.background.offsetX, -GameCanvas.background.offsetY);
            player.drawClipped(graphics);
            // The cry image appears over the hero's head only outside the sword animation, with
            // effectState at 1 or less and no flash. effectFrames counts down whether or not the
            // image is drawn.
            if (showHitEffect && !this.animating) {
               if (effectState <= 1 && !flashing) {
                  graphics.drawImage(this.cryImage, player.x + 3, player.y - 25, 0);
               }

               --this.effectFrames;
               if (this.effectFrames <= 0) {
                  this.effectFrames = GameConfig.bannerFrames;
                  showHitEffect = false;
               }
            }

            int[] swordFrames;
            // Sword animation. The first frame only loads the frames, the 1 variant on entering
            // boost and the 0 variant on leaving it. Each later frame draws the sword 25 px above
            // the hero and advances it, until animFrames reaches 0.
            if (player.boosted && this.animating) {
               if (this.animFrames == GameConfig.animFrameCount) {
                  swordFrames = new int[]{-1, -1, -1, 1, 1, 1};
                  this.swordSprite.frames = swordFrames;
                  --this.animFrames;
               } else {
                  this.swordSprite.x = player.x + 3;
                  this.swordSprite.y = player.y - 25;
                  this.swordSprite.drawClipped(graphics);
                  this.swordSprite.nextFrame();
                  --this.animFrames;
               }

               if (this.animFrames <= 0) {
                  this.animFrames = GameConfig.animFrameCount;
                  this.animating = false;
               }
            } else if (!player.boosted && this.animating) {
               if (this.animFrames == GameConfig.animFrameCount) {
                  swordFrames = new int[]{-1, -1, -1, 0, 0, 0};
                  this.swordSprite.frames = swordFrames;
                  --this.animFrames;
               } else {
                  this.swordSprite.x = player.x + 3;
                  this.swordSprite.y = player.y - 25;
                  this.swordSprite.drawClipped(graphics);
                  this.swordSprite.nextFrame();
                  --this.animFrames;
               }

               if (this.animFrames <= 0) {
                  this.animFrames = GameConfig.animFrameCount;
                  this.animating = false;
               }
            }

            // paint runs after updatePlayer, so the arrow shows on attack ticks 1 to 5.
            if (player.visible && player.selected >= 0 && player.selected < 6) {
               this.updateArrowFrames();
               this.arrowSprite.nextFrame();
               this.arrowSprite.drawClipped(graphics);
            }

            // With effectState 2 to 5, updateHitFrames picks the hit frame drawn above the hero
            // during the same attack ticks.
            if (effectState > 1 && player.visible && player.selected >= 0 && player.selected < 6) {
               this.hitSprite.x = player.x - 6;
               this.hitSprite.y = player.y - 22;
               this.updateHitFrames();
               this.hitSprite.drawClipped(graphics);
            }

            // Level progress bar at 1 px per 50 points above the level's start, plus 1 px. For
            // example, 1200 points on level 1 draw 25 px.
            graphics.setColor(255, 153, 0);
            if (GameConfig.level == 1) {
               graphics.fillRect(23, 22, this.score / 50 + 1, 3);
            } else if (GameConfig.level == 2) {
               graphics.fillRect(23, 22, (this.score - firstThreshold) / 50 + 1, 3);
            } else if (GameConfig.level == 3) {
               graphics.fillRect(23, 22, (this.score - secondThreshold) / 50 + 1, 3);
            } else if (GameConfig.level == 4) {
               graphics.fillRect(23, 22, (this.score - thirdThreshold) / 50 + 1, 3);
            } else if (this.toggleColor) {
               graphics.setColor(255, 33, 0);
               graphics.fillRect(23, 22, (fourthThreshold - thirdThreshold) / 50, 3);
               this.toggleColor = false;
            } else {
               graphics.setColor(255, 153, 0);
               graphics.fillRect(23, 22, (fourthThreshold - thirdThreshold) / 50, 3);
               this.toggleColor = true;
            }

            // The outline is the level's span in score units, also divided by 50.
            graphics.setColor(0, 0, 0);
            if (GameConfig.level == 1) {
               this.barWidth = firstThreshold;
            } else if (GameConfig.level == 2) {
               this.barWidth = secondThreshold - firstThreshold;
            } else if (GameConfig.level == 3) {
               this.barWidth = thirdThreshold - secondThreshold;
            } else if (GameConfig.level == 4) {
               this.barWidth = fourthThreshold - thirdThreshold;
            } else {
               this.barWidth = fourthThreshold - thirdThreshold;
            }

            graphics.drawRect(23, 22, this.barWidth / 50, 3);
            graphics.setColor(0, 99, 255);
            // Boost bar at startValue / 2 px inside an outline of barMax / 2 px.
            graphics.fillRect(24, 17, player.startValue / 2, 3);
            graphics.setColor(0, 0, 0);
            graphics.drawRect(24, 17, GameConfig.barMax / 2, 3);
            // In mode 1 the boost drains by 1 each frame, so a full bar lasts barMax frames, about
            // barMax × 66 ms. At 0 the boost ends: speedLevel drops to 0, the standing pose
            // returns and the leaving-boost sword animation starts.
            if (player.boosted && GameConfig.mode == 1) {
               --player.startValue;
               if (player.startValue <= 0) {
                  player.selected = -1;
                  player.visible = true;
                  player.startValue = 0;
                  player.boosted = false;
                  this.character.speedLevel = 0;
                  updatePlayerFrames();
                  this.animating = true;
               }
            }

            graphics.setColor(255, 0, 0);
            // Integer division: with maxSlots 5, each segment is 12 px. player.level segments are
            // filled inside a 60-px outline.
            int segmentWidth = 60 / GameConfig.maxSlots;

            for (int i = 0; i < player.level; ++i) {
               graphics.fillRect(23 + i * segmentWidth, 12, segmentWidth, 3);
            }

            graphics.setColor(0, 0, 0);
            graphics.drawRect(23, 12, 60, 3);
            graphics.setColor(255, 0, 0);
            // speedLevel 0 to 3 picks the power icon frame, and level 3 also draws the fire. Other
            // values draw no icon.
            if (this.character.speedLevel == 0) {
               this.levelIcon.frameIndex = 0;
               this.levelIcon.drawClipped(graphics);
            } else if (this.character.speedLevel == 1) {
               this.levelIcon.frameIndex = 1;
               this.levelIcon.drawClipped(graphics);
            } else if (this.character.speedLevel == 2) {
               this.levelIcon.frameIndex = 2;
               this.levelIcon.drawClipped(graphics);
            } else if (this.character.speedLevel == 3) {
               this.levelIcon.frameIndex = 3;
               this.levelIcon.drawClipped(graphics);
               this.fireSprite.nextFrame();
               this.fireSprite.drawClipped(graphics);
            }

            // Total kills of both enemy kinds, drawn near the top-right corner.
            graphics.drawString((new Integer(GameConfig.kills1 + GameConfig.kills2)).toString(), this.screenWidth - 30, 20, 0);
         }

         // While the banner slides, input is off and the player is stopped. The text moves 4 px
         // per frame, and the banner ends once bannerX passes the screen width, e.g. after
         // about 45 frames (about 3 s) on a 176 px screen.
         if (this.showLevelBanner) {
            this.inputEnabled = false;
            player.direction = Sprite.DIR_NONE;
            graphics.setColor(255, 255, 255);
            graphics.fillRect(0, this.screenHeight / 2 - 15, this.screenWidth, 30);
            graphics.setColor(0, 0, 0);
            graphics.drawRect(0, this.screenHeight / 2 - 15, this.screenWidth, 30);
            graphics.setColor(255, 0, 0);
            String modeName = "";
            if (GameConfig.mode == 1) {
               modeName = "普通模式";
            } else if (GameConfig.mode == 2) {
               modeName = "一斩模式";
            } else if (GameConfig.mode == 3) {
               modeName = "生存模式";
            }

            if (GameConfig.level == 1) {
               graphics.drawString(modeName + "   Level - 1", this.bannerX, this.screenHeight / 2 - 6, 0);
            } else if (GameConfig.level == 2) {
               graphics.drawString(modeName + "   Level - 2", this.bannerX, this.screenHeight / 2 - 6, 0);
            } else if (GameConfig.level == 3) {
               graphics.drawString(modeName + "   Level - 3", this.bannerX, this.screenHeight / 2 - 6, 0);
            } else if (GameConfig.level == 4) {
               graphics.drawString(modeName + "   Level - 4", this.bannerX, this.screenHeight / 2 - 6, 0);
            } else if (GameConfig.level == 5) {
               graphics.drawString(modeName + "   Level - 5", this.bannerX, this.screenHeight / 2 - 6, 0);
            }

            if (this.bannerX > this.screenWidth) {
               this.bannerX = 0;
               this.showLevelBanner = false;
               this.inputEnabled = true;
            }

            this.bannerX += 4;
         }

         // Flash sequence, traced from hitFlashFrames at 12 with flashing set: the count goes 11,
         // 10, 9 with flashing true, then 8 false, 7, 6, 5 true, 4 false, 3, 2, 1 true. At 0 it
         // resets to 12 and stays false. Since flashing hides the world and freezes the hero's
         // animation, the world shows every fourth frame.
         if (flashing || hitFlashFrames < 12) {
            this.flashSprite.x = flashX;
            this.flashSprite.y = flashY;
            this.flashSprite.nextFrame();
            this.flashSprite.drawClipped(graphics);
            this.hitSprite.x = player.x - 2;
            this.hitSprite.y = player.y - 35;
            int[] flashFrames = new int[]{4, 4, 4, 4};
            this.hitSprite.frames = flashFrames;
            this.hitSprite.drawClipped(graphics);
            --hitFlashFrames;
            if (hitFlashFrames <= 0) {
               hitFlashFrames = 12;
               flashing = false;
            }

            if (hitFlashFrames % 4 != 0) {
               flashing = true;
            } else {
               flashing = false;
            }
         }
      }

      // Labels for the two soft keys that keyPressed handles as -6 and -7, drawn on every frame at
      // fixed positions.
      graphics.drawString("返回菜单", 3, 193, 0);
      graphics.drawString("再来一次", 125, 193, 0);
      if (showDialog) {
         this.drawResult(graphics);
      }

   }

   /**
    * Starts a new game in place. loading is held true during the rebuild so that run and paint
    * skip the world, and then every per-game field goes back to its starting value.
    */
   public void resetGame() {
      loading = true;
      GameConfig.reset();
      System.gc();
      Thread.yield();
      instance.initGameObjects();
      this.countdown = GameConfig.countdownStart;
      this.score = 0;
      effectState = 0;
      this.elapsedSeconds = 0;
      selectedDirection = Sprite.DIR_NONE;
      this.needRedraw = true;
      loading = false;
      this.showLevelBanner = false;
      showDialog = false;
      showHitEffect = false;
      this.animating = false;
      // The clock restarts last, so the time spent rebuilding is not counted in elapsed seconds.
      GameConfig.startTime = System.currentTimeMillis();
   }

   public void run() {
      Thread currentThread = Thread.currentThread();
      // Each time the loop starts while the result panel is not showing, the game clock restarts
      // from now.
      if (!showDialog) {
         GameConfig.startTime = System.currentTimeMillis();
      }

      // The loop runs only while this thread is the one in the field. stopThread clears the field,
      // and each startThread replaces it, so any older loop exits at its next check.
      while(currentThread == this.thread) {
         if (running) {
            this.frameStartTime = System.currentTimeMillis();
            if (!loading && !this.showLevelBanner) {
               // Order within a tick: enemy collision with the hero, then movement and attack,
               // then animation, then the clock, then the level check.
               this.sceneLayer.collideWithPlayer(player);
               this.updatePlayer();
               // The hero's animation is frozen while a flash is on.
               if (!flashing) {
                  player.nextFrame();
               }

               GameConfig.currentTime = System.currentTimeMillis();
               // A true result starts the banner, which pauses this update block until paint
               // clears the banner flag.
               if (this.checkLevelTransition()) {
                  this.showLevelBanner = true;
               }
            }

            // serviceRepaints waits until paint has run, so the measured frame time includes
            // drawing.
            this.repaint(0, 0, this.screenWidth, this.screenHeight);
            this.serviceRepaints();
            this.frameEndTime = System.currentTimeMillis();
            this.frameDuration = this.frameEndTime - this.frameStartTime;
            // For example, 20 ms of work leads to a 46-ms sleep. A frame slower than 66 ms does
            // not sleep at all.
            if (this.frameDuration < this.frameDelay) {
               try {
                  Thread.sleep(this.frameDelay - this.frameDuration);
               } catch (Exception e) {
               }
            }
         }
      }

   }

   /**
    * The platform calls this when the canvas is shown. It lets the loop do frame work and starts a
    * new loop thread.
    */
   public void showNotify() {
      running = true;
      this.startThread();
   }

   /**
    * Creates a new thread on every call; storing it in the field retires any loop that was already
    * running.
    */
   public void startThread() {
      this.thread = new Thread(this);
      this.thread.start();
   }

   /**
    * Ends the loop once it finishes its current frame; the thread itself is not interrupted.
    */
   public void stopThread() {
      this.thread = null;
   }

   /**
    * Places the arrow beside the player for the attack direction. With DIR_NONE the arrow keeps
    * its previous frames and position, which start at -200,-200, off the screen.
    */
   public void updateArrowFrames() {
      int[] frameIds;
      switch (GameCanvas.selectedDirection) {
         case Sprite.DIR_UP:
            frameIds = new int[]{0, 0, 1, 0, 0, 1};
            this.arrowSprite.frames = frameIds;
            this.arrowSprite.x = player.x - 8;
            this.arrowSprite.y = player.y - 18;
            break;
         case Sprite.DIR_DOWN:
            frameIds = new int[]{2, 2, 3, 2, 2, 3};
            this.arrowSprite.frames = frameIds;
            this.arrowSprite.x = player.x - 5;
            this.arrowSprite.y = player.y - 2;
            break;
         case Sprite.DIR_LEFT:
            frameIds = new int[]{6, 6, 7, 6, 6, 7};
            this.arrowSprite.frames = frameIds;
            this.arrowSprite.x = player.x - 15;
            this.arrowSprite.y = player.y - 10;
            break;
         case Sprite.DIR_RIGHT:
            frameIds = new int[]{4, 4, 5, 4, 4, 5};
            this.arrowSprite.frames = frameIds;
            this.arrowSprite.x = player.x;
            this.arrowSprite.y = player.y - 10;
      }

   }

   /**
    * Each of these four methods scrolls the background and both layers together. Walking
    * DIR_DOWN scrolls them up, DIR_UP down, DIR_RIGHT right and DIR_LEFT left.
    */
   public void scrollLayersUp() {
      GameCanvas.background.scrollUp();
      this.sceneLayer.scrollUp();
      this.effectLayer.scrollUp();
   }

   public void scrollLayersLeft() {
      GameCanvas.background.scrollLeft();
      this.sceneLayer.scrollLeft();
      this.effectLayer.scrollLeft();
   }

   public void scrollLayersRight() {
      GameCanvas.background.scrollRight();
      this.sceneLayer.scrollRight();
      this.effectLayer.scrollRight();
   }

   public void scrollLayersDown() {
      GameCanvas.background.scrollDown();
      this.sceneLayer.scrollDown();
      this.effectLayer.scrollDown();
   }

   /**
    * effectState 2 to 5 selects hitSprite frame 0 to 3 on all four slots. Any other value gives -1
    * slots. paint calls this only when effectState is above 1, so that default is reached only for
    * values of 6 or more.
    */
   public void updateHitFrames() {
      int[] frameIds;
      switch (effectState) {
         case 2:
            frameIds = new int[]{0, 0, 0, 0};
            this.hitSprite.frames = frameIds;
            break;
         case 3:
            frameIds = new int[]{1, 1, 1, 1};
            this.hitSprite.frames = frameIds;
            break;
         case 4:
            frameIds = new int[]{2, 2, 2, 2};
            this.hitSprite.frames = frameIds;
            break;
         case 5:
            frameIds = new int[]{3, 3, 3, 3};
            this.hitSprite.frames = frameIds;
            break;
         default:
            frameIds = new int[]{-1, -1, -1, -1};
            this.hitSprite.frames = frameIds;
      }

   }
}
