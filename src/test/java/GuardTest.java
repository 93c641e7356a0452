import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Level 1's guards: patrol, spotting (zones, hiding, darkness), the chase and attack, hits, the alarm. */
public class GuardTest {
	static Player p;
	static Monster a, b;

	/** Level 1 with its scene, which starts as the player walks in, skipped. */
	static void start() throws Exception {
		Play.start(1);
		Play.put(250, 199);
		Play.press(Play.SOFT);
		p = Play.player();
		a = (Monster) Play.actor(7);
		b = (Monster) Play.actor(8);
	}

	/** Guard A walks to the end of its path and back toward the player, and does not spot him. */
	static void patrolPassesThePlayer() {
		int x = a.posX;
		assertTrue(Play.until(150, () -> a.posX >= 454));
		assertTrue(a.posX > x);
		assertTrue(Play.until(100, () -> a.facingLeft && a.posX < 440));
		assertTrue(Play.until(100, () -> a.posX <= 326));
		assertEquals(0, a.phase);
		assertFalse(GameCanvas.alarmPending || GameCanvas.alarmActive);
	}

	@Test
	public void guardPatrolsPastTheHiddenPlayerThenSpotsChasesShootsAndFallsToTwoShots() throws Exception {
		start();
		Play.put(200, 199);
		Play.press(Play.UP);
		patrolPassesThePlayer();
		Play.press(Play.RIGHT);
		assertEquals(0, p.getSurfaceState());
		assertTrue(Play.until(5, () -> a.phase == 2));
		assertTrue(Play.until(GameCanvas.ALARM_DELAY + 2, () -> GameCanvas.alarmActive));
		Play.run(1);
		assertEquals(90, a.mode);
		assertTrue(Play.until(40, () -> p.health == 105));
		assertTrue(Play.until(20, () -> p.animId == 0));
		Play.press(Play.AIM);
		Play.run(3);
		Play.press(Play.FIRE);
		Play.run(12);
		assertEquals(50, a.health);
		Play.press(Play.FIRE);
		assertTrue(Play.until(12, () -> a.mode == 70));
		assertFalse(a.isAlive());
		assertTrue(Play.until(20, () -> a.category == 2));
	}

	@Test
	public void guardDoesNotSeeThePlayerInTheDarkCellsAheadOfHim() throws Exception {
		start();
		assertTrue(Play.until(300, () -> !b.facingLeft && b.posX < 420));
		Play.put(540, 199);
		assertTrue(p.isFloating());
		Play.run(15);
		assertEquals(0, a.phase + b.phase);
		assertFalse(GameCanvas.alarmPending || GameCanvas.alarmActive);
		GameCanvas.markArea(500, 40, 100, 160, true);
		assertTrue(Play.until(5, () -> b.phase == 2));
	}

	/** Guard A or guard B has the player in sight, or the alarm is up. */
	static boolean seen() {
		return a.phase + b.phase > 0 || GameCanvas.alarmPending || GameCanvas.alarmActive;
	}

	@Test
	public void aCarefulPlayerHidesFromBothGuardsAndSlipsThroughTheDarkUnseen() throws Exception {
		Play.start(1);
		p = Play.player();
		a = (Monster) Play.actor(7);
		b = (Monster) Play.actor(8);
		// The scene holds the player while both guards walk their rounds away from him.
		Play.walkTo(Play.RIGHT, 130);
		Play.run(4);
		assertTrue(Play.until(150, () -> GameCanvas.scriptId < 0));
		assertFalse(seen());
		// Into the first hiding spot as the guards wake, out behind guard A once it turns away.
		Play.walkTo(Play.RIGHT, 186);
		Play.run(4);
		Play.press(Play.UP);
		assertTrue(Play.until(300, () -> a.facingLeft));
		assertTrue(Play.until(300, () -> !a.facingLeft));
		assertFalse(seen());
		Play.press(Play.DOWN);
		// Behind guard A to the second spot, before guard B turns at the end of its round.
		Play.walkTo(Play.RIGHT, 426);
		Play.run(4);
		Play.press(Play.UP);
		assertFalse(seen());
		// Guard B walks back over the hidden player; behind it, on into the dark and the next hall.
		assertTrue(Play.until(300, () -> b.facingLeft));
		assertTrue(Play.until(300, () -> b.posX < 430));
		Play.press(Play.DOWN);
		Play.canvas.keyPressed(Play.RIGHT);
		assertTrue(Play.until(100, () -> !b.facingLeft || p.posX > 600));
		assertTrue(p.isFloating());
		assertTrue(Play.until(100, () -> p.posX > 620));
		Play.canvas.keyReleased(Play.RIGHT);
		assertFalse(seen());
	}

	@Test
	public void aGuardWhoComesUpToThePlayerInTheDarkGrowsSuspiciousAndStopsTheMusic() throws Exception {
		start();
		Play.keepSoundRequests();
		GameCanvas.markArea(460, 100, 40, 100, false);
		Play.put(480, 199);
		assertTrue(Play.until(150, () -> a.phase == 1 || b.phase == 1));
		assertTrue(SoundPlayer.sound_stop);
		assertFalse(GameCanvas.alarmPending || GameCanvas.alarmActive);
	}

	@Test
	public void guardDoesNotSeeThePlayerInAnotherZone() throws Exception {
		start();
		assertTrue(Play.until(300, () -> a.posX >= 454 && !a.facingLeft));
		Play.put(610, 199);
		Play.run(10);
		assertEquals(0, a.phase);
		assertFalse(GameCanvas.alarmPending || GameCanvas.alarmActive);
		Play.put(480, 199);
		assertTrue(Play.until(5, () -> a.phase == 2));
	}

	@Test
	public void theAlarmSendsEveryGuardAfterThePlayer() throws Exception {
		start();
		Play.put(300, 199);
		assertFalse(a.facingLeft);
		GameCanvas.raiseAlarm();
		Play.run(1);
		assertEquals(90, a.mode);
		assertEquals(90, b.mode);
		assertEquals(2, a.phase);
		assertTrue(a.facingLeft);
	}
}
