/*
 * Lazily created full-screen canvas that paints a white screen with red bold "Loading..." near the
 * centre. Navigator shows it while a game starts, while network ranks are fetched and while scores
 * upload.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class LoadingCanvas extends FullCanvas {

	private static LoadingCanvas instance;

	private LoadingCanvas() {

	}

	public static LoadingCanvas getInstance() {
		if (instance == null)
			instance = new LoadingCanvas();
		return instance;
	}

	public void paint(Graphics g) {
		g.setClip(0, 0, getWidth(), getHeight());

		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());

		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.setColor(0xff0000);

		// Anchor 0 is treated as TOP|LEFT, so the -27 and -10 shift the text's top-left corner so
		// the short string sits roughly centred.
		g.drawString("Loading...", getWidth() / 2 - 27, getHeight() / 2 - 10,
				0);
	}
}
