/*
 * Enemy sprite that adds velocity, lives, a state, a speed factor and a kind to Sprite, plus
 * hitboxes that depend on kind. spawnRandom and respawn each pick one of four travel directions at
 * random, and set the velocity, the frame list and the direction tag for it. spawnRandom also
 * places the sprite off that screen edge, while respawn keeps its position. The collision methods
 * read kind, state and direction to choose a box, so those fields must be set before testing.
 * xOffset and yOffset are subtracted from the other sprite's position.
 */
import java.util.Random;

import javax.microedition.lcdui.Image;

public class EnemySprite extends Sprite {
	public int velocityX;
	public int velocityY;
	public boolean turning;
	public int lives;
	public int state;
	public int spawnTimer;
	private boolean hitLeft;
	private boolean hitRight;
	private boolean hitTop;
	private boolean hitBottom;
	public int speedFactor;
	public int step;
	public int kind;
	/**
	 * One generator shared by every instance. (nextInt() >>> 1) % n clears the sign bit, so each
	 * result falls in 0..n-1.
	 */
	static Random random = new Random();

	/**
	 * Both constructors set the same defaults that respawn restores: spawnTimer 555, lives 6,
	 * state 1, speedFactor 1.
	 */
	public EnemySprite(Sprite original) {
		super(original);
		spawnTimer = 555;
		lives = 6;
		state = 1;
		speedFactor = 1;
	}

	public EnemySprite(Image image) {
		super(image);
		spawnTimer = 555;
		lives = 6;
		state = 1;
		speedFactor = 1;
	}

	/**
	 * Tests for nearness, not overlap. It returns true when the player's 16x25 box at
	 * (player.x+10, player.y), shifted back by the offsets, sits beside the enemy's stunned-size
	 * box, with a gap of 1 to collisionMargin-1 px, and lies within the margin on the other axis.
	 */
	public boolean collidesWithPlayer(Sprite player, int xOffset, int yOffset) {
		int baddieX = x;
		int baddieY = y;
		int baddieW = 0;
		int baddieH = 0;
		int objX = player.x + 10;
		int objY = player.y;
		int objW = 16;
		int objH = 25;

		// Every kind uses its stunned box here, whatever the state. Any other kind leaves a
		// zero-size box at (x, y).
		if (kind == 1) {
			baddieX += 6;
			baddieY += 6;
			baddieW = GameConfig.type1StunnedWidth;
			baddieH = GameConfig.type1StunnedHeight;
		} else if (kind == 2) {
			baddieX += 3;
			baddieY += 2;
			baddieW = GameConfig.type2StunnedWidth;
			baddieH = GameConfig.type2StunnedHeight;
		} else if (kind == 3) {
			baddieX += 3;
			baddieY += 4;
			baddieW = GameConfig.type3StunnedWidth;
			baddieH = GameConfig.type3StunnedHeight;
		}
		int collideLeft1 = objX - xOffset - baddieX;
		int collideLeft2 = baddieX - objX + xOffset;

		int collideTop1 = objY - yOffset - baddieY;
		int collideTop2 = baddieY - objY + yOffset;
		// Example: with baddieX 100 and baddieW 20, nearRight needs the shifted player x from 121
		// up to 119 + collisionMargin. At 120 the edges touch, and that is not near.
		boolean nearRight = collideLeft1 > baddieW && collideLeft1 < baddieW + GameConfig.collisionMargin;
		boolean nearBelow = collideTop1 > baddieH && collideTop1 < baddieH + GameConfig.collisionMargin;
		boolean nearLeft = collideLeft2 > objW && collideLeft2 < objW + GameConfig.collisionMargin;
		boolean nearAbove = collideTop2 > objH && collideTop2 < objH + GameConfig.collisionMargin;
		// A horizontal near hit decides alone. If its vertical range test fails, the result is
		// false and nearBelow and nearAbove are not consulted.
		if (nearRight || nearLeft) {
			if (objY - yOffset - baddieY < baddieH + GameConfig.collisionMargin && baddieY - objY + yOffset < objH
					+ GameConfig.collisionMargin) {
				return true;
			}
		} else if ((nearBelow || nearAbove)
				&& objX - xOffset - baddieX < baddieW + GameConfig.collisionMargin
				&& baddieX - objX + xOffset < objW + GameConfig.collisionMargin) {
			return true;
		}
		return false;
	}

