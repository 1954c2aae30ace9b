/*
 * In play, the left soft key returns to the main menu with running false, and menu item 1 resumes
 * that game. The right soft key restarts: a new Player at initialLevel, kills1 and comboScore back
 * to 0, and level 1.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.*;

public class SoftKeysTest {
	@Test
	public void backToMenuThenContinueThenRestartAfresh() throws Exception {
		Midlet.boot();
		Midlet.key(Midlet.SOFT_RIGHT);
		Midlet.startGame(1);

		Midlet.key(Midlet.SOFT_LEFT);
		Midlet.waitForScreen(MainCanvas.instance);
		assertFalse(GameCanvas.running);

		Midlet.moveCursor("mainCursor", 1);
		Midlet.action(Canvas.FIRE);
		Midlet.waitForScreen(GameCanvas.instance);
		assertTrue(GameCanvas.running);
		Midlet.waitForPlay();

		Player before = Player.instance;
		// Non-zero values, so the restart visibly resets them.
		GameConfig.kills1 = 3;
		GameConfig.comboScore = 700;
		before.level = 2;
		Midlet.key(Midlet.SOFT_RIGHT);
		assertNotSame(before, Player.instance);
		assertEquals(GameConfig.initialLevel, Player.instance.level);
		assertEquals(0, GameConfig.kills1);
		assertEquals(0, GameConfig.comboScore);
		assertEquals(1, GameConfig.level);
		Midlet.waitForPlay();
	}
}
