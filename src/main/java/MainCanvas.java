/*
 * Draws and drives the game's full-screen menu canvas, kept as a single shared instance. It holds
 * background art, four drifting flower sprites, an animated banner and a blinking selector arrow,
 * and run() repaints it about every 100 ms on a thread that startThread and stopThread control.
 * keyPressed moves one of three cursors according to screenMode (0 main menu, 1 level choice, 2
 * options) and passes selections to Navigator through its state field and handleCommand. The
 * overlay flags and rank vectors are static, so other classes such as RankFetcher can fill the
 * data and raise an overlay before the canvas is shown. While the records, ranks or messages
 * overlay is up, paint sets screenMode to 5, and the right soft key clears every overlay back to
 * the options menu.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;

public class MainCanvas
    extends FullCanvas
    implements Runnable {
    /**
     * When set, paint draws the messages overlay, listing each '^'-terminated entry of
     * messageList.
     */
    public static boolean showingMessages;
    /**
     * Entries each end in '^'; text after the last '^' is not drawn.
     */
    public static String messageList;
    private Image buttonSheet;
    private Image backIcon;
    private Image menuIcon1;
    private Image menuIcon10;
    private Image menuIcon2;
    private Image menuIcon3;
    private Image menuIcon4;
    private Image menuIcon5;
    private Image menuIcon6;
    private Image menuIcon7;
    private Image menuIcon8;
    private Image menuIcon9;
    public boolean showCopyright = true;
    /**
     * 0 main menu, 1 level choice, 2 options, 5 while the records, ranks or messages overlay is
     * open; paint draws no menu items for 5.
     */
    private int screenMode;
    /**
     * Filled by RankFetcher; paint draws the first entry in red with no score, so each later name
     * is paired with the score one position earlier.
     */
    public static Vector normalNames;
    public static Vector oneShotNames;
    public static Vector survivalNames;
    public static String errorMessage;
    public static boolean showingError;
    /**
     * Ranges 1 to 4 and wraps at both ends.
     */
    private int mainCursor = 1;
    /**
     * Ranges 1 to 3 and wraps at both ends.
     */
    private int levelCursor = 1;
    /**
     * Ranges 1 to 3 and wraps at both ends.
     */
    private int optionCursor = 1;

    /**
     * Created lazily by getInstance.
     */
    public static MainCanvas instance;
    private Image arrowSheet;
    private Image backgroundImage;
    public static boolean showingRanks;
    public static byte[] cachedBytes;

    private static Random random = new Random();
    public static boolean showingRecords;
    public static Vector normalScores;
    public static Vector oneShotScores;
    public static Vector survivalScores;

    private Sprite waveSprite;
    private Sprite selectorSprite;
    private Sprite flowerSprite1;
    private Sprite flowerSprite2;
    private Sprite flowerSprite3;
    private Sprite flowerSprite4;
    /**
     * Selects the ranks page: 0 normal, 1 one-shot, 2 survival; LEFT and RIGHT wrap it.
     */
    private int rankPage;

    /**
     * Loads all art and builds the sprites; a single catch covers the whole block, so one failed
     * load skips every assignment after it.
     */
    private MainCanvas() {
        // 初始化资源
        try {
            this.backgroundImage = Image.createImage("/png/main.png");
            this.buttonSheet = Image.createImage("/png/bt.png");
            this.arrowSheet = Image.createImage("/png/jt.png");
            this.flowerImage1 = Image.createImage("/png/y1.png");
            this.flowerImage2 = Image.createImage("/png/y2.png");
            this.flowerImage3 = Image.createImage("/png/y3.png");
            this.flowerImage4 = Image.createImage("/png/y4.png");
            this.menuIcon1 = Image.createImage("/png/cd1.png");
            this.menuIcon2 = Image.createImage("/png/cd2.png");
            this.menuIcon3 = Image.createImage("/png/cd3.png");
            this.menuIcon4 = Image.createImage("/png/cd4.png");
            this.menuIcon5 = Image.createImage("/png/cd5.png");
            this.menuIcon6 = Image.createImage("/png/cd6.png");
            this.menuIcon7 = Image.createImage("/png/cd7.png");
            this.menuIcon8 = Image.createImage("/png/cd8.png");
            this.menuIcon9 = Image.createImage("/png/cd9.png");
            this.menuIcon10 = Image.createImage("/png/cd10.png");
            this.backIcon = Image.createImage("/png/cd0.png");

            // The banner is cut from buttonSheet in 163x76 frames; its seventeen-entry sequence
            // has 0 and 1 twice each, then 2 thirteen times.
            this.waveSprite = new Sprite(this.buttonSheet, 163, 76);
            int[] waveFrames =  {
                0, 0, 1, 1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2};
            this.waveSprite.frames = waveFrames;
            this.waveSprite.setPosition(8, 3);
            // The selector arrow alternates frames 0 and 1 of 17x12 cells from arrowSheet.
            this.selectorSprite = new Sprite(this.arrowSheet, 17, 12);
            int[] selectorFrames = {0,1};
            this.selectorSprite.frames = selectorFrames;

            // Each flower's direction is passed to move as its x step in paint, so flowers 1 and 4
            // drift 1 pixel per frame and flowers 2 and 3 drift 2.
            this.flowerSprite1 = new Sprite(this.flowerImage1);
            this.flowerSprite1.y = 6;
            this.flowerSprite1.x = 7;
            this.flowerSprite1.direction = 1;
            this.flowerSprite2 = new Sprite(this.flowerImage2);
            this.flowerSprite2.y = 6;
            this.flowerSprite2.x = 146;
            this.flowerSprite2.direction = 2;
            this.flowerSprite3 = new Sprite(this.flowerImage3);
            this.flowerSprite3.y = 78;
            this.flowerSprite3.x = 2;
            this.flowerSprite3.direction = 2;
            this.flowerSprite4 = new Sprite(this.flowerImage4);
            this.flowerSprite4.y = 73;
            this.flowerSprite4.x = 90;
            this.flowerSprite4.direction = 1;
        }
        catch (Exception exception) {
        }
    }

    /**
     * Fills the same 156x182 rectangle at (10,10) that each overlay then outlines in black, using
     * the alpha value 13 of fillTranslucentRect.
     */
    public void drawPanel(Graphics g) {
        this.fillTranslucentRect(g, 10, 10, 156, 182, 0xffffff, 13);
    }

    /**
     * Outline of a 10x10 triangle, pointing left (tip at x, y+5) or else right (tip at x+10,
     * y+5).
     */
    public void drawArrow(Graphics g, int x, int y, boolean pointsLeft) {
        g.setColor(255, 0, 0); // red
        if (pointsLeft) {
            g.drawLine(x, y + 5, x + 10, y);
            g.drawLine(x, y + 5, x + 10, y + 10);
            g.drawLine(x + 10, y, x + 10, y + 10);
        }
        else {
            g.drawLine(x, y, x + 10, y + 5);
            g.drawLine(x, y + 10, x + 10, y + 5);
            g.drawLine(x, y, x, y + 10);
        }
    }

    /**
     * The first call builds the canvas; every later call returns that same object, so cursors and
     * sprite positions persist between visits.
     */
    public static MainCanvas getInstance() {
        if (MainCanvas.instance == null) {
            MainCanvas.instance = new MainCanvas();
        }
        return MainCanvas.instance;
    }

    /**
     * Right soft key (-7) handling runs first, then LEFT and RIGHT page the ranks overlay, then
     * UP, DOWN and FIRE act on whichever menu screenMode selects.
     */
    public void keyPressed(int code) {
        // From any screen other than the main menu, an open overlay is closed and the canvas
        // returns to the options menu (mode 2), where those overlays are opened; with no overlay
        // it goes back to the main menu.
        if (code == -7 && screenMode != 0) { // RIGHT_SOFT
            if (showingRecords || showingRanks || showingMessages ||
                showingError) {
                showingRecords = false;
                showingRanks = false;
                showingMessages = false;
                showingError = false;
                errorMessage = "";
                screenMode = 2;
            }
            else {
                screenMode = 0;
            }
        }
        else if (code == -7 && screenMode == 0) { // RIGHT_SOFT
            showCopyright = false;
        }
        // The same key then reaches the switch below, which has no LEFT or RIGHT case, so paging
        // has no other effect.
        if (showingRanks) {
            switch (this.getGameAction(code)) {
                case LEFT: {
                    if (rankPage > 0) {
                        rankPage--;
                    }
                    else {
                        rankPage = 2;
                    }
                    break;
                }
                case RIGHT: {
                    if (rankPage < 2) {
                        rankPage++;
                    }
                    else {
                        // Three pages exist, so RIGHT from page 2 returns to page 0, and LEFT from
                        // 0 goes to 2.
                        rankPage = 0; // 有效排行榜共有3个
                    }
                    break;
                }
            }
        }

        switch (this.getGameAction(code)) {
            case UP: {
                // Decrementing then mapping 0 to the top value wraps the cursor: mainCursor 1
                // becomes 0, then 4.
                if (screenMode == 0 && !showCopyright) {
                    if (mainCursor >= 1) {
                        mainCursor--;
                        if (mainCursor == 0) {
                            mainCursor = 4;
                        }
                    }
                } else if(screenMode == 1) {
					if (levelCursor >= 1) {
                        levelCursor--;
                        if (levelCursor == 0) {
                            levelCursor = 3;
                        }
                    }
				} else if (screenMode == 2) {
                    if (optionCursor >= 1) {
                        optionCursor--;
                        if (optionCursor == 0) {
                            optionCursor = 3;
                        }
                    }
                }
                break;
            }
            case DOWN: {
                // Incrementing then mapping one past the end to 1 wraps the cursor: mainCursor 4
                // becomes 5, then 1.
                if (screenMode == 0 && !showCopyright) {
                    if (mainCursor <= 4) {
                        mainCursor++;
                        if (mainCursor == 5) {
                            mainCursor = 1;
                        }
                    }
                } else if (screenMode == 1) {
                    if (levelCursor <= 3) {
                        levelCursor++;
                        if (levelCursor == 4) {
                            levelCursor = 1;
                        }
                    }
                } else if (screenMode == 2) {
                    if (optionCursor <= 3) {
                        optionCursor++;
                        if (optionCursor == 4) {
                            optionCursor = 1;
                        }
                    }
                }
                break;
            }
            case FIRE: {
                if (screenMode == 0 && !showCopyright) {
                    if (mainCursor == 1) { // 继续/开始游戏
                        // With Navigator.paused set, the first item returns to the game screen
                        // rather than opening the level menu.
                        if (Navigator.paused) { // 继续游戏
                            Navigator.state = Navigator.STATE_GAME;
                            GameCanvas.instance.showNotify();
                            Navigator.showScreen(null);
                        } else { // 开始游戏
                            screenMode = 1;
                        }
                    } else if (mainCursor == 2) { // 选关
                        screenMode = 1;
                    } else if (mainCursor == 3) { // 选项
                        screenMode = 2;
                    } else if (mainCursor == 4) { // 退出程序
                        // The midlet reference is cleared after notifyDestroyed.
                        Navigator.midlet.notifyDestroyed();
                        Navigator.midlet = null;
                    }
                } else if(screenMode == 1) {
					// Resetting to mode 0 first means the main menu shows when the canvas returns;
					// the state is set before handleCommand so the command is handled under
					// STATE_MODE_SELECT, with the level passed as "1", "2" or "3".
					screenMode = 0;
                    Navigator.state = Navigator.STATE_MODE_SELECT;
                    Navigator.handleCommand(new Integer(levelCursor).toString());
				} else if (screenMode == 2) {
					if (optionCursor == 1) { // 游戏记录
						showingRecords = true;
					} else if (optionCursor == 2) { // 游戏排行
						// Options 2 and 3 send fixed command strings under STATE_SUBMENU.
						Navigator.state = Navigator.STATE_SUBMENU;
						Navigator.handleCommand("\u7F51\u7EDC\u6392\u884C");
					} if (optionCursor == 3) { // 上传成绩
						Navigator.state = Navigator.STATE_SUBMENU;
						Navigator.handleCommand("\u4E0A\u4F20\u6210\u7EE9");
                    }
                }

                break;
            }
            default: {
                break;
            }
        }
    }

    public void paint(Graphics graphics) {
        graphics.setClip(0, 0, getWidth(), getHeight());
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        graphics.drawImage(backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        // Each flower moves right by its direction and, once past x 180, jumps to a negative x and
        // re-enters from the left; for example flower 4 at 181 goes to -90.
        this.flowerSprite1.move(this.flowerSprite1.direction, 0);
        if (this.flowerSprite1.x > 180) {
            this.flowerSprite1.x = -40;
        }
        this.flowerSprite1.draw(graphics);
        this.flowerSprite2.move(this.flowerSprite2.direction, 0);
        if (this.flowerSprite2.x > 180) {
            this.flowerSprite2.x = -30;
        }
        this.flowerSprite2.draw(graphics);
        this.flowerSprite3.move(this.flowerSprite3.direction, 0);
        if (this.flowerSprite3.x > 180) {
            this.flowerSprite3.x = -55;
        }
        this.flowerSprite3.draw(graphics);
        this.flowerSprite4.move(this.flowerSprite4.direction, 0);
        if (this.flowerSprite4.x > 180) {
            this.flowerSprite4.x = -90;
        }
        this.flowerSprite4.draw(graphics);

        // Menu items are drawn only while no overlay is open.
        if (!showingRecords && !showingRanks && !showingError && !showingMessages) {
            switch (screenMode) {
                case 0: {
                    // 主菜单界面
                    graphics.drawImage(menuIcon1, 105, 103, Graphics.TOP | Graphics.LEFT);
					graphics.drawImage(menuIcon2, 105, 123, Graphics.TOP | Graphics.LEFT);
					graphics.drawImage(menuIcon3, 105, 143, Graphics.TOP | Graphics.LEFT);
					graphics.drawImage(menuIcon4, 105, 163, Graphics.TOP | Graphics.LEFT);

					// The arrow sits at x 86, 2 pixels below the top of the selected icon: item 1
					// at y 103 puts it at 105.
					if (mainCursor == 1) { // 继续/开始游戏
                        this.selectorSprite.setPosition(86, 105);
					} else if (mainCursor == 2) { // 选关
                        this.selectorSprite.setPosition(86, 125);
					} else if (mainCursor == 3) {
                        this.selectorSprite.setPosition(86, 145);
					} else if (mainCursor == 4) {
                        this.selectorSprite.setPosition(86, 165);
					}
                    break;
                }
				// The level menu uses only the lower three slots (y 123, 143, 163) and adds the
				// back icon at the bottom right.
				case 1: {
					// 选关菜单
					graphics.drawImage(menuIcon8, 105, 123, Graphics.TOP | Graphics.LEFT);
					graphics.drawImage(menuIcon9, 105, 143, Graphics.TOP | Graphics.LEFT);
					graphics.drawImage(menuIcon10, 105, 163, Graphics.TOP | Graphics.LEFT);

					graphics.drawImage(backIcon, 139, 190, Graphics.TOP | Graphics.LEFT);

					if (levelCursor == 1) {
                        this.selectorSprite.setPosition(86, 125);
					} else if (levelCursor == 2) {
                        this.selectorSprite.setPosition(86, 145);
					} else if (levelCursor == 3) {
                        this.selectorSprite.setPosition(86, 165);
					}
                    break;
				}
                case 2: {
                    // 选项菜单
                    graphics.drawImage(menuIcon5, 105, 123, Graphics.TOP | Graphics.LEFT);
                    graphics.drawImage(menuIcon6, 105, 143, Graphics.TOP | Graphics.LEFT);
                    graphics.drawImage(menuIcon7, 105, 163, Graphics.TOP | Graphics.LEFT);

                    graphics.drawImage(backIcon, 139, 190, Graphics.TOP | Graphics.LEFT);

                    if (optionCursor == 1) { // 查看游戏记录
                        this.selectorSprite.setPosition(86, 125);
                    } else if (optionCursor == 2) { // 游戏排行
                        this.selectorSprite.setPosition(86, 145);
                    } else if (optionCursor == 3) { // 上传成绩
                        this.selectorSprite.setPosition(86, 165);
                    }
                    break;
                }
            }
        }

        // The banner keeps animating under overlays; the selector is only advanced and drawn when
        // none is open.
        this.waveSprite.nextFrame();
        this.waveSprite.drawClipped(graphics);
        if (!showingRecords && !showingRanks && !showingMessages && !showingError) {
            this.selectorSprite.nextFrame();
            this.selectorSprite.drawClipped(graphics);
        }

        // The store is reopened on every repaint and its records are drawn in three sections, with
        // filter arguments 1, 2 and 3 matching the normal, one-shot and survival headers;
        // ScoreComparator orders each section.
        if (showingRecords) {
            this.screenMode = 5;
            graphics.setColor(255, 255, 255);
            this.drawPanel(graphics);
            graphics.setColor(0, 0, 0);
            graphics.drawRect(10, 10, 156, 182);
            graphics.drawImage(menuIcon5, 58, 14, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(backIcon, 139, 190, Graphics.TOP | Graphics.LEFT);
            // Any exception stops drawing the remaining sections and skips closeRecordStore.
            try {
                SaveRecord.store = SaveRecord.openStore("oak");

                // normal
                RecordEnumeration records = SaveRecord.store.
                    enumerateRecords(new ScoreFilter(1),
                                     new ScoreComparator(),
                                     false);
                // Headers sit at y 32, 84 and 136 and rows follow 14 pixels apart, so three rows
                // fit before the next header: 46, 60 and 74 in the first section.
                int order = 1;
                int offset = 32;
                graphics.setColor(255, 0, 0);
                graphics.drawString("普通模式", 15, offset, Graphics.TOP | Graphics.LEFT);
                graphics.setColor(0, 0, 0);
                while(records.hasNextElement()) {
                    offset += 14;
                    byte[] bytes = records.nextRecord();
                    SaveRecord record = new SaveRecord();
                    record.deserialize(bytes);
                    graphics.drawString(order + ". [" + record.name + "]",
                                        20,
                                        offset,
                                        Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(record.score + "分",
                                        118,
                                        offset,
                                        Graphics.TOP | Graphics.LEFT);
                    order++;
                }

                // oneshot
                records = SaveRecord.store.
                    enumerateRecords(new ScoreFilter(2),
                                     new ScoreComparator(),
                                     false);
                order = 1;
                offset = 84;
                graphics.setColor(255, 0, 0);
                graphics.drawString("一斩模式", 15, offset, Graphics.TOP | Graphics.LEFT);
                graphics.setColor(0, 0, 0);
                while (records.hasNextElement()) {
                    offset += 14;
                    byte[] bytes = records.nextRecord();
                    SaveRecord record = new SaveRecord();
                    record.deserialize(bytes);
                    graphics.drawString(order + ". [" + record.name + "]",
                                        20,
                                        offset,
                                        Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(record.score + "分",
                                        118,
                                        offset,
                                        Graphics.TOP | Graphics.LEFT);
                    order++;
                }

                // survival
                records = SaveRecord.store.
                    enumerateRecords(new ScoreFilter(3),
                                     new ScoreComparator(),
                                     false);
                order = 1;
                offset = 136;
                graphics.setColor(255, 0, 0);
                graphics.drawString("生存模式", 15, offset, Graphics.TOP | Graphics.LEFT);
                graphics.setColor(0, 0, 0);
                while (records.hasNextElement()) {
                    offset += 14;
                    byte[] bytes = records.nextRecord();
                    SaveRecord record = new SaveRecord();
                    record.deserialize(bytes);
                    graphics.drawString(order + ". [" + record.name + "]",
                                        20,
                                        offset,
                                        Graphics.TOP | Graphics.LEFT);
                    graphics.drawString(record.score + "分",
                                        118,
                                        offset,
                                        Graphics.TOP | Graphics.LEFT);
                    order++;
                }

                // Closed after all three sections so the next frame can open it again.
                SaveRecord.store.closeRecordStore();
            }
            catch (Exception exception) {
            }
        }
        if (showingRanks) {
            this.screenMode = 5;
            graphics.setColor(255, 255, 255);
            this.drawPanel(graphics);
            graphics.setColor(0, 0, 0);
            graphics.drawRect(10, 10, 156, 182);
            graphics.drawImage(menuIcon6, 58, 14, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(backIcon, 139, 190, Graphics.TOP | Graphics.LEFT);
            // The arrows flank the "n / 3" page label, and LEFT or RIGHT switch pages.
            this.drawArrow(graphics, 40, 178, true);
            this.drawArrow(graphics, 126, 178, false);
			// Rows start at 29 and step 13; the page label is drawn inside the loop, so an empty
			// list draws no label.
			int offset = 16;
			Enumeration nameList, scoreList;
            boolean firstRecord;
            if (rankPage == 0) { // 默认显示普通模式的排行
				nameList = normalNames.elements();
				scoreList = normalScores.elements();
				firstRecord = true;
				while (nameList.hasMoreElements()) {
					offset += 13;
					// The first name is drawn in red with no score and uses no score entry, so row
					// two shows name 2 with score 1.
					if (firstRecord) {
						graphics.setColor(255, 0, 0);
						graphics.drawString( (String) nameList.nextElement(), 15,
                                            offset,
                                            Graphics.TOP | Graphics.LEFT);// 姓名
						graphics.setColor(0, 0, 0);
					}
					else {
						graphics.drawString( (String) nameList.nextElement(), 15,
                                            offset,
                                            Graphics.TOP | Graphics.LEFT); // 姓名
						graphics.drawString( (String) scoreList.nextElement(),
                                            118, offset,
                                            Graphics.TOP | Graphics.LEFT); // 成绩
					}
					graphics.drawString("1 / 3", 76, 178, Graphics.TOP | Graphics.LEFT);
                    firstRecord = false;
                }
            }
			else if (rankPage == 1) { // 一斩模式
				nameList = oneShotNames.elements();
				scoreList = oneShotScores.elements();
				firstRecord = true;
				while (nameList.hasMoreElements()) {
					offset += 13;
					if (firstRecord) {
						graphics.setColor(255, 0, 0);
						graphics.drawString( (String) nameList.nextElement(), 15,
                                            offset,
                                            Graphics.TOP | Graphics.LEFT); // 姓名
						graphics.setColor(0, 0, 0);
					}
					else {
						graphics.drawString( (String) nameList.nextElement(), 15,
                                            offset,
                                            Graphics.TOP | Graphics.LEFT); // 姓名
						graphics.drawString( (String) scoreList.nextElement(),
                                            118, offset,
                                            Graphics.TOP | Graphics.LEFT); // 成绩
					}
					graphics.drawString("2 / 3", 76, 178, Graphics.TOP | Graphics.LEFT);
                    firstRecord = false;
                }
            } else if (rankPage == 2) { // 生存模式
                nameList = survivalNames.elements();
                scoreList = survivalScores.elements();
                firstRecord = true;
                while (nameList.hasMoreElements()) {
                    offset += 13;
                    if (firstRecord) {
                        graphics.setColor(255, 0, 0);
                        graphics.drawString( (String) nameList.nextElement(), 15,
                                            offset,
                                            Graphics.TOP | Graphics.LEFT); // 姓名
                        graphics.setColor(0, 0, 0);
                    }
                    else {
                        graphics.drawString( (String) nameList.nextElement(), 15,
                                            offset,
                                            Graphics.TOP | Graphics.LEFT); // 姓名
                        graphics.drawString( (String) scoreList.nextElement(),
                                            118, offset,
                                            Graphics.TOP | Graphics.LEFT); // 成绩
                    }
                    graphics.drawString("3 / 3", 76, 178, Graphics.TOP | Graphics.LEFT);
                    firstRecord = false;
                }
            }
        }
        // Splits messageList on '^' into rows from y 29, 13 apart: "a^b^c" draws "a" and "b"; "c"
        // has no closing '^' and is not drawn.
        if (showingMessages) {
            this.screenMode = 5;
            graphics.setColor(255, 255, 255);
            this.drawPanel(graphics);
            graphics.setColor(0, 0, 0);
            graphics.drawRect(10, 10, 156, 182);
            graphics.drawImage(menuIcon7, 58, 14, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(backIcon, 139, 190, Graphics.TOP | Graphics.LEFT);
            int offset = 16;
            int lastIndex = -1;
            // A start index of -1 searches from the beginning of the string.
            int index = messageList.indexOf('^', lastIndex);
            while ( index != -1) {
                offset += 13;
                graphics.drawString(messageList.substring(lastIndex + 1, index),
                                    15, offset, Graphics.TOP | Graphics.LEFT);
                lastIndex = index;
                index = messageList.indexOf('^', index + 1);
            }
        }
        // Unlike the other overlays, the error box leaves screenMode unchanged.
        if (showingError) {
            graphics.setColor(255, 255, 255);
            this.drawPanel(graphics);
            graphics.setColor(0, 0, 0);
            graphics.drawRect(10, 10, 156, 182);
            graphics.drawImage(backIcon, 139, 190, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(255, 0, 0);
            graphics.drawString(errorMessage, 15, 15, Graphics.TOP | Graphics.LEFT);
        }
        // Drawn after every overlay, so it covers them all until the right soft key clears it on
        // the main menu.
        if (showCopyright) {
            graphics.setColor(255, 255, 255);
            this.fillTranslucentRect(graphics, 1, 100, 173, 106, 0xffffff, 13);
            graphics.setColor(0, 0, 0);
            graphics.drawRect(1, 100, 173, 106);
            graphics.drawImage(backIcon, 139, 190, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(255, 0, 0);
            graphics.drawString("版  权  声  明", 53, 110, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(0, 0, 0);
            graphics.drawString("示例游戏工作室", 5,
                                133, Graphics.TOP | Graphics.LEFT);
            graphics.drawString("studio.example 2004", 41, 153,
                                Graphics.TOP | Graphics.LEFT);
            int y = 173;
            graphics.drawString("Email: games@studio.example", 9, y,
                                Graphics.TOP | Graphics.LEFT);
        }
        graphics.setColor(255, 0, 0);
        graphics.drawString("v1.0 demo", 124, 3, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Repaints about ten times a second; the loop ends once the thread field no longer refers to
     * the running thread.
     */
    public void run() {
        long frameMillis = 100L;

        Thread thisThread = Thread.currentThread();

        while (thisThread == this.thread) {
            long start = System.currentTimeMillis();

            repaint();

            // Only the time spent in the repaint call is subtracted: if it took 30 ms the thread
            // sleeps 70, and if it took 100 ms or more it does not sleep.
            long elapsedMillis = System.currentTimeMillis() - start;
            if (elapsedMillis < frameMillis) {
                try {
                    Thread.sleep(frameMillis - elapsedMillis);
                }
                catch (Exception exception) {
                }
            }
        }
    }

    /**
     * Each call starts a new thread; any earlier loop ends at its next check because the field now
     * refers to the new thread.
     */
    public void startThread() {
        this.thread = new Thread(this);
        this.thread.start();
    }

    /**
     * The loop sees the null at its next check and exits after at most one more frame.
     */
    public void stopThread() {
        this.thread = null;
    }

    private Thread thread;
    private Image flowerImage1;
    private Image flowerImage2;
    private Image flowerImage3;
    private Image flowerImage4;

    /**
     * Packs alpha into the top 4 bits and the low 12 bits of color into one 4444 ARGB pixel, then
     * draws a single row buffer h times; alpha above 15 overflows into the sign bit and the 0xFFF
     * mask keeps only the lowest bits of color.
     */
    public void fillTranslucentRect(Graphics g, int x, int y, int w, int h,
                                 int color, int alpha) {
        short[] data = new short[w];
        for (int i = 0; i < w; i++) {
            // With alpha 13 and color 0xffffff: 13 << 12 is 0xD000, plus color & 0xFFF, which is
            // 0xFFF, gives 0xDFFF, white at 13/15 opacity.
            data[i] = (short) ( (alpha << 12) + (color & 0xFFF));
        }
        for (int j = 0; j < h; j++) {
            DirectUtils.getDirectGraphics(g).drawPixels(data, true, 0, w, x,
                j + y, w, 1, 0, DirectGraphics.TYPE_USHORT_4444_ARGB);
        }
        data = null;
    }
}
