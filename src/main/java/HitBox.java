/**
 * Collision box built from a copy of a Sprite. It tests overlap with another sprite after moving
 * itself by the given map offsets and skipping the other sprite's top 22 pixels. MapLayout sets
 * matched on a hit and clears it after the hit animation.
 */
public class HitBox extends Sprite {
	public HitBox(Sprite s){
		super(s);
	}
	
	private boolean hitBottom;
	private boolean hitLeft;
	private boolean hitRight;
	private boolean hitTop;
	public boolean matched;

	public boolean overlapsWithOffset(Sprite other,int _offsetX,int _offsetY) {
		int tx = other.x;			//其他矩形的左边
		int ty = other.y + 22;		//其他矩形的顶部
		int tw = other.width;
		int th = other.height - 22;
		// left
		hitLeft = (tx - _offsetX - x) < width;
		// right
		hitRight = (x - tx + _offsetX) < tw;
		// top
		hitTop = (ty - _offsetY - y) < height;
		// bottom
		hitBottom = (y - ty + _offsetY) < th;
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
