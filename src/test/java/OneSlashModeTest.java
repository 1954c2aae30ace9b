/*
 * In mode 2 the player starts boosted with startValue at barMax. A FIRE on a dog in state 2 starts
 * the flash and makes comboScore 10 × points1. The stored score is that combo times
 * comboMultiplier.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.*;

public class OneSlashModeTest {
	@Test
	public void startsBoostedWithAFullBarAndStoresComboTimesItsMultiplier() throws Exception {
		Midlet.boot();
		Midlet.key(Midlet.SOFT_RIGHT);
		Midlet.startGame(2);
		Player player = Player.instance;
		assertTrue(player.boosted);
		assertEquals(GameConfig.barMax, player.startValue);

		Midlet.freezeEnemies();
		Midlet.faceLeft();
		Midlet.dogLeftOfPlayer(2);
		Midlet.action(Canvas.FIRE);
		assertTrue("a near dog starts the flash", GameCanvas.flashing);
		assertEquals(10 * GameConfig.points1, GameConfig.comboScore);

		Midlet.loseLastSegment();
		assertEquals(10 * GameConfig.points1 * GameConfig.comboMultiplier, GameCanvas.lastScore);
		assertArrayEquals(new int[] { GameCanvas.lastScore }, Midlet.storedScores(2));
	}
}
