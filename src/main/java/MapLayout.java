/*
 * Adds animated hit boxes to a SpriteLayout for a single map. Each parsed item gets a HitBox
 * placed from hitData. hitTest tests only the boxes for the player's corner of the map and flags
 * the first box hit. paintBoxes then plays that box's animation once.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MapLayout extends SpriteLayout{
	private int count;
	/**
	 * Eighteen x,y pairs in map coordinates, and pair i places boxes[i]. Because of this, items
	 * may hold at most 18 entries. hitTest splits the pairs into the ranges 0–7, 7–9, 9–15 and
	 * 15–18.
	 */
	private int[] hitData = { 205, 15, 210, 40, 208, 63,
			198, 79, 196, 90, 171, 94, 181, 103, 
			1, 75, 3, 98, 
			194, 121, 207, 157, 
			208, 187, 189, 211, 157, 210, 145, 212, 
			51, 214, 26, 211 ,  -4, 191};
	private HitBox[] boxes;
	
	public static MapLayout instance = null;
	
	private MapLayout(Image[] images, String[] labels, int screenW, int screenH, int mapW, int mapH, int version){
		super(images, labels, screenW, screenH, mapW, mapH, version);
		// items is filled by the superclass only for versions 0 and 1, so this needs one of those
		// versions.
		count = items.length;
		initBoxes();
	}
	
	public void paintBoxes(Graphics g){
		for(int i=0; i<count; i++){
			HitBox box = boxes[i];
			if(box.matched){
				box.nextFrame();
				box.drawClipped(g);
			}
			// Clearing matched when the frame index wraps to 0 makes each hit play the seven-entry
			// frame sequence once.
			if(box.matched && box.frameIndex == 0)
				box.matched = false;
		}
	}
	
	public static MapLayout getInstance(Image[] images, String[] labels, int screenW, int screenH, int mapW, int mapH, int version){
		if(instance==null)
			instance = new MapLayout(images,labels,screenW,screenH,mapW,mapH,version);
		return instance;
	}
	
	public void initBoxes(){
		boxes = new HitBox[count];
		int[] frames = new int[]{0,1,1,2,2,3,3};
		for(int i=0; i<count; i++){
			boxes[i] = new HitBox(items[i]);
			boxes[i].frames = frames;
			boxes[i].x = hitData[2*i];
			boxes[i].y = hitData[2*i+1];
		}
	}
	
	//为加快碰撞速度，不同位置只检测特定的碰撞区域
	public boolean hitTest(Sprite player){
		boolean hit=false;
		int start=0,end=0;
		int x = player.x - offsetX;
		int y = player.y - offsetY;
		// An example: with offsets (-20,-10), a player at (180,40) maps to (200,50), so boxes 0 to
		// 6 are tested. A position outside all four regions leaves start and end at 0, so no box
		// is tested and false is returned.
		if(x>166 && y<120)	{start = 0; end = 7;}
		else if(x<33 && y<120)	{start = 7; end = 9;}
		else if(x>166 && y>120)	{start = 9; end = 15;}
		else if(x<89 && y>168){start = 15; end = 18;}
		
		for(int i=start; i<end; i++){
			HitBox box = boxes[i];
			if(box.overlapsWithOffset(player,offsetX,offsetY)){
				hit = true;
				box.matched=true;
				break;
			}
		}
		return hit;
	}
}
