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
		Play.canvas.keyPressed(Play.RIGHT);
		assertTrue(Play.until(100, () -> Play.player().posX >= x));
		Play.canvas.keyReleased(Play.RIGHT);
		assertTrue(Play.until(10, () -> Play.player().animId == 0));
	}

	@Test
	public void theVaultsChargesOpenTheDoorWhoseSceneWakesTheEndThatFadesOut() throws Exception {
		Play.start(1);
		Actor end = Play.actor(19), relay = Play.actor(30), charge = Play.actor(31), cp = Play.actor(33),
				scene = Play.actor(35);
		Play.put(2030, 199);
		Play.put(2030, 199);
		assertFalse(relay.active);
		// walking in wakes the relay post
		walk(2095);
		assertTrue(relay.active);
		assertEquals(12, GameCanvas.vars[12]);
		Play.press(Play.FIRE);
		assertTrue(Play.until(40, () -> relay.animId == 1));
		assertTrue(charge.active && cp.active);
		walk(2155);
		Play.press(Play.FIRE);
		assertTrue(GameCanvas.getTile(2210, 180) < 0);
		assertTrue(Play.until(40, () -> GameCanvas.getTile(2210, 180) == 0));
		assertEquals(1, Play.player().progress);
		assertEquals(11, charge.animId);
		// the open door starts scene 1, which shows the way out and holds the player
		assertTrue(Play.until(20, () -> GameCanvas.scriptId == 1));
		assertSame(scene, GameCanvas.cameraActor);
		assertTrue(Play.until(30, () -> GameCanvas.cameraX == 2180));
		assertEquals(2160, Play.player().posX);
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
