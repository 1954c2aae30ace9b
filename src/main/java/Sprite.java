/*
 * Base sprite holding an image, position, frame size and a direction tag. It draws either the
 * whole image or one frame cut from a horizontal strip, and tests for axis-aligned box overlap.
 * Subclasses replace overlapsWithOffset with fixed hitboxes.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Sprite {
	public static final int DIR_NONE = 0;
	public static final int DIR_UP = 1;
	public static final int DIR_DOWN = 2;
	public static final int DIR_LEFT = 3;
	public static final int DIR_RIGHT = 4;
	public Image image;
	public int width, height;
	public int frameCount;
	public int[] frames;
	public int frameIndex;
	public int x, y;
	public int direction;
	private boolean overlapLeft;
	private boolean overlapRight;
	private boolean overlapTop;
	private boolean overlapBottom;
	public boolean collided;

	/**
	 * Integer division drops any partial frame at the strip's end. A w of 0 throws
	 * ArithmeticException.
	 */
	public Sprite(Image image, int w, int h) {
		this.image = image;
		width = w;
		height = h;
		frameCount = image.getWidth() / w;
	}

	public Sprite(Image image) {
		this.image = image;
		width = image.getWidth();
		height = image.getHeight();
		frameCount = 1;
	}

	/**
	 * Copies only the image, size, frameCount and collided. Position, frames and direction start
	 * at their defaults, so frames must be set before drawClipped or nextFrame.
	 */
	public Sprite(Sprite s) {
		image = s.image;
		frameCount = s.frameCount;
		height = s.height;
		width = s.width;
		collided = s.collided;
	}

	public Sprite() {
	}

	public void draw(Graphics g) {
		g.drawImage(image, x, y, 0);
	}

	public void drawClipped(Graphics g) {
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		// The frame value is a column number. The strip is drawn shifted left by srcX * width, and
		// the clip to width by height hides the rest. Example: frame 2 with width 30 draws the
		// image at x - 60. The caller's clip is restored afterwards.
		int srcX = frames[frameIndex];
		// frames are laid out in a single row, so the row offset is always 0
		int srcY = srcX % 1;
		g.setClip(x, y, width, height);
		g.drawImage(image, x - srcX * width, y - srcY * height, Graphics.LEFT | Graphics.TOP);
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	public void move(int dx, int dy) {
		x += dx;
		y += dy;
	}

	public void nextFrame() {
		frameIndex++;
		if (frameIndex >= frames.length) {
			frameIndex = 0;
		}
	}

	public void prevFrame() {
		frameIndex--;
		if (frameIndex < 0) {
			frameIndex = frames.length - 1;
		}
	}

	public void setPosition(int newX, int newY) {
		x = newX;
		y = newY;
	}

	/**
	 * Other's position is shifted back by the offsets. The horizontal result is tested only for
	 * DIR_UP or DIR_DOWN, and the vertical one only for DIR_LEFT or DIR_RIGHT. A difference of
	 * exactly zero matches neither branch and gives "".
	 */
	public String relativeDirection(Sprite other, int xOffset, int yOffset) {
		int otherX = other.x - xOffset;
		int otherY = other.y - yOffset;
		if (other.direction == Sprite.DIR_UP || other.direction == Sprite.DIR_DOWN) {
			if (otherX - x > 0 && otherY - y <= height) {
				return "a"; //right
			} else if (otherX - x < 0 && otherY - y <= height) {
				return "b"; //left
			}
		}
		if (other.direction == Sprite.DIR_LEFT || other.direction == Sprite.DIR_RIGHT) {
			if (y - otherY > 0 && x - otherX >= -width) {
				return "c"; //top
			} else if (y - otherY < 0 && x - otherX >= -width) {
				return "d"; //bottom
			}
		}
		return "";
	}

	/**
	 * Boxes that only share an edge do not overlap. Example: this at x 0 with width 10 and other
	 * at x 10 gives 10 < 10, which is false. The overlap fields keep the last call's results.
	 */
	public boolean overlapsWithOffset(Sprite other, int xOffset, int yOffset) {
		overlapLeft = other.x - xOffset - x < width;
		overlapRight = x - other.x + xOffset < other.width;
		overlapTop = other.y - yOffset - y < height;
		overlapBottom = y - other.y + yOffset < other.height;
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
	 * Same test with both offsets 0.
	 */
	public boolean overlaps(Sprite other) {
		overlapLeft = other.x - x < width;
		overlapRight = x - other.x < other.width;
		overlapTop = other.y - y < height;
		overlapBottom = y - other.y < other.height;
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
