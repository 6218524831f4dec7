/*
 * Loads the sprite sheet, its image, the sprite info and the music once, on the first start, then
 * shows a Canvas. A ticker thread raises tick about ten times a second and repaints. Each paint
 * draws the current frame of the first action twice: plain at a quarter of the width and mirrored
 * at three quarters. Any key toggles the sound, and pausing ends the ticker and stops the music.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Starts the game code: loads the sprite sheet and music, then animates the sprite on a Canvas.
 */
public class GameMIDlet extends MIDlet implements Runnable
{
	private SpriteSheet sheet;

	private Image image;

	private SpriteInfo info;

	/**
	 * Slot returned by SoundPlayer.load; -1 until the first start loads it.
	 */
	private int music = -1;

	private boolean soundOn = true;

	private int tick;

	private Thread ticker;

	private final Canvas canvas = new Canvas()
	{
		protected void paint(Graphics g)
		{
			int w = getWidth(), h = getHeight();
			int action = info.actionCodes[0];
			// The step cycles through the action's frames: with frameCounts 3, tick 7 gives step
			// 1.
			int frame = sheet.getAnimationFrame(action, tick % sheet.frameCounts[action]);

			// drawFrame leaves its last clip set, so the whole screen is taken back first.
			g.setClip(0, 0, w, h);
			g.setColor(Palette.palette[6]);
			g.fillRect(0, 0, w, h);
			sheet.drawFrame(g, image, w / 4, h / 2, false, false, frame);
			sheet.drawFrame(g, image, w * 3 / 4, h / 2, true, false, frame);
		}

		protected void keyPressed(int keyCode)
		{
			soundOn = !soundOn;
			SoundPlayer.setEnabled(soundOn);
			// play does nothing while the sound is off.
			SoundPlayer.play(music, -1);
		}
	};

	protected void startApp() throws MIDletStateChangeException
	{
		// Only the first start loads; a start after pauseApp reuses what is loaded.
		if (sheet == null) try
		{
			sheet = new SpriteSheet();
			sheet.load(getClass().getResourceAsStream("/sprite.bin"));
			image = Image.createImage("/sprite.png");
			info = new SpriteInfo(8);
			music = SoundPlayer.load(4);
		}
		catch (Exception e)
		{
			// Any failure while loading aborts the start with the exception's text.
			throw new MIDletStateChangeException(e.toString());
		}
		SoundPlayer.play(music, -1);
		Display.getDisplay(this).setCurrent(canvas);
		// Each start makes a new thread, and an older one stops at its next check in run.
		ticker = new Thread(this);
		ticker.start();
	}

	public void run()
	{
		// The loop ends once pauseApp clears ticker or another start replaces it, after at most
		// one more 100 ms sleep.
		while (ticker == Thread.currentThread())
		{
			tick++;
			canvas.repaint();
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
			}
		}
	}

	protected void pauseApp()
	{
		ticker = null;
		SoundPlayer.stopPlayer(music);
	}

	protected void destroyApp(boolean unconditional)
	{
		// Destroying does the same as pausing.
		pauseApp();
	}
}
