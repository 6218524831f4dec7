package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * Stand-in for the Nokia UI API's DirectGraphics, which no registry serves: only the members
 * SpriteSheet uses. DirectUtils hands out the working implementation.
 */
public interface DirectGraphics
{
	public static final int FLIP_HORIZONTAL = 8192;

	public static final int FLIP_VERTICAL = 16384;

	public static final int ROTATE_90 = 90;

	public static final int ROTATE_180 = 180;

	public static final int ROTATE_270 = 270;

	/**
	 * Draws the whole image rotated counter-clockwise, then flipped vertically, then horizontally.
	 */
	public void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
