package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Stand-in for the Nokia UI API's DirectUtils, which no registry serves: it draws through MIDP
 * 2.0's Graphics.drawRegion.
 */
public class DirectUtils
{
	/**
	 * MIDP transforms indexed by mirror * 4 + clockwise quarter turns, the mirror applied first.
	 */
	private static final int[] TRANSFORMS = {Sprite.TRANS_NONE, Sprite.TRANS_ROT90, Sprite.TRANS_ROT180, Sprite.TRANS_ROT270,
		Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT90, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR_ROT270};

	public static DirectGraphics getDirectGraphics(final Graphics g)
	{
		return new DirectGraphics()
		{
			public void drawImage(Image img, int x, int y, int anchor, int manipulation)
			{
				// A counter-clockwise rotation is the opposite number of clockwise quarter turns.
				int turns = (4 - (manipulation & 0x1fff) / 90) % 4;
				int mirror = 0;
				// A flip after the turns is a mirror before them with the turns reversed; a
				// vertical flip is a mirror and a half turn.
				if ((manipulation & FLIP_VERTICAL) != 0)
				{
					mirror ^= 1;
					turns = (6 - turns) % 4;
				}
				if ((manipulation & FLIP_HORIZONTAL) != 0)
				{
					mirror ^= 1;
					turns = (4 - turns) % 4;
				}
				g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), TRANSFORMS[mirror * 4 + turns], x, y, anchor);
			}
		};
	}
}
