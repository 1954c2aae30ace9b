/*
 * Plays mode 1 with enemies frozen and placed by hand. Walking left scrolls the map and the enemy
 * layer by the same offset. Three picked-up boxes boost the player so it can attack, and one FIRE
 * counts a dog and a dragon beside it. Reaching lowA brings level 2, and a dog's hit costs one
 * segment. Losing the last segment stores the final score as the only mode 1 record.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class NormalModeTest {
	@Test
	public void boxBoostsKnockOutCountsScoreReachesLevelTwoAndTheLastHitEndsAndSaves() throws Exception {
		Midlet.boot();
		Midlet.key(Midlet.SOFT_RIGHT);
		Midlet.startGame(1);
		assertEquals(1, GameConfig.mode);
		Midlet.freezeEnemies();
		Player player = Player.instance;
		assertTrue("no attack before the boost", player.visible);
		SpriteLayout map = GameCanvas.background;
		int mapX = map.offsetX, mapY = map.offsetY;
		Midlet.faceLeft();
		assertTrue("walking left scrolls the map left", map.offsetX > mapX);
		assertEquals(mapY, map.offsetY);
		assertEquals(map.offsetX, EnemyManager.instance.offsetX);

		// three boxes fill the boost bar
		PlayerSprite box = PlayerSprite.instance;
		for (int i = 0; i < 3; i++) {
			box.dead = false;
			box.speed = 1000;
			// The box goes to the player's position in map coordinates, that is, screen position
			// minus the map offset, a few pixels off. Resetting dead lets the wait below see each
			// pick-up as dead turning true again.
			box.setPosition(player.x - GameCanvas.background.offsetX + 4, player.y - GameCanvas.background.offsetY - 7);
			Midlet.faceLeft();
			Midlet.waitFor("the box to be picked up", new Midlet.Check() {
				public boolean holds() {
					return PlayerSprite.instance.dead;
				}
			});
		}
		assertTrue(player.boosted);
		assertFalse("boosted, the player can attack", player.visible);

		EnemySprite knockedOut = Midlet.dogLeftOfPlayer(1);
		EnemySprite dragon = EnemyManager.instance.enemySprites[2];
		dragon.kind = 3;
		dragon.state = 1;
		dragon.setPosition(knockedOut.x, knockedOut.y);
		Midlet.action(javax.microedition.lcdui.Canvas.FIRE);
		assertEquals("the knocked-out dog is counted", 1, GameConfig.kills1);
		assertEquals("a dragon knocked out beside it adds its points", GameConfig.points1 + GameConfig.points3,
				GameConfig.comboScore);

		// Setting comboScore to lowA is enough for the game to move on to level 2; no more fights
		// are needed.
		GameConfig.comboScore = GameConfig.lowA;
		Midlet.waitFor("level 2", new Midlet.Check() {
			public boolean holds() {
				return GameConfig.level == 2;
			}
		});
		Midlet.waitForPlay();

		Midlet.freezeEnemies();
		Midlet.waitFor("the player to be open to hits", new Midlet.Check() {
			public boolean holds() {
				return !Player.instance.active;
			}
		});
		int segments = player.level;
		EnemySprite dog = Midlet.dogLeftOfPlayer(2);
		// The dog was put 8 left and 6 above the player; adding (8, 6) back puts it on the player,
		// so the hit lands.
		dog.setPosition(dog.x + 8, dog.y + 6);
		Midlet.waitFor("the hit", new Midlet.Check() {
			public boolean holds() {
				return Player.instance.active;
			}
		});
		assertEquals("a dog's hit costs one segment", segments - 1, player.level);

		Midlet.loseLastSegment();
		assertTrue(GameCanvas.lastScore > GameConfig.lowA);
		// The mode 1 store must hold exactly one score, the one just shown.
		assertArrayEquals(new int[] { GameCanvas.lastScore }, Midlet.storedScores(1));
	}
}
