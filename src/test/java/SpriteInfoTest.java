/*
 * Sets Core.mode and Core.level before building SpriteInfo, because the type and action codes
 * depend on them, while the size alone sets the geometry.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SpriteInfoTest
{
	private static SpriteInfo info(int mode, int level, int type, byte[] actionCodes)
	{
		Core.mode = mode;
		Core.level = level;
		SpriteInfo info = new SpriteInfo(7);
		assertEquals(type, info.type);
		assertArrayEquals(actionCodes, info.actionCodes);
		return info;
	}

	@Test
	public void modeAndLevelPickTypeAndActionCodesAndSizePicksGeometry()
	{
		SpriteInfo info = info(0, 0, 3, new byte[] {0, 0, 0, 0});
		assertEquals(3, info.halfWidth);
		assertEquals(7, info.fullHeight);
		assertArrayEquals(new int[] {1, 9, 0}, info.ranges);
		info(1, 3, 5, new byte[] {5});
		info(1, 4, 6, new byte[] {6, 5, 4});
		info(1, 0, 3, new byte[] {2, 7});
		// A negative mode still yields type 1.
		info(-2, 3, 1, new byte[] {0});
		info(2, 3, 3, new byte[] {0, 0, 0, 0});
	}

	/**
	 * Size 16 overruns the range table and throws.
	 */
	@Test(expected = ArrayIndexOutOfBoundsException.class)
	public void sizesFromSixteenHaveNoRange()
	{
		new SpriteInfo(16);
	}
}
