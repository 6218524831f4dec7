/*
 * Each test gets a fresh SoundPlayer, driven only through reflection, and its private names,
 * players and current fields are inspected. The tests cover slot reuse by id, slot 4 held by the
 * music track named after Core.musicTrack, -1 for refused ids, and play and stopPlayer following
 * the sound switch.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;
import org.microemu.Injected;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.util.MIDletResourceLoader;

/**
 * Loads SoundPlayer afresh for each test the way the emulator loads a MIDlet's classes, so its
 * resource lookups find the jar's files.
 */
public class SoundPlayerTest
{
	private MIDletClassLoader loader;

	private Class sound;

	@Before
	public void loadClasses() throws Exception
	{
		loader = new MIDletClassLoader(getClass().getClassLoader());
		loader.addURL(Core.class.getProtectionDomain().getCodeSource().getLocation());
		loader.addURL(getClass().getProtectionDomain().getCodeSource().getLocation());
		loader.disableClassPreporcessing(Injected.class);
		// Resource reads made by the emulator then go through this loader.
		MIDletResourceLoader.classLoader = loader;
		sound = loader.loadClass("SoundPlayer");
	}

	private Object call(String name, int value) throws Exception
	{
		// Invokes a static method that takes one int on the freshly loaded class.
		return sound.getMethod(name, new Class[] {int.class}).invoke(null, new Object[] {new Integer(value)});
	}

	private int load(int id) throws Exception
	{
		return ((Integer) call("load", id)).intValue();
	}

	private void play(int slot) throws Exception
	{
		sound.getMethod("play", new Class[] {int.class, int.class}).invoke(null, new Object[] {new Integer(slot), new Integer(-1)});
	}

	private void setEnabled(boolean enabled) throws Exception
	{
		sound.getMethod("setEnabled", new Class[] {boolean.class}).invoke(null, new Object[] {new Boolean(enabled)});
	}

	private Object field(String name) throws Exception
	{
		Field field = sound.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	private void setMusicTrack(int track) throws Exception
	{
		// Core must come from the same loader, because that loader's SoundPlayer reads that Core.
		loader.loadClass("Core").getField("musicTrack").setInt(null, track);
	}

	@Test
	public void loadReusesSlotsAndLoadsTheMusicTrack() throws Exception
	{
		assertEquals(0, load(1));
		assertEquals(1, load(2));
		// Loading a known id returns its old slot: 1 gives 0, 2 gives 1, then 1 gives 0 again.
		assertEquals(0, load(1));
		setMusicTrack(3);
		// With musicTrack 3, id 4 lands in slot 4 and records the name "3".
		assertEquals(4, load(4));
		assertEquals("3", ((String[]) field("names"))[4]);
		Player track = ((Player[]) field("players"))[4];
		play(4);
		setMusicTrack(0);
		assertEquals(4, load(4));
		assertEquals("0", ((String[]) field("names"))[4]);
		// Reloading with another track renames slot 4, closes the playing player and clears
		// current.
		assertEquals(Player.CLOSED, track.getState());
		assertNull(field("current"));
		assertEquals(-1, load(10));
	}

	@Test
	public void fullSlotsRefuseNewNamesButTheMusicTrackTakesSlotFour() throws Exception
	{
		for (int id = 0; id <= 8; id++)
			if (id != 4) assertEquals(id < 4 ? id : id - 1, load(id));
		// Once slots 0 to 7 are taken, a new id gets -1.
		assertEquals(-1, load(9));
		setMusicTrack(9);
		// Id 4 still gets slot 4 although id 5 holds it.
		assertEquals(4, load(4));
	}

	@Test
	public void playAndStopFollowTheSoundSwitchAndTheSlotPlaying() throws Exception
	{
		int first = load(1), second = load(2);
		Player player = ((Player[]) field("players"))[first];
		setEnabled(false);
		play(first);
		assertNull(field("current"));
		setEnabled(true);
		play(first);
		assertEquals(Player.STARTED, player.getState());
		call("stopPlayer", second);
		// Stopping a slot that is not playing leaves current alone.
		assertEquals(player, field("current"));
		call("stopPlayer", first);
		assertNull(field("current"));
		// Stopping leaves the player prefetched, not closed.
		assertEquals(Player.PREFETCHED, player.getState());
		play(first);
		setEnabled(false);
		assertNull(field("current"));
		// Turning the sound off stops the playing player and clears current.
		assertEquals(Player.PREFETCHED, player.getState());
	}
}
