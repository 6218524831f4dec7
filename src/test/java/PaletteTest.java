/*
 * Checks that paletteCount is 3 and that either Core or Palette can be initialised first and still
 * give 3.
 */
import static org.junit.Assert.assertEquals;

import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Test;

public class PaletteTest
{
	@Test
	public void paletteCountIsTheLengthOfCoresTable()
	{
		assertEquals(3, Palette.paletteCount);
		assertEquals(Palette.paletteAlt, Core.paletteTable[1]);
	}

	@Test
	public void coreOrPaletteMayBeTouchedFirst() throws Exception
	{
		URL classes = Core.class.getProtectionDomain().getCodeSource().getLocation();
		String[] first = {"Core", "Palette"};
		for (int i = 0; i < first.length; i++)
		{
			// A null parent makes each loader define the classes afresh from the classes
			// directory, so neither class starts out initialised.
			ClassLoader loader = new URLClassLoader(new URL[] {classes}, null);
			Class.forName(first[i], true, loader);
			assertEquals(new Integer(3), loader.loadClass("Palette").getField("paletteCount").get(null));
		}
	}
}
