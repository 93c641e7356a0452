import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The alarm devices of level 1: the sensor, the beam and the watcher raise the alarm. */
public class AlarmTest {

	@Before
	public void level1() throws Exception {
		Play.start(1);
		// The hall's scene starts once its trigger is in view: skip it, out of the guards' sight.
		Play.put(150, 199);
		Play.press(Play.SOFT);
		// The guard of the second hall would spot the player as well.
		Play.actor(15).deactivate(true);
	}

	@Test
	public void sensorRaisesTheAlarmOnceThePlayerStaysOnIt() {
		Play.put(790, 199);
		Play.run(GameCanvas.ALARM_DELAY - 5);
		assertTrue(GameCanvas.alarmPending);
		assertFalse(GameCanvas.alarmActive);
		assertTrue(Play.until(10, () -> GameCanvas.alarmActive));
	}

	@Test
	public void steppingOffTheSensorStartsTheCountAgain() {
		Play.put(790, 199);
		Play.run(13);
		Play.put(740, 199);
		Play.run(2);
		assertFalse(GameCanvas.alarmPending);
		Play.put(790, 199);
		Play.run(13);
		assertTrue(GameCanvas.alarmPending);
		assertFalse(GameCanvas.alarmActive);
	}

	@Test
	public void beamHitsThePlayerAndRaisesTheAlarmAtOnce() {
		Play.put(1160, 199);
		assertTrue(Play.until(20, () -> GameCanvas.alarmActive));
		assertTrue(Play.player().health < 140);
	}

	@Test
	public void aPlayerUnderTheBeamWaitsForItsBlinkAndGoesOnOnceItTurnsAway() {
		Actor beam = Play.actor(16);
		Play.put(1110, 199);
		assertFalse(beam.facingLeft);
		assertTrue(Play.until(80, () -> beam.animId == 7));
		assertTrue(Play.until(20, () -> beam.facingLeft));
		Play.canvas.keyPressed(Play.RIGHT);
		assertTrue(Play.until(60, () -> !beam.active));
		Play.canvas.keyReleased(Play.RIGHT);
		assertEquals(140, Play.player().health);
		assertFalse(GameCanvas.alarmActive || GameCanvas.alarmPending);
	}

	@Test
	public void watcherRaisesTheAlarmOnlyOnAPlayerInItsRay() {
		Play.put(740, 199);
		Play.run(30);
		assertFalse(GameCanvas.alarmActive || GameCanvas.alarmPending);
		// The watcher looks in turns of 40 ticks with pauses of 30.
		Play.put(700, 199);
		assertTrue(Play.until(40, () -> GameCanvas.alarmActive));
	}

	@Test
	public void aSweepingWatcherSwingsToBothEndsOfItsArc() {
		Actor watcher = Play.actor(13);
		// a watcher that sweeps 30 degrees each way, 2 degrees a tick: a retry sets it up again
		watcher.params[1] = 0;
		watcher.params[2] = 30;
		watcher.params[3] = 32;
		GameCanvas.endLevel(6);
		Play.run(2);
		Play.actor(15).deactivate(true);
		Play.put(740, 199);
		int low = 0, high = 0;
		for (int i = 0; i < 100; i++) {
			Play.run(1);
			low = Math.min(low, watcher.value >> 4);
			high = Math.max(high, watcher.value >> 4);
		}
		assertTrue(low <= -30 && high >= 30);
	}

	@Test
	public void theAlarmCalmsDownAfterItsTime() {
		Play.put(700, 199);
		assertTrue(Play.until(40, () -> GameCanvas.alarmActive));
		Play.put(740, 199);
		Play.run(GameCanvas.ALARM_TICKS - 10);
		assertTrue(GameCanvas.alarmActive);
		Play.run(10);
		assertFalse(GameCanvas.alarmActive);
	}
}
