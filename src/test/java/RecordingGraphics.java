/*
 * Lets tests read screen text without pixels. stringsOf pauses the menu's paint thread, calls
 * paint once with a RecordingGraphics, restarts the thread and returns the strings in draw order.
 * Every other drawing call does nothing, and the clip reads as zero size at the origin.
 */
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Test helper: a Graphics that draws nothing and keeps the strings it is given, in order. */
class RecordingGraphics extends Graphics {
	final List<String> strings = new ArrayList<String>();

	static List<String> stringsOf(MainCanvas canvas) throws Exception {
		RecordingGraphics g = new RecordingGraphics();
		// Pausing first keeps the paint thread from opening "oak" while this paint may open it
		// too.
		Midlet.pauseMenuPaints();
		canvas.paint(g);
		canvas.startThread();
		return g.strings;
	}

	public void drawString(String s, int x, int y, int anchor) {
		strings.add(s);
	}

	public void setClip(int x, int y, int w, int h) {
	}

	public int getClipX() {
		return 0;
	}

	public int getClipY() {
		return 0;
	}

	public int getClipWidth() {
		return 0;
	}

	public int getClipHeight() {
		return 0;
	}

	public void setColor(int rgb) {
	}

	public void fillRect(int x, int y, int w, int h) {
	}

	public void drawRect(int x, int y, int w, int h) {
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
	}

	public void drawImage(Image img, int x, int y, int anchor) {
	}

	public void drawRGB(int[] rgb, int offset, int scan, int x, int y, int w, int h, boolean alpha) {
	}
}
