/**
 * The game's shared state, holding only the members the other classes read.
 */
public class Core
{
	public static int mode, level, musicTrack;

	/**
	 * Assigned before Palette is read, since Palette.paletteCount reads its length while Core may
	 * still be initialising.
	 */
	public static final int[][] paletteTable = new int[3][];

	/**
	 * The order fixes the indices, and PaletteTest expects paletteAlt at index 1.
	 */
	static
	{
		paletteTable[0] = Palette.palette;
		paletteTable[1] = Palette.paletteAlt;
		paletteTable[2] = Palette.paletteBright;
	}
}
