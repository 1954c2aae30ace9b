/*
 * Mode 3 scores whole seconds played times timeMultiplier and multiplier3. A start 5500 ms back
 * counts as 5 seconds.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class SurvivalModeTest {
	@Test
	public void storesSecondsTimesBothMultipliers() throws Exception {
		Midlet.boot();
		Midlet.key(Midlet.SOFT_RIGHT);
		Midlet.startGame(3);
		Midlet.freezeEnemies();
		GameConfig.startTime = System.currentTimeMillis() - 5500;
		Midlet.loseLastSegment();
		assertEquals(5 * GameConfig.timeMultiplier * GameConfig.multiplier3, GameCanvas.lastScore);
		assertArrayEquals(new int[] { GameCanvas.lastScore }, Midlet.storedScores(3));
	}
}
