public interface Palette {
	/**
	 * Packed 0xRRGGBB colour values, one int per entry.
	 */
	public static final int[] palette = {16711679, 4838643, 3246917, 2379190, 16765293, 3688067, 9937568, 16640996};
	public static final int[] paletteAlt = {10156543, 3472895};
	public static final int[] paletteBright = {16283648, 16269312};
	public static final int paletteCount = Core.paletteTable.length;
}
