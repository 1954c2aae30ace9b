/*
 * Single player sprite built by getInstance. Later calls return the first instance and ignore
 * their image and position. In mode 2 it starts boosted and hidden, with startValue taken from
 * GameConfig.
 */
import javax.microedition.lcdui.Image;

public class Player extends Sprite {
	public boolean boosted;
	public boolean active;
	public int speed, level;
	int selected;
	public static Player instance;
	public boolean visible = true;
	public int knockbackX;
	public int knockbackY;
	public int startValue = 0;
	
	private Player(Image img, int x, int y) {
		super(img, x, y);
		
		active = false;
		level = GameConfig.initialLevel;
		selected = -1;
		if (GameConfig.mode == 2) {
			boosted = true;
			startValue = GameConfig.startValue;
			visible = false;
		}
	}

	public static Player getInstance(Image img, int x, int y) {
		if (instance == null)
			instance = new Player(img, x, y);
		return instance;
	}
}
