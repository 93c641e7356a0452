import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Level 1's security wing: the timed lamp (23), the alarm drone (30) at its beacon, the dark hall's light (59). */
public class SecurityTest {
	static Actor lamp, drone;

	static void start(int x) throws Exception {
		Play.start(1);
		GameCanvas.lives = GameTuning.retryLimit;
		lamp = Play.actor(25);
		drone = Play.actor(26);
		// the first put leaves the hall's zone; the second puts the camera on the player at once
		Play.put(x, 199);
		Play.put(x, 199);
	}

	@Test
	public void aCarefulPlayerCrossesTheLampWhileItIsDarkAndItsLitBeamBringsTheDrone() throws Exception {
		start(1890);
		// on: its cells are lit and its beam is up; off: they are dark and the beam is down
		assertTrue(Play.until(120, () -> lamp.mode == 0 && lamp.animId == 12));
		assertEquals(1, GameCanvas.getBackTile(1930, 150));
		assertTrue(Play.until(80, () -> lamp.mode == 1));
		assertEquals(0, GameCanvas.getBackTile(1930, 150));
		Play.walkTo(Play.RIGHT, 2000);
		assertFalse(GameCanvas.alarmActive || GameCanvas.alarmPending);
		// back into the beam once it is lit: the alarm, and the drone comes to the beacon and fires
		assertTrue(Play.until(120, () -> lamp.mode == 0));
		Play.walkTo(Play.LEFT, 1950);
		assertTrue(GameCanvas.alarmActive);
		assertTrue(Play.until(40, () -> Play.player().health == 70));
		assertEquals(1940, drone.posX);
		assertEquals(139, drone.posY);
	}

	@Test
	public void aShotPutsTheLampOutForGood() throws Exception {
		start(1880);
		Play.run(10);
		Play.press(Play.FIRE);
		assertTrue(Play.until(30, () -> lamp.mode == 2));
		Play.run(200);
		assertEquals(14, lamp.animId);
		Play.walkTo(Play.RIGHT, 1960);
		assertFalse(GameCanvas.alarmActive);
		assertEquals(0, GameCanvas.getBackTile(1930, 150));
	}

	@Test
	public void theDarkHallShowsAndHidesAsDarkWhileItsLightIsAwake() throws Exception {
		start(1690);
		assertEquals(-100, GameCanvas.lightLevel);
		assertTrue(Play.player().isFloating());
		assertEquals(0x10141c, Play.pixel(Play.frame(), 120, 150));
		Play.put(1420, 199);
		assertEquals(0, GameCanvas.lightLevel);
		assertFalse(Play.player().isFloating());
		assertEquals(0x283450, Play.pixel(Play.frame(), 120, 150));
	}
}