	/**
	 * Resets state, lives and speedFactor but not spawnTimer. step is 1 unless GameConfig.mode is
	 * 1, where it is random in 0..maxSpawnStep-1. In that case maxSpawnStep must be positive, or %
	 * throws ArithmeticException.
	 */
	public void spawnRandom() {
		state = 1;
		turning = false;
		lives = 6;
		speedFactor = 1;
		int randomDirection = (random.nextInt() >>> 1) % 400;
		int interval = 1;
		if (GameConfig.mode == 1) {
			interval = (random.nextInt() >>> 1) % GameConfig.maxSpawnStep;
		}
		// Each quarter of 0..399 selects one edge, so each direction has a one-in-four chance and
		// exactly one branch runs.
		if ((randomDirection >= 0) && (randomDirection < 100)) {
			// Starts above the screen with x in 30..146 and y in -98..-30, then moves down.
			// The hitbox code keys on the direction tag.
			setPosition((random.nextInt() >>> 1) % 117 + 30, -((random.nextInt() >>> 1) % 69 + 30));
			setVelocity(0, 1);
			// Three frame indices per direction. drawClipped uses them as columns of the image
			// strip.
			frames = new int[]{9, 10, 11};
			direction = Sprite.DIR_DOWN;
			step = interval;
		} else if ((randomDirection >= 100) && (randomDirection < 200)) {
			// Starts below the screen with x in 30..146 and y in 212..280, then moves up.
			setPosition((random.nextInt() >>> 1) % 117 + 30, (random.nextInt() >>> 1) % 69 + 212);
			setVelocity(0, -1);
			frames = new int[]{0, 1, 2};
			direction = Sprite.DIR_UP;
			step = interval;
		} else if ((randomDirection >= 200) && (randomDirection < 300)) {
			// Starts left of the screen with x in -98..-30 and moves right.
			setPosition(-((random.nextInt() >>> 1) % 69 + 30), (random.nextInt() >>> 1) % 117 + 30);
			setVelocity(1, 0);
			frames = new int[]{18, 19, 20};
			direction = Sprite.DIR_RIGHT;
			step = interval;
		} else if ((randomDirection >= 300) && (randomDirection < 400)) {
			// Starts right of the screen with x in 212..280 and moves left.
			setPosition((random.nextInt() >>> 1) % 69 + 212, (random.nextInt() >>> 1) % 117 + 30);
			setVelocity(-1, 0);
			frames = new int[]{28, 29, 30};
			direction = Sprite.DIR_LEFT;
			step = interval;
		}
	}

	/**
	 * Uses the same direction draw as spawnRandom, but leaves x and y unchanged. step is always
	 * random in 0..maxSpawnStep-1 whatever the mode, so maxSpawnStep must be positive.
	 */
	public void respawn() {
		spawnTimer = 555;
		state = 1;
		turning = false;
		lives = 6;
		speedFactor = 1;
		// The local variable shadows the static field but refers to the same generator.
		Random random = EnemySprite.random;
		int randomDirection = (random.nextInt() >>> 1) % 400;
		int nextSpawnInterval = (random.nextInt() >>> 1) % GameConfig.maxSpawnStep;
		if ((randomDirection >= 0) && (randomDirection < 100)) {
			setVelocity(0, 1);
			frames = new int[]{9, 10, 11};
			direction = Sprite.DIR_DOWN;
			step = nextSpawnInterval;
		} else if ((randomDirection >= 100) && (randomDirection < 200)) {
			setVelocity(0, -1);
			frames = new int[]{0, 1, 2};
			direction = Sprite.DIR_UP;
			step = nextSpawnInterval;
		} else if ((randomDirection >= 200) && (randomDirection < 300)) {
			setVelocity(1, 0);
			frames = new int[]{18, 19, 20};
			direction = Sprite.DIR_RIGHT;
			step = nextSpawnInterval;
		} else if ((randomDirection >= 300) && (randomDirection < 400)) {
			setVelocity(-1, 0);
			frames = new int[]{28, 29, 30};
			direction = Sprite.DIR_LEFT;
			step = nextSpawnInterval;
		}
	}

	public void setVelocity(int vx, int vy) {
		velocityX = vx;
		velocityY = vy;
	}

