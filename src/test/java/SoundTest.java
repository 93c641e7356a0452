import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.BeforeClass;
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

	@BeforeClass
	public static void start() throws Exception {
		Headless.main(new String[] {"GloftSCDA"});
		for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == null; i++) {
			Thread.sleep(20);
		}
		ClassLoader loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
		game = loader.loadClass("GameCanvas");
		sound = loader.loadClass("SoundPlayer");
		for (int i = 0; i < 100 && get(game, "sound") == null; i++) {
			Thread.sleep(20);
		}
	}

	/** Waits until the game's sound thread has taken every request it was handed. */
	static void awaitTaken() throws Exception {
		for (int i = 0; i < 100 && ((Integer) get(sound, "sound_load") != -1 || (Integer) get(sound, "sound_play") != -1
				|| (Boolean) get(sound, "sound_stop")); i++) {
			Thread.sleep(20);
		}
	}

	@Test
	public void tracksLoadAndTheAlarmPlaysItsTrackOnlyWithSoundOn() throws Exception {
		int count;
		try (InputStream in = SoundTest.class.getResourceAsStream("/sound")) {
			count = in.read();
		}
		for (int i = 0; i < 100 && get(sound, "tracks") == null; i++) {
			Thread.sleep(20);
		}
		awaitTaken();
		Object[] tracks = (Object[]) get(sound, "tracks");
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

	static void request(Object worker, String name, Object... args) throws Exception {
		for (Method m : sound.getDeclaredMethods()) {
			if (m.getName().equals(name)) {
				m.setAccessible(true);
				m.invoke(worker, args);
			}
		}
	}

	/** Two of a kind asked before the sound thread wakes: the second waits until the first is taken. */
	@Test(timeout = 10000)
	public void aRequestMadeBeforeTheLastIsTakenWaitsForIt() throws Exception {
		Object worker = get(game, "sound");
		awaitTaken();
		synchronized (worker) { // the sound thread can take none of them until all are made
			request(worker, "requestLoad", -1L);
			request(worker, "requestLoad", -1L);
			request(worker, "requestPlay", 13);
			request(worker, "requestPlay", 13);
			request(worker, "requestStop");
			request(worker, "requestStop");
		}
		awaitTaken();
		assertEquals(-1, get(sound, "sound_load"));
		assertEquals(-1, get(sound, "sound_play"));
		assertEquals(false, get(sound, "sound_stop"));
	}
}
