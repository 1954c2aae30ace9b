import javax.microedition.lcdui.Image;

public class PlayerSprite extends Sprite {
	public static PlayerSprite instance;
	public int maxSpeed;
	public int speedLevel;
	public int speed;
	public boolean dead;

	private PlayerSprite(Image image, int w, int h) {
		super(image, w, h);
		maxSpeed = GameConfig.playerMaxSpeed;
		speed = GameConfig.playerSpeed;
	}

	/**
	 * Only the first call's image and size are used. Later arguments are ignored while the
	 * instance exists.
	 */
	public static PlayerSprite getInstance(Image image, int w, int h) {
		if (instance == null) {
			instance = new PlayerSprite(image, w, h);
		}
		return instance;
	}

	public void randomizePosition() {
		// The unsigned shift clears the sign bit so the remainder is 0..203, never negative.
		x = (EnemySprite.random.nextInt() >>> 1) % 204;
		y = (EnemySprite.random.nextInt() >>> 1) % 204;
	}

	/**
	 * Uses fixed hitboxes instead of width and height. This box's is 16x16 at (x+6, y+7), and the
	 * player's is 16x25 at (obj.x+10, obj.y). Touching edges do not count.
	 */
	public boolean overlapsWithOffset(Sprite obj, int xOffset, int yOffset) {
		int boxX = x + 6;
		int boxY = y + 7;
		int boxW = 16;
		int boxH = 16;
		int objX = obj.x + 10;
		int objY = obj.y;
		int objW = 16;
		int objH = 25;
		boolean overlapLeft = objX - xOffset - boxX < boxW;
		boolean overlapRight = boxX - objX + xOffset < objW;
		boolean overlapTop = objY - yOffset - boxY < boxH;
		boolean overlapBottom = boxY - objY + yOffset < objH;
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
}
