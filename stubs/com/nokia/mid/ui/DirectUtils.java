/*
 * Stand-in for the Nokia UI API's DirectUtils, which no registry serves. Its DirectGraphics draws
 * 4444-ARGB pixels through Graphics.drawRGB; manipulations are not done. The MIDlet jar leaves it
 * out.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {
	public static DirectGraphics getDirectGraphics(final Graphics g) {
		return new DirectGraphics() {
			public void drawPixels(short[] pixels, boolean transparency, int offset, int scanlength,
					int x, int y, int width, int height, int manipulation, int format) {
				int[] argb = new int[width * height];
				for (int row = 0; row < height; row++) {
					for (int col = 0; col < width; col++) {
						int p = pixels[offset + row * scanlength + col];
						// each 4-bit channel n becomes the 8-bit n * 17, so 0xF gives 0xFF
						argb[row * width + col] = ((p >> 12) & 0xF) * 0x11000000
								+ ((p >> 8) & 0xF) * 0x110000 + ((p >> 4) & 0xF) * 0x1100 + (p & 0xF) * 0x11;
					}
				}
				g.drawRGB(argb, 0, width, x, y, width, height, transparency);
			}
		};
	}
}
