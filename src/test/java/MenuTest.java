import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

public class MenuTest {
	@Test
	public void cursorWrapsFireOpensSubmenusSoftKeyGoesBackAndTheFourthItemQuits() throws Exception {
		Midlet.boot();
		Midlet.action(Canvas.DOWN);
		assertEquals("keys wait for the copyright notice", 1, Midlet.field(MainCanvas.instance, "mainCursor"));
		Midlet.key(Midlet.SOFT_RIGHT);

		// From item 1, four DOWNs pass 2, 3 and 4 and wrap back to 1.
		for (int i = 0; i < 4; i++) {
			Midlet.action(Canvas.DOWN);
		}
		Midlet.action(Canvas.FIRE);
		assertEquals("DOWN wraps back to the first item: mode select", 1, Midlet.screenMode());
		Midlet.key(Midlet.SOFT_RIGHT);
		assertEquals(0, Midlet.screenMode());

		Midlet.action(Canvas.DOWN);
		Midlet.action(Canvas.DOWN);
		Midlet.action(Canvas.FIRE);
		assertEquals("the third item opens the options", 2, Midlet.screenMode());
		Midlet.action(Canvas.UP);
		assertEquals("UP wraps in the options", 3, Midlet.field(MainCanvas.instance, "optionCursor"));
		Midlet.key(Midlet.SOFT_RIGHT);
		assertEquals(0, Midlet.screenMode());

		// The cursor is still on 3 from the options, so three UPs go 2, 1, then wrap to 4.
		Midlet.action(Canvas.UP);
		Midlet.action(Canvas.UP);
		Midlet.action(Canvas.UP);
		assertEquals("UP wraps from the first item to the fourth", 4, Midlet.field(MainCanvas.instance, "mainCursor"));
		Midlet.action(Canvas.FIRE);
		assertNull(Navigator.midlet);
		assertFalse("the MIDlet has ended", MIDletBridge.getCurrentMIDlet() instanceof WATA);
	}
}
