import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Test helper: starts the MIDlet as the host does, in this JVM (MicroEmulator's Headless, the
 * system class loader, the JAD of stubs/), then drives its screens through their own keys.
 */
class Midlet {
	static final String JAD = "stubs/wata.jad";
	static final int SOFT_LEFT = -6, SOFT_RIGHT = -7;

	interface Check {
		boolean holds() throws Exception;
	}

	static void boot() throws Exception {
		Headless.main(new String[] { "--appclassloader", "system", "WATA", "--propertiesjad", JAD });
		waitFor("the main menu", new Check() {
			public boolean holds() {
				return Navigator.display != null && Navigator.display.getCurrent() == MainCanvas.instance;
			}
		});
	}

	static void waitForScreen(final Displayable screen) throws Exception {
		waitFor(screen + " to show", new Check() {
			public boolean holds() {
				return current() == screen;
			}
		});
	}

	static void waitFor(String what, Check check) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!check.holds()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	static Displayable current() {
		return Navigator.display.getCurrent();
	}

	/** Presses the key of a game action (Canvas.UP, FIRE, ...) on the current screen. */
	static void action(int gameAction) {
		key(((Canvas) current()).getKeyCode(gameAction));
	}

	static void key(int keyCode) {
		if (current() instanceof MainCanvas) {
			((MainCanvas) current()).keyPressed(keyCode);
		} else {
			((GameCanvas) current()).keyPressed(keyCode);
		}
	}

	/** From the main menu with the copyright cleared: 选关, then mode 1, 2 or 3. */
	static void startGame(int mode) throws Exception {
		backToMainMenu();
		moveCursor("mainCursor", 2);
		action(Canvas.FIRE);
		moveCursor("levelCursor", mode);
		action(Canvas.FIRE);
		waitForPlay();
	}

	static void moveCursor(String cursor, int to) throws Exception {
		while (((Integer) field(MainCanvas.instance, cursor)).intValue() != to) {
			action(Canvas.DOWN);
		}
	}

	/** Waits until the level banner has run and the keys steer the player. */
	static void waitForPlay() throws Exception {
		waitFor("the game to take keys", new Check() {
			public boolean holds() throws Exception {
				return current() == GameCanvas.instance && Player.instance != null
						&& Boolean.TRUE.equals(field(GameCanvas.instance, "inputEnabled"));
			}
		});
	}

	/** Holds every enemy still, far from the player, so that only the test's own moves count. */
	static void freezeEnemies() {
		EnemySprite[] enemies = EnemyManager.instance.enemySprites;
		for (int i = 0; i < enemies.length; i++) {
			enemies[i].setVelocity(0, 0);
			enemies[i].state = 1;
			enemies[i].step = 600;
			enemies[i].spawnTimer = 600;
			enemies[i].turning = false;
			enemies[i].setPosition(-90, -90);
		}
	}

	/** Ends the game with a hit of the first enemy on the player's last segment. */
	static void loseLastSegment() throws Exception {
		hitLastSegment();
		waitForMenuAfterResult();
	}

	static void waitForMenuAfterResult() throws Exception {
		waitFor("the main menu after the result dialog", new Check() {
			public boolean holds() throws Exception {
				return current() == MainCanvas.instance && !GameCanvas.showDialog
						&& (!MainCanvas.showingRecords || screenMode() == 5);
			}
		});
	}

	/** Puts the first enemy, attacking, on the player's last segment. */
	static void hitLastSegment() {
		Player player = Player.instance;
		EnemyManager layer = EnemyManager.instance;
		EnemySprite enemy = layer.enemySprites[0];
		player.level = 1;
		player.active = false;
		enemy.kind = 1;
		enemy.setPosition(player.x - layer.offsetX, player.y - layer.offsetY);
		enemy.state = 2;
	}

	static int screenMode() throws Exception {
		return ((Integer) field(MainCanvas.instance, "screenMode")).intValue();
	}

