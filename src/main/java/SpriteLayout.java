/*
 * Builds sprites from label strings and an image array, keeps a scroll offset over a map larger
 * than the screen, and tests the player against collidable sprites. The constructor first centres
 * the offsets with setBounds, then parses labels by version. Version 0 sets positions, version 1
 * sets sizes, and version 2 fills enemySprites with a kind and leaves items null. The scroll
 * methods keep the offsets within minX..0 and minY..0. checkCollision passes those offsets to each
 * overlap test.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteLayout {
	public Sprite[] items;
	private String[] labels;
	private Image[] images;
	private int screenW, screenH, minY, minX;
	public int offsetX, offsetY,scrollStep;
	EnemySprite[] enemySprites;

	public SpriteLayout(Image[] images, String[] labels, int screenW,
			int screenH, int mapW, int mapH, int version) {
		this.images = images;
		this.labels = labels;
		scrollStep = 4;
		// initialize bounds and offset values
		setBounds(screenW, screenH, mapW, mapH);
		// parse item infos
		if (version == 0)
			parseItems();
		else
			parseItemsVersion(version);
	}

	/**
	 * Leaves every field unset, so items must be assigned before paint or checkCollision.
	 */
	public SpriteLayout() {

	}

	public void paint(Graphics g) {
		for (int i = 0; i < items.length; i++) {
			items[i].draw(g);
		}
	}

	/**
	 * An example: "3x40y60b" gives image 3 at (40,60) and marks it collidable. "3x40y60" gives the
	 * same position but leaves the sprite non-collidable. The last 'x' and 'y' delimit the fields.
	 */
	public void parseItems() {
		items = new Sprite[labels.length];

		for (int i = 0; i < labels.length; i++) {
			String label = labels[i];
			// parse the image index
			int begin = label.lastIndexOf('x');
			String indexStr = label.substring(0, begin);
			int index = Integer.parseInt(indexStr);
			// create item object
			Sprite s = new Sprite(images[index]);
			items[i] = s;
			// parse x offset
			int end = label.lastIndexOf('y');
			String xStr = label.substring(begin + 1, end);
			s.x = Integer.parseInt(xStr);
			// parse y offset
			begin = end;
			end = label.lastIndexOf('b');
			String yStr;
			// Any text after 'b' is ignored in this format.
			if (end == -1) {
				yStr = label.substring(begin + 1);
			} else {
				yStr = label.substring(begin + 1, end);
				s.collided = true;
			}
			s.y = Integer.parseInt(yStr);
		}
	}

	/**
	 * An example for version 1: "0w22h17b1" gives image 0, width 22 and height 17, and marks it
	 * collidable. The trailing 1 is not read.
	 */
	public void parseItemsVersion(int version) {
		if (version == 1) {
			items = new Sprite[labels.length];

			for (int i = 0; i < labels.length; i++) {
				String label = labels[i];
				// parse the image index
				int begin = label.lastIndexOf('w');
				String indexStr = label.substring(0, begin);
				int index = Integer.parseInt(indexStr);
				// create item object
				Sprite s = new Sprite(images[index]);
				items[i] = s;
				// parse w
				int end = label.lastIndexOf('h');
				String wStr = label.substring(begin + 1, end);
				s.width = Integer.parseInt(wStr);
				// parse h
				begin = end;
				end = label.lastIndexOf('b');
				String hStr;
				if (end == -1) {
					hStr = label.substring(begin + 1);
				} else {
					hStr = label.substring(begin + 1, end);
					s.collided = true;
				}
				s.height = Integer.parseInt(hStr);
			}
		} else if (version == 2) {
			// Here every label needs a 'b' followed by the kind, because the height substring ends
			// at 'b'.
			enemySprites = new EnemySprite[labels.length];

			for (int i = 0; i < labels.length; i++) {
				String label = labels[i];
				// parse the image index
				int begin = label.lastIndexOf('w');
				String indexStr = label.substring(0, begin);
				int index = Integer.parseInt(indexStr);
				// create item object
				EnemySprite s = new EnemySprite(images[index]);
				enemySprites[i] = s;
				// parse w
				int end = label.lastIndexOf('h');
				String wStr = label.substring(begin + 1, end);
				s.width = Integer.parseInt(wStr);
				// parse h
				begin = end;
				end = label.lastIndexOf('b');
				String hStr;
				hStr = label.substring(begin + 1, end);
				s.collided = true;
				s.height = Integer.parseInt(hStr);
				// parse kind
				hStr = label.substring(end + 1);
				s.kind = Integer.parseInt(hStr);
			}
		}
	}

	public void setBounds(int screenW, int screenH, int mapW, int mapH) {
		this.screenW = screenW;
		this.screenH = screenH;
		// suppose the background image is larger than the visible area
		offsetX = -(mapW - this.screenW) / 2;
		minX = offsetX * 2;
		offsetY = -(mapH - this.screenH) / 2;
		minY = offsetY * 2;
	}

	/**
	 * Returns true when any collidable item overlaps the player, whatever collide is. The player
	 * is pushed only when collide is true and exactly one item overlaps.
	 */
	public boolean checkCollision(Sprite player, boolean collide) {
		int num = 0, obsIndex = 0;
		boolean result = false;
		for (int i = 0; i < items.length; i++) {
			Sprite item = items[i];
			if (item.collided) {
				boolean temp = item.overlapsWithOffset(player, offsetX, offsetY);
				if (temp && collide) {
					num++;
					obsIndex = i;
					result = true;
				} else if (temp) {
					result = true;
				}
			}
		}
		if (num == 1 && collide) {
			Sprite item = items[obsIndex];
			// move player aside
			String direction = item.relativeDirection(player, offsetX, offsetY);
			// Each push is 4 pixels: "a" moves right, "b" left, "c" up and "d" down. Each move
			// happens only if the player stays at least 4 pixels inside the screen.
			int step = 4;
			if (direction.equals("a")) {
				if (player.x <= screenW - player.width - 4) {
					player.move(step, 0);
				}
			} else if (direction.equals("b")) {
				if (player.x >= 4) {
					player.move(-step, 0);
				}
			} else if (direction.equals("c")) {
				if (player.y >= 4) {
					player.move(0, -step);
				}
			} else if (direction.equals("d")) {
				if (player.y <= screenH - player.height - 4)
					player.move(0, step);
			}
		}
		return result;
	}

	/**
	 * offsetY falls toward minY, the most negative value, and never goes below it. scrollDown
	 * raises it back toward 0.
	 */
	public void scrollUp() {
		offsetY -= scrollStep;
		if (offsetY < minY)
			offsetY = minY;
	}

	/**
	 * offsetX grows toward 0 and is capped there. scrollRight lowers it toward minX.
	 */
	public void scrollLeft() {
		offsetX += scrollStep;
		if (offsetX > 0)
			offsetX = 0;
	}

	public void scrollRight() {
		offsetX -= scrollStep;
		if (offsetX < minX)
			offsetX = minX;
	}

	public void scrollDown() {
		offsetY += scrollStep;
		if (offsetY > 0)
			offsetY = 0;
	}
}
