import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Sound: the tracks load from /sound and the alarm requests its track, unless sound is off. The
 * MIDlet runs in MicroEmulator's own class loader (which lets SoundPlayer open "/sound"), so the
 * game is reached through that loader.
 */
public class SoundTest {
	static Class<?> game, sound;

	static Field field(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	static Object get(Class<?> c, String name) throws Exception {
		return field(c, name).get(null);
	}

	static void set(Class<?> c, String name, Object value) throws Exception {
		field(c, name).set(null, value);
	}

	/** Raises the alarm and tells which track plays once the sound thread had the time it needs. */
	static Object alarmTrack(int waits) throws Exception {
		set(game, "alarmActive", false);
		game.getMethod("raiseAlarm").invoke(null);
		for (int i = 0; i < waits && ((Integer) get(sound, "currentTrack") != 11 || (Integer) get(sound, "sound_play") != -1); i++) {
			Thread.sleep(20);
		}
		assertEquals(-1, get(sound, "sound_play"));
		return get(sound, "currentTrack");
	}

	@Test
	public void tracksLoadAndTheAlarmPlaysItsTrackOnlyWithSoundOn() throws Exception {
		Headless.main(new String[] {"GloftSCDA"});
		for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == null; i++) {
			Thread.sleep(20);
		}
		ClassLoader loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
		game = loader.loadClass("GameCanvas");
		sound = loader.loadClass("SoundPlayer");
		int count;
		try (InputStream in = SoundTest.class.getResourceAsStream("/sound")) {
			count = in.read();
		}
		for (int i = 0; i < 100 && (get(sound, "i_s") == null || (Integer) get(sound, "sound_load") != -1); i++) {
			Thread.sleep(20);
		}
		Object[] tracks = (Object[]) get(sound, "i_s");
		assertEquals(count, tracks.length);
		for (Object track : tracks) {
			assertNotNull(track);
		}

		set(game, "soundEnabled", false);
		assertEquals(-1, alarmTrack(10));
		set(game, "soundEnabled", true);
		set(game, "soundOff", true);
		assertEquals(-1, alarmTrack(10));
		assertEquals(-1, get(sound, "playingIndex"));
		set(game, "soundOff", false);
		assertEquals(11, alarmTrack(100));
		assertTrue((Boolean) get(game, "alarmActive"));
	}
}
