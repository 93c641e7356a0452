/*
 * Plays MIDI sounds on a worker thread. Other threads call requestLoad, requestPlay, requestStop
 * or requestReset, which set a static flag under this object's monitor and notify; run() handles
 * each set flag, clears it and waits again. loadSounds reads a packed resource and keeps only the
 * sounds whose bit is set in loadMask. Sounds 0 and 5 use players prepared once and reused, while
 * any other index gets a fresh player whose end, stop or error events clear the playing state.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public final class SoundPlayer extends Thread implements PlayerListener {
	public void playerUpdate(Player player, String event, Object eventData) {
		try {
			// End of media, error, stop, or an exception while checking all leave playingIndex and
			// currentTrack at -1, so this track's index no longer counts as playing.
			if (event == PlayerListener.END_OF_MEDIA || event.equals(PlayerListener.ERROR)) {
				playingIndex = -1;
				currentTrack = -1;
			} else if (event == PlayerListener.STOPPED) {
				playingIndex = -1;
				currentTrack = -1;
			}
		} catch (Exception err) {
			playingIndex = -1;
			currentTrack = -1;
		}
	}

	public static GameCanvas game;
	static int sound_seq = -1;
	static int midiPrepared = -1;
	static int sound_seq_load = -1;
	/**
	 * A value of -1 here and in sound_play and resetRequest, or false in sound_stop, means no
	 * request is pending. Each request method waits for its flag to return to that value before
	 * setting it, so at most one request of each kind is queued.
	 */
	static int sound_load = -1;
	static int sound_play = -1;
	static boolean sound_stop = false;
	static int currentTrack = -1;
	// bit i set means sound i is kept in memory
	static long loadMask;

	/**
	 * soundPath.getClass() is String.class, and the leading slash makes getResourceAsStream
	 * resolve the path from the classpath root.
	 */
	public static final String soundPath = "/sound";

	public static ByteArrayInputStream[] tracks;
	private static Player[] midi;
	public static int playingIndex = -1;
	private static int resetRequest = -1;

	public SoundPlayer(GameCanvas game) {
		this.game = game;
		midi = new Player[3];
	}

	public void loadSounds() {
		try {
			releaseSounds();

			DataInputStream in;
			in = new DataInputStream(soundPath.getClass().getResourceAsStream(soundPath));
			// The layout is one unsigned count byte, then for each sound an unsigned 16-bit length
			// followed by that many bytes. A count of 2 with lengths 10 and 20 spans 1 + 2 + 10 +
			// 2 + 20 = 35 bytes.
			int soundCount = in.readUnsignedByte();
			System.out.println("PsoundCount" + soundCount);
			tracks = new ByteArrayInputStream[soundCount];
			int length;
			byte[] data = null;
			for (int i = 0; i < soundCount; i++) {
				length = in.readUnsignedShort();
				data = new byte[length];
				// 1L keeps the shift in 64-bit arithmetic. Java masks a long shift count to six
				// bits, so an index of 64 or more tests bit i mod 64 again.
				if (((1L << i) & loadMask) != 0) {
					in.readFully(data, 0, length);
					tracks[i] = new ByteArrayInputStream(data);
					System.out.println("i" + i);
					// the two looping MIDI players are built once, when sound 5 is available
					if (i == 5 && midiPrepared == -1) {
						prepareMidi();
						midiPrepared = 0;
					}
				} else {
					// Skipping by the length keeps the next length field aligned. The slot in
					// tracks stays null, which playTrack treats as nothing to play.
					in.skipBytes(length);
				}
			}
			data = null;
			in.close();
			in = null;
			playingIndex = -1;
		} catch (Exception e) {
			System.out.println("Exception eeeeeeeeee" + e);
		}
	}

	/**
	 * The order is load, play, stop, reset, so a play set together with a stop starts in a pass
	 * and is stopped later in that same pass.
	 */
	public synchronized void run() {
		while (true) {
			if (sound_load != -1) {
				System.out.println("sound_load" + sound_load);
				loadSounds();
				sound_load = -1; // Clear flag
			}

			if (sound_play != -1) {
				playTrack(sound_play);
				sound_play = -1; // Clear flag
			}

			if (sound_stop) {
				stopPlayback();
				sound_stop = false;
			}

			if (resetRequest != -1) {
				releaseSounds();
				resetRequest = -1; // Clear flag
			}

			try {
				notifyAll(); // wakes a request waiting for its flag to clear
				wait();
			} catch (Exception e) {
				System.out.println(e);
			}
		}
	}

	/**
	 * The mask is replaced, not merged; loadSounds first releases the old sounds, so only the
	 * latest mask stays in memory.
	 */
	final synchronized void requestLoad(long mask) {
		while (sound_load != -1) {
			waitForWorker();
		}
		sound_load = 0;
		loadMask = mask;
		notifyAll();
	}

	final synchronized void requestPlay(int index) {
		System.out.println("indexindexindexindex" + index);
		// A while loop is used because wait() can return before the worker clears the flag, for
		// example after another caller's notifyAll.
		while (sound_play != -1) {
			waitForWorker();
		}
		sound_play = index;
		notifyAll();
	}

	final synchronized void requestStop() {
		while (sound_stop) {
			waitForWorker();
		}
		sound_stop = true;
		notifyAll();
	}

	/** Gives up the monitor until the worker has taken a request. */
	private void waitForWorker() {
		try {
			wait();
		} catch (InterruptedException e) {
		}
	}

	final synchronized void requestReset() {
		resetRequest = 0;
		notifyAll();
	}

	final void prepareMidi() {
		try {
			// Rewinding the shared stream matters because an earlier reader would otherwise leave
			// it at its end. prepareMidi reads tracks[0] and tracks[5], so both need their bits in
			// the load mask.
			tracks[0].reset();
			midi[0] = Manager.createPlayer(tracks[0], "audio/midi");
			midi[0].realize();
			midi[0].prefetch();

			tracks[5].reset();
			midi[1] = Manager.createPlayer(tracks[5], "audio/midi");
			midi[1].realize();
			midi[1].prefetch();

			playingIndex = -1;
		} catch (Exception e) {
			System.out.println("eeeeee" + e);
		}
	}

	static private Player trackPlayer;

	final void playTrack(int index) {
		if (!GameCanvas.soundEnabled)
			return;
		// An index past the loaded count throws inside the try, and the exception is only printed.
		if (index < 0)
			return;
		try {
			// a running sound is not interrupted by one with a lower or equal index
			if (tracks[index] == null
					|| (trackPlayer != null && trackPlayer.getState() == Player.STARTED && playingIndex >= index)) {
				return;
			}

			if (trackPlayer != null) {
				trackPlayer.close();

				trackPlayer = null;
				playingIndex = -1;
			}

			if (index == 0 || index == 5) {
				if (index == 0) {
					stopPlayback();
					midi[0].start();

					return;
				} else if (index == 5) {
					stopPlayback();
					midi[1].start();
				}
				return;
			}

			tracks[index].reset();
			trackPlayer = Manager.createPlayer(tracks[index], "audio/midi");
			trackPlayer.realize();
			playingIndex = index;
			trackPlayer.addPlayerListener(this);
			trackPlayer.start();
			playingIndex = index;
			currentTrack = index;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The prepared players are stopped, not closed, so sounds 0 and 5 can start again; the
	 * per-index player is closed and playTrack must create a new one.
	 */
	static final void stopPlayback() {
		try {
			midi[0].stop();
			midi[1].stop();
		} catch (Exception e) {

		}

		if (trackPlayer != null) {
			trackPlayer.close();
			playingIndex = -1;
			currentTrack = -1;
		}
	}

	static final void releaseSounds() {
		if (trackPlayer != null) {
			trackPlayer.close();
		}
		// Until the next load, playTrack throws on the null array and only prints the trace; the
		// prepared players for sounds 0 and 5 are left as they are.
		tracks = null;
		trackPlayer = null;

		playingIndex = -1;
	}
}
