/*
 * Starts the emulator once so lcdui images work, then loads sprite.bin and sprite.png into a
 * shared sheet. It checks the parsed tables, the stream readers, the animation lookup and the
 * pixels drawFrame produces under each mirror flag.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

public class SpriteSheetTest
{
	private static final int RED = 0xffff0000, GREEN = 0xff00ff00, BLUE = 0xff0000ff, YELLOW = 0xffffff00, WHITE = 0xffffffff;

	/**
	 * Shared by all tests, which only read it after load.
	 */
	private static SpriteSheet sheet = new SpriteSheet();

	private static Image image;

	@BeforeClass
	public static void load() throws Exception
	{
		Headless.main(new String[0]);
		sheet.load(SpriteSheetTest.class.getResourceAsStream("/sprite.bin"));
		image = Image.createImage(SpriteSheetTest.class.getResourceAsStream("/sprite.png"));
	}

	@Test
	public void loadReadsEveryBlock()
	{
		assertEquals(3, sheet.count);
		// Four bytes per region, so count 3 gives 12 entries.
		assertArrayEquals(new byte[] {0, 0, 32, 16, 0, 0, 16, 32, 16, 16, 16, 16}, sheet.regionTable);
		assertArrayEquals(new byte[] {1, 2, 3}, sheet.colorRows[0]);
		assertEquals(3, sheet.partCommands.length);
		assertArrayEquals(new short[] {0, 1, 0, 0, 2, 0, -16, 16}, sheet.partCommands[1]);
		assertEquals(4, sheet.partOffsetsA[11]);
		assertEquals(5, sheet.partOffsetsB[8]);
		// Six shorts for three steps, two per step; the first of each pair is the frame, so step 2
		// gives frame 2.
		assertArrayEquals(new short[] {0, 1, 1, 1, 2, 1}, sheet.animationFrames[0]);
		assertEquals(3, sheet.frameCounts[0]);
	}

	@Test
	public void readsAreUnsignedBigEndianAndFailWithMinusOne()
	{
		// Big-endian and unsigned: 0x01 and 0xf0 give 256 + 240 = 496.
		assertEquals(496, SpriteSheet.readUnsignedShort(new byte[] {1, (byte) 0xf0}, 0));
		// An empty stream gives 0xffff, while a stream that throws gives -1.
		assertEquals(0xffff, SpriteSheet.readShort(new ByteArrayInputStream(new byte[0])));
		InputStream broken = new InputStream()
		{
			public int read() throws IOException
			{
				throw new IOException();
			}
		};
		assertEquals(-1, SpriteSheet.readShort(broken));
		assertEquals(-1, SpriteSheet.readByte(broken));
		assertEquals(-1, SpriteSheet.readBytes(broken, new byte[4], 0, 4));
	}

	@Test
	public void animationFramesFallBackToFrameZeroAndRejectBadActions()
	{
		assertEquals(2, sheet.getAnimationFrame(0, 2));
		assertEquals(0, sheet.getAnimationFrame(0, 3));
		// Steps past the count or below zero fall back to frame 0.
		assertEquals(0, sheet.getAnimationFrame(0, -1));
		// Captures the diagnostic printed for action 1, restoring System.out in finally so later
		// tests print normally.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try
		{
			assertEquals(-1, sheet.getAnimationFrame(1, 0));
		}
		finally
		{
			System.setOut(out);
		}
		// The table holds a single action, so action 1 is rejected.
		assertEquals("actionID: 1,m_nFrames.length:1", printed.toString().trim());
	}

	private static int[] draw(int frame, boolean mL, boolean mT)
	{
		// Draws at 64,64 on a fresh 128 by 128 image; pixels are row-major, index y * 128 + x.
		Image screen = Image.createImage(128, 128);
		sheet.drawFrame(screen.getGraphics(), image, 64, 64, mL, mT, frame);
		int[] pixels = new int[128 * 128];
		screen.getRGB(pixels, 0, 128, 0, 0, 128, 128);
		return pixels;
	}

	@Test
	public void drawFramePlacesFlippedAndRotatedPieces()
	{
		// Frame 0: the red and green strip as it is, and the red over blue column turned a quarter
		// clockwise to the left of it; frame 1: the strip mirrored to the left.
		int[] plain = draw(0, false, false);
		assertEquals(RED, plain[70 * 128 + 70]);
		assertEquals(GREEN, plain[70 * 128 + 90]);
		assertEquals(BLUE, plain[88 * 128 + 40]);
		assertEquals(RED, plain[88 * 128 + 56]);
		// WHITE is the untouched background of a new image.
		assertEquals(WHITE, plain[70 * 128 + 100]);
		plain = draw(1, false, false);
		assertEquals(GREEN, plain[70 * 128 + 40]);
		assertEquals(RED, plain[70 * 128 + 56]);
		assertEquals(YELLOW, plain[88 * 128 + 56]);
	}

	@Test
	public void mirroredFramesReflectThePlainFrame()
	{
		for (int frame = 0; frame < 3; frame++)
		{
			int[] plain = draw(frame, false, false), left = draw(frame, true, false), top = draw(frame, false, true), both = draw(frame, true, true);
			for (int y = 0; y < 128; y++)
				for (int x = 0; x < 128; x++)
				{
					int p = plain[y * 128 + x];
					// Mirroring about x 64 sends pixel x to 127 - x: 70 lands on 57.
					assertEquals(p, left[y * 128 + 127 - x]);
					assertEquals(p, top[(127 - y) * 128 + x]);
					assertEquals(p, both[(127 - y) * 128 + 127 - x]);
				}
		}
	}

	@Test
	public void regionsDrawUntransformedAndNegativeSizesAreSkipped()
	{
		Image screen = Image.createImage(64, 64);
		SpriteSheet.drawPlain(10, 10, 16, 16, 16, 16, image, screen.getGraphics());
		// The negative width draws nothing, so 40,40 stays white.
		SpriteSheet.drawClipped(40, 40, -1, 16, 0, 0, image, screen.getGraphics(), 0);
		int[] pixels = new int[64 * 64];
		screen.getRGB(pixels, 0, 64, 0, 0, 64, 64);
		// 9,9 and 26,26 lie just outside the 16 by 16 square drawn from 10,10.
		assertEquals(WHITE, pixels[9 * 64 + 9]);
		assertEquals(YELLOW, pixels[10 * 64 + 10]);
		assertEquals(YELLOW, pixels[25 * 64 + 25]);
		assertEquals(WHITE, pixels[26 * 64 + 26]);
		assertEquals(WHITE, pixels[40 * 64 + 40]);
	}
}
