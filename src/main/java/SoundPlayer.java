/*
 * Caches up to eight prefetched MIDI players, each keyed by the resource name it came from, and
 * plays one at a time. load turns an id into a name (id 4 uses Core.musicTrack) and returns a slot
 * index; play starts that slot after stopping the player held in current. stopPlayer and
 * setEnabled(false) act only on current.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class SoundPlayer {
	private static boolean soundOn = true;

	private static Player[] players = new Player[8];

	private static String[] names = new String[8];

	private static Player current;

	public static VolumeControl volume = null;

	private static void stopCurrent()
	{
		if (current != null) try
		{
			current.stop();
			current = null;
		}
		catch (Exception e)
		{
			System.out.println("soundStopCurrentPlayer()");
		}
	}

	public static void setEnabled(boolean enabled)
	{
		soundOn = enabled;
		if (!soundOn) stopCurrent();
	}

	public static int load(int id)
	{
		int loadedSlot = -1;
		int newSlot = -1;

		String nameNoExt = "";

		if (id == 4) nameNoExt += Core.musicTrack;
		else nameNoExt += id;
		int i = names.length;
		// The scan runs from slot 7 down to 0, so newSlot ends as the lowest empty slot; for id 4
		// a later occupied slot can reset it to 4. Example: slot 0 filled and the rest empty gives
		// newSlot 4.
		while (--i >= 0)
		{
			if (names[i] == null) newSlot = i;
			else if (names[i].equals(nameNoExt))
			{
				loadedSlot = i;
				break;
			}
			// id 4 always reuses slot 4
			else if (id == 4) newSlot = 4;
		}
		if (loadedSlot >= 0){
			return loadedSlot;
		}
		if (newSlot < 0){
			return -1;
		}
		try
		{
			StringBuffer sb = new StringBuffer();
			sb.append('/').append(nameNoExt);
			sb.append(".mid");
			String s = sb.toString();

			InputStream stream = s.getClass().getResourceAsStream(s);
			Player p = Manager.createPlayer(stream, "audio/midi");

			// Prefetch happens before the slot is touched, so a failed load leaves the slot as it
			// was.
			p.prefetch();
			// The player already in slot 4 is stopped and closed before it is replaced.
			stopPlayer(newSlot);
			if (players[newSlot] != null) players[newSlot].close();
			players[newSlot] = p;
			names[newSlot] = nameNoExt;

			return newSlot;

		}
		catch (Exception e)
		{
			return -1;
		}
	}

	public static void play(int musicIndex, int loop)
	{
		// Also absorbs the -1 that load returns on failure.
		if (musicIndex < 0 || !soundOn || players[musicIndex] == null) return;

		stopCurrent();

		Player newPlayer = players[musicIndex];
		try
		{
			newPlayer.setLoopCount(loop);
		}
		catch (Exception e)
		{
		}
		try
		{
			newPlayer.start();
		}
		catch (Exception e)
		{
		}

		current = newPlayer;
	}

	public static void stopPlayer(int musicIndex)
	{
		// Only stops when that slot's player is the one now playing.
		if (musicIndex >= 0 && players[musicIndex] == current) stopCurrent();
	}
}