	/** Closes the overlay and the submenus with the right soft key, back to the main menu. */
	static void backToMainMenu() throws Exception {
		while (screenMode() != 0) {
			key(SOFT_RIGHT);
		}
	}

	/** Turns the player to face left, as a short press of LEFT does. */
	static void faceLeft() throws Exception {
		action(Canvas.LEFT);
		Thread.sleep(250);
		GameCanvas.instance.keyReleased(0);
		Thread.sleep(100);
	}

	/**
	 * Puts a standing dog just left of the player, within reach of an attack to the left; with
	 * state 2 it is also near enough to start the flash.
	 */
	static EnemySprite dogLeftOfPlayer(int state) {
		Player player = Player.instance;
		EnemyManager layer = EnemyManager.instance;
		EnemySprite enemy = layer.enemySprites[1];
		enemy.kind = 1;
		enemy.state = state;
		enemy.setPosition(player.x - layer.offsetX - 8, player.y - layer.offsetY - 6);
		return enemy;
	}

	/** The scores stored for a mode, best first, as the game's own filter and order give them. */
	static int[] storedScores(int mode) throws Exception {
		pauseMenuPaints();
		RecordStore store = RecordStore.openRecordStore("oak", true);
		RecordEnumeration records = store.enumerateRecords(new ScoreFilter(mode), new ScoreComparator(), false);
		int[] scores = new int[records.numRecords()];
		for (int i = 0; i < scores.length; i++) {
			scores[i] = SaveRecord.readScore(records.nextRecord());
		}
		store.closeRecordStore();
		MainCanvas.instance.startThread();
		return scores;
	}

	/**
	 * The records overlay opens and closes "oak" on every paint, and on this host a store has a
	 * single open flag, so a test reads the store only while the menu's paint loop rests.
	 */
	static void pauseMenuPaints() throws Exception {
		MainCanvas.instance.stopThread();
		Thread.sleep(300);
	}

	/** Starts the stand-in rank server on the port of the JAD's OakRank-URL. */
	static String startRankServer() throws Exception {
		java.util.Properties jad = new java.util.Properties();
		jad.load(new java.io.FileInputStream(JAD));
		String base = jad.getProperty("OakRank-URL");
		OakRankServer.start(new java.net.URL(base).getPort());
		return base;
	}

	/** Uploads as another phone would: a name, the best score of each mode and a device id. */
	static void upload(String base, String name, int normal, int oneSlash, int survival, String id) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(base + "update.do").openConnection();
		c.setDoOutput(true);
		java.io.DataOutputStream out = new java.io.DataOutputStream(c.getOutputStream());
		String[] strings = { name, "" + normal, "" + oneSlash, "" + survival, id };
		for (int i = 0; i < strings.length; i++) {
			out.writeUTF(strings[i]);
		}
		out.close();
		c.getInputStream().close();
	}

	/** From the main menu: the options, then the item 游戏记录 (1), 游戏排行 (2) or 上传成绩 (3). */
	static void option(int item) throws Exception {
		backToMainMenu();
		moveCursor("mainCursor", 3);
		action(Canvas.FIRE);
		moveCursor("optionCursor", item);
		action(Canvas.FIRE);
	}

	static void openRanking() throws Exception {
		option(2);
		waitFor("the rank overlay", new Check() {
			public boolean holds() {
				return MainCanvas.showingRanks && current() == MainCanvas.instance;
			}
		});
	}

	/** Waits for the error (or else the message) overlay and gives the strings it draws. */
	static java.util.List<String> waitForOverlay(final boolean error) throws Exception {
		waitFor("the overlay", new Check() {
			public boolean holds() {
				return (error ? MainCanvas.showingError : MainCanvas.showingMessages)
						&& current() == MainCanvas.instance;
			}
		});
		return RecordingGraphics.stringsOf(MainCanvas.instance);
	}

	static Object field(Object owner, String name) throws Exception {
		java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}
}
