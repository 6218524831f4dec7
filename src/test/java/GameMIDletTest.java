/*
 * Boots the emulator headless on GameMIDlet, waits for its canvas, then paints it into an
 * offscreen image through reflection. The middle row must start with the background colour and
 * hold at least one other colour. Through the MIDlet's own class loader it then reads
 * SoundPlayer's current player and presses a key twice, checking the music is stopped and then
 * started again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class GameMIDletTest
{
	@Test
	public void startShowsTheAnimatedSpriteOnThePaletteColour() throws Exception
	{
		Headless.main(new String[] {"GameMIDlet"});
		MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		assertEquals("GameMIDlet", midlet.getClass().getName());
		// startApp runs on the emulator's own thread.
		for (int i = 0; i < 50 && Display.getDisplay(midlet).getCurrent() == null; i++)
			Thread.sleep(100);
		// If the five seconds of polling run out, the cast yields null and the next line throws.
		Canvas canvas = (Canvas) Display.getDisplay(midlet).getCurrent();
		Image screen = Image.createImage(canvas.getWidth(), canvas.getHeight());
		Method paint = Canvas.class.getDeclaredMethod("paint", new Class[] {Graphics.class});
		paint.setAccessible(true);
		paint.invoke(canvas, new Object[] {screen.getGraphics()});
		int[] row = new int[screen.getWidth()];
		screen.getRGB(row, 0, row.length, 0, screen.getHeight() / 2, row.length, 1);
		// getRGB returns opaque ARGB, so the alpha byte is or-ed onto the palette's RGB; column 0
		// lies outside both sprites here.
		assertEquals(0xff000000 | Palette.palette[6], row[0]);
		int colours = 0;
		for (int x = 0; x < row.length; x++)
			if (row[x] != row[0]) colours++;
		assertTrue(colours > 0);

		// The music plays until a key turns the sound off.
		Field current = midlet.getClass().getClassLoader().loadClass("SoundPlayer").getDeclaredField("current");
		current.setAccessible(true);
		assertEquals(Player.STARTED, ((Player) current.get(null)).getState());
		Method key = Canvas.class.getDeclaredMethod("keyPressed", new Class[] {int.class});
		key.setAccessible(true);
		key.invoke(canvas, new Object[] {new Integer(Canvas.KEY_NUM1)});
		// The first key turns the sound off and clears current; the second turns it on and plays
		// the music again.
		assertEquals(null, current.get(null));
		key.invoke(canvas, new Object[] {new Integer(Canvas.KEY_NUM1)});
		assertEquals(Player.STARTED, ((Player) current.get(null)).getState());
	}
}
