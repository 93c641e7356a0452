import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Objectives, scenes and the level's end: level 1's vault, where the sequencers (58) watch the
 * player, a door and a scene (19) between the charged posts (70, 67) and the end (61); and level 3's
 * charge zone (57) with its set-up (58), whose failed charge is retried like a death.
 */
public class FlowTest {

	static void walk(int x) {
		Play.walkTo(Play.RIGHT, x);
		assertTrue(Play.until(10, () -> Play.player().animId == 0));
	}

	@Test
	public void theVaultsChargesOpenTheDoorWhoseSceneWakesTheEndThatFadesOut() throws Exception {
		Play.start(1);
		Actor end = Play.actor(19), relay = Play.actor(30), charge = Play.actor(31), cp = Play.actor(33),
				scene = Play.actor(35), chest = Play.actor(40);
		Play.put(2020, 199);
		Play.put(2020, 199);
		assertFalse(chest.active);
		// walking in wakes the chest, and its opening the relay post
		walk(2080);
		assertTrue(chest.active);
		assertEquals(12, GameCanvas.vars[12]);
		assertFalse(relay.active);
		Play.press(Play.FIRE);
		assertTrue(Play.until(40, () -> chest.mode == 3));
		Play.run(1);
		assertTrue(relay.active);
		assertEquals(13, GameCanvas.vars[12]);
		walk(2118);
		Play.press(Play.FIRE);
		assertTrue(Play.until(40, () -> relay.animId == 1));
		assertTrue(charge.active && cp.active);
		walk(2165);
		Play.press(Play.FIRE);
		assertTrue(GameCanvas.getTile(2210, 180) < 0);
		assertTrue(Play.until(40, () -> GameCanvas.getTile(2210, 180) == 0));
		assertEquals(1, Play.player().progress);
		assertEquals(11, charge.animId);
		// the open door starts scene 1, which shows the way out and holds the player
		assertTrue(Play.until(20, () -> GameCanvas.scriptId == 1));
		assertSame(scene, GameCanvas.cameraActor);
		assertTrue(Play.until(30, () -> GameCanvas.cameraX == 2180));
		assertEquals(2170, Play.player().posX);
		assertEquals(0x80, end.flags & 0x80);
		assertTrue(Play.until(80, () -> GameCanvas.scriptId == -1));
		assertEquals(0, end.flags & 0x80);
		walk(2385);
		assertEquals(66, GameCanvas.exitTarget);
		Play.run(20);
		assertEquals(0, Play.pixel(Play.frame(), 120, 150));
		assertTrue(Play.until(30, () -> GameCanvas.level == 2));
	}

	@Test
	public void aSceneSwitchWithNoSceneToWatchWaitsAndOneWithNoneToWakeStillEnds() throws Exception {
		Play.start(1);
		Actor end = Play.actor(19), scene = Play.actor(35), after = Play.actor(36);
		// the scene's switch (58 kind 0) watching no scene waits
		after.params[2] = -1;
		Play.put(2360, 199);
		Play.put(2360, 199);
		assertTrue(after.active);
		// watching it again, with nothing to wake, it ends as the scene ends
		after.params[2] = 35;
		after.params[3] = -1;
		scene.activate();
		Play.press(Play.SOFT);
		assertEquals(0x80, after.flags & 0x80);
		assertEquals(0x80, end.flags & 0x80);
	}

	@Test
	public void aFallenGuardLeavesACheckpointPastHisRound() throws Exception {
		Play.start(1);
		GameCanvas.lives = GameTuning.retryLimit;
		Actor guard = Play.actor(15), cp = Play.actor(43);
		Play.put(830, 199);
		Play.put(830, 199);
		// behind guard C as he walks away, two shots
		assertTrue(Play.until(100, () -> guard.posX > 880));
		walk(860);
		Play.press(Play.AIM);
		Play.run(3);
		Play.press(Play.FIRE);
		Play.run(12);
		Play.press(Play.FIRE);
		assertTrue(Play.until(60, () -> (guard.flags & 0x80) != 0));
		Play.run(1);
		assertEquals(0, cp.flags & 0x80);
		assertEquals(14, GameCanvas.vars[12]);
		walk(1010);
		assertTrue((cp.flags & 0x80) != 0);
		GameCanvas.endLevel(6);
		Play.run(2);
		assertEquals(1000, Play.player().posX, 10);
	}

	@Test
	public void theChargeZoneHoldsTheSwimmerAndItsFailedChargeIsRetriedFromTheCheckpoint() throws Exception {
		Play.start(3);
		GameCanvas.lives = GameTuning.retryLimit;
		Actor zone = Play.actor(19);
		Play.put(2200, 120);
		Play.put(2400, 190);
		assertTrue(Play.player().frozen);
		assertEquals(1, GameCanvas.vars[14]);
		Play.hold(Play.RIGHT, 4);
		assertEquals(2400, Play.player().posX);
		assertTrue(Play.until(12, () -> !zone.active));
		assertEquals(16, GameCanvas.exitTarget);
		assertTrue(Play.until(45, () -> GameCanvas.lives == GameTuning.retryLimit - 1));
		assertEquals(3, GameCanvas.level);
		assertEquals(2200, Play.player().posX);
		assertFalse(Play.player().frozen);
	}
}