	/**
	 * Returns true when this enemy overlaps the attack box, 51 px across and 40 px down.
	 * attackDirection shifts that box from obj's corner to where the arrow is drawn, and other
	 * values leave it unshifted.
	 */
	public boolean isInAttackBox(Sprite obj, int xOffset, int yOffset, int attackDirection) {
		int objX = obj.x;
		int objY = obj.y;
		int objH = 40;
		int objW = 51;
		if (attackDirection == Sprite.DIR_LEFT) {
			objX -= 15;
			objY -= 10;
		} else if (attackDirection == Sprite.DIR_RIGHT) {
			objY -= 10;
		} else if (attackDirection == Sprite.DIR_UP) {
			objX -= 8;
			objY -= 18;
		} else if (attackDirection == Sprite.DIR_DOWN) {
			objX -= 5;
			objY -= 2;
		}
		// Uses this sprite's own width and height, not the kind hitboxes. Each test is strict.
		// Example: obj.x 100 with DIR_LEFT puts the box's left edge at 85. With xOffset 0, an
		// enemy at x 135 gives collideLeft2 50 < 51 and passes, while x 136 gives 51 and fails.
		int collideLeft1 = objX - xOffset - x;
		int collideLeft2 = x - objX + xOffset;
		int collideTop1 = objY - yOffset - y;
		int collideTop2 = y - objY + yOffset;

		boolean overlapLeft = collideLeft1 < width;
		boolean overlapRight = collideLeft2 < objW;
		boolean overlapTop = collideTop1 < height;
		boolean overlapBottom = collideTop2 < objH;

		if (!overlapLeft)
			return false;
		if (!overlapTop)
			return false;
		if (!overlapRight)
			return false;
		if (!overlapBottom)
			return false;
		return true;
	}

	/**
	 * Checks the player's fixed 16x25 box at (obj.x+10, obj.y) against the enemy hitbox. State 2
	 * picks the stunned box, and otherwise direction decides. Kinds outside 1..3 keep full width
	 * and height.
	 */
	public boolean overlapsWithOffset(Sprite obj, int xOffset, int yOffset) {
		int baddieX = x;
		int baddieY = y;
		int baddieW = width;
		int baddieH = height;
		int objX = obj.x + 10;
		int objY = obj.y;
		int objW = 16;
		int objH = 25;
		// Kinds 1 and 2 moving left or right, or with no direction, keep full width and height.
		if (kind == 1) {
			if (state == 2) {
				baddieX += 6;
				baddieY += 5;
				baddieW = GameConfig.type1StunnedWidth;
				baddieH = GameConfig.type1StunnedHeight;
			} else if (direction == Sprite.DIR_UP || direction == Sprite.DIR_DOWN) {
				baddieX += 5;
				baddieW = GameConfig.type1Width;
			}
		} else if (kind == 2) {
			if (state == 2) {
				baddieX += 4;
				baddieY += 2;
				baddieW = GameConfig.type2StunnedWidth;
				baddieH = GameConfig.type2StunnedHeight;
			} else if (direction == Sprite.DIR_UP || direction == Sprite.DIR_DOWN) {
				baddieX += 5;
				baddieW = GameConfig.type2Width;
			}
		} else if (kind == 3) {
			if (state == 2) {
				baddieX += 4;
				baddieY += 5;
				baddieW = GameConfig.type3StunnedWidth;
				baddieH = GameConfig.type3StunnedHeight;
			} else if (direction == Sprite.DIR_UP || direction == Sprite.DIR_DOWN) {
				baddieX += 5;
				baddieY += 1;
				baddieW = GameConfig.type3Width;
				baddieH = 30;
			} else if (direction == Sprite.DIR_LEFT || direction == Sprite.DIR_RIGHT) {
				baddieX += 4;
				baddieY += 3;
				baddieW = 23;
				baddieH = 28;
			}
		}

		// The hit fields hold the last call's results. Example: with baddieX 105 and baddieW 20,
		// the shifted player x must lie from 90 to 124.
		hitLeft = objX - xOffset - baddieX < baddieW;
		hitRight = baddieX - objX + xOffset < objW;
		hitTop = objY - yOffset - baddieY < baddieH;
		hitBottom = baddieY - objY + yOffset < objH;
		if (!hitLeft)
			return false;
		if (!hitTop)
			return false;
		if (!hitRight)
			return false;
		if (!hitBottom)
			return false;
		return true;
	}
}
