/*
 * Tests level 4's hazards by driving the game tick by tick through Play. Each test reloads the
 * level, resets lives, places the player with Play.put, then presses keys or ticks until a
 * condition holds within a tick budget. Actors are reached by their index in the actor table, so
 * the constants hold only while the level keeps its actor order.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Level 4's hazards: the lamp shot down on a guard, the charge that blows the wall open, the flood. */
public class HazardTest {
	static final int HOSTAGE = 8, GUARD_H = 9, LAMP = 10, CHARGE = 17, WALL = 18, GUARD_X = 19, FLOOD = 21;

	static void start() throws Exception {
		Play.start(4);
		// Lives are static on GameCanvas, so they are fixed here and each test starts with the
		// same number of retries.
		GameCanvas.lives = GameTuning.retryLimit;
	}

	/** Aims from the stance (0), tilted up by the key if it is not 0, and shoots (5). */
	static void shoot(int tilt) {
		Play.press(Play.AIM);
		// Play.press already holds the key one tick and runs one more after release, so these
		// extra ticks let the aim take before the next key.
		Play.run(3);
		if (tilt != 0) {
			Play.press(tilt);
			Play.run(2);
		}
		Play.press(Play.FIRE);
	}

	@Test
	public void theLampShotFromTheDarkFallsOnTheGuardWhoHoldsTheHostage() throws Exception {
		start();
		Monster guard = (Monster) Play.actor(GUARD_H);
		Play.put(506, 199);
		Play.run(10);
		shoot(Canvas.KEY_NUM3);
		// Play.until checks before each tick and once more at the end, so these pass only if the
		// state is reached within the given number of ticks.
		assertTrue(Play.until(20, () -> Play.actor(LAMP).animId == 1));
		assertTrue(Play.until(60, () -> guard.animId == 69));
		assertEquals(0, guard.health);
		// The guard is felled without the alarm going off.
		assertFalse(GameCanvas.alarmActive);
		assertEquals(7, Play.actor(HOSTAGE).animId);
	}

	@Test
	public void theShotChargeBlowsTheWallOpenAndFellsTheGuardBehindIt() throws Exception {
		start();
		Play.put(1130, 199);
		Play.run(10);
		assertEquals(-128, GameCanvas.getTile(1210, 170));
		shoot(0);
		// Setting bit 0x80 is the moment the blast clears the wall tile that read -128 before.
		assertTrue(Play.until(20, () -> (Play.actor(CHARGE).flags & 0x80) != 0));
		assertEquals(0, GameCanvas.getTile(1210, 170));
		assertTrue(Play.until(40, () -> !Play.actor(WALL).active));
		assertEquals(14, Play.actor(WALL).animId);
		assertTrue(Play.until(40, () -> !Play.actor(GUARD_X).active));
		assertEquals(8, Play.actor(GUARD_X).animId);
		Play.canvas.keyPressed(Play.RIGHT);
		boolean through = Play.until(60, () -> Play.player().posX > 1260);
		// The key is released before the assert, so a failure does not leave it held on the shared
		// canvas.
		Play.canvas.keyReleased(Play.RIGHT);
		assertTrue(through);
	}

	@Test
	public void aChargeFacingLeftSparesTheGuardBehindTheWall() throws Exception {
		start();
		Actor charge = Play.actor(CHARGE);
		Monster guard = (Monster) Play.actor(GUARD_X);
		// as a charge set facing left, that no guard is told of
		charge.facingLeft = true;
		charge.params[0] = -1;
		// the guard of the crate's room is gone
		Play.actor(14).deactivate(true);
		Play.put(1100, 199);
		Play.run(10);
		shoot(0);
		assertTrue(Play.until(20, () -> (charge.flags & 0x80) != 0));
		Play.run(5);
		// Neither the guard nor the player loses health, so the blast reached nobody.
		assertEquals(100, guard.health);
		assertEquals(140, Play.player().health);
	}

	@Test
	public void theFloodRisesFromItsTriggerDrownsAPlayerWhoStaysAndIsGoneOnTheRetry() throws Exception {
		start();
		Actor flood = Play.actor(FLOOD);
		Play.actor(GUARD_X).deactivate(true);
		// The first put at x 1080 matters: it is where the retry later returns the player.
		Play.put(1080, 199);
		Play.put(1320, 199);
		Play.run(5);
		assertFalse(flood.active);
		Play.hold(Play.RIGHT, 6);
		assertTrue(flood.active);
		assertSame(flood, Actor.focusActor);
		int y = flood.posY;
		Play.run(20);
		// The flood rose 10 px in 20 ticks, one pixel every two ticks.
		assertEquals(y - 10, flood.posY);
		assertTrue(Play.until(200, () -> Play.player().stamina < 100));
		assertTrue(flood.posY < 166);
		assertTrue(Play.until(200, () -> Play.player().health == 0));
		// After the death the retry restores the player at x 1080, clears the focus, deactivates
		// the flood and sets it back to y 250.
		assertTrue(Play.until(60, () -> Play.player().health > 0));
		assertEquals(1080, Play.player().posX);
		assertNull(Actor.focusActor);
		assertFalse(flood.active);
		assertEquals(250, flood.posY);
		Play.run(20);
		assertEquals(100, Play.player().stamina);
	}
}
