/*
 * Each test starts a level through the Play helper, puts the player somewhere, feeds keys and
 * ticks, then checks what the game holds: actors by index, front tiles, the alarm, the script id,
 * the exit target and the level. The `Play.until` calls are asserted, so each one fails its test
 * if the condition does not come true within the given number of ticks.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Level 4's aids, pickups and bystander: the item lying free, the panel and its ladder, the guard
 * who hands over his weapon, the crate thrown at a guard, the hostage, the companion who lifts the
 * player and rides the helicopter whose ride ends the level; and the exits that lead in and out.
 */
public class AidsTest {
	/**
	 * Indices into the level's actors, as `Play.actor` takes them.
	 */
	static final int ITEM = 2, LADDER = 4, GUARD_W = 6, HOSTAGE = 8, GUARD_H = 9, CRATE = 13, GUARD_C = 14,
			GUARD_X = 19, BUDDY = 23, HELI = 25;

	static void start() throws Exception {
		Play.start(4);
		// `lives` is static and outlives a test. Setting it back means a death in an earlier test
		// cannot change whether a failure here retries from the checkpoint or reloads the level.
		GameCanvas.lives = GameTuning.retryLimit;
	}

	/** Walks right until x, then lets go and waits until the player stands. */
	static void walkTo(int x) {
		Play.walkTo(Play.RIGHT, x);
		Play.run(10);
	}

	@Test
	public void theItemIsPickedUpOnTheWayAndThePanelLetsTheLadderDownOutOfTheCell() throws Exception {
		start();
		int count = Player.attackTable[3][0];
		walkTo(150);
		assertSame(Play.actor(ITEM), GameCanvas.heldItems[0]);
		// Picking the item up adds 4 to this entry of the attack table.
		assertEquals(count + 4, Player.attackTable[3][0]);
		Play.press(Play.FIRE);
		assertTrue(Play.until(40, () -> !Play.actor(LADDER).active));
		// `getTile` reads front tiles, so these asserts check that the ladder's cells now hold
		// tile 2 from row 110 down to row 190.
		assertEquals(2, GameCanvas.getTile(190, 110));
		assertEquals(2, GameCanvas.getTile(190, 190));
		walkTo(183);
		Play.hold(Play.UP, 60);
		assertEquals(99, Play.player().posY);
	}

	@Test
	public void theGuardTakenFromBehindHandsOverHisWeapon() throws Exception {
		start();
		Play.put(284, 199);
		Play.run(10);
		// Mode 1 before the guard is taken; the weapon he hands over switches it to mode 2 and
		// sets the count to 9.
		assertEquals(1, Player.attackMode);
		Play.press(Play.AIM);
		Play.run(3);
		Play.press(Play.FIRE);
		assertTrue(Play.until(30, () -> Player.attackMode == 2));
		assertEquals(9, Player.attackTable[2][0]);
		assertFalse(Play.actor(GUARD_W).active);
		assertFalse(GameCanvas.alarmActive);
	}

	@Test
	public void theCrateThrownFromTheDarkFellsTheGuard() throws Exception {
		start();
		Play.put(756, 199);
		Play.press(Play.FIRE);
		assertTrue(Play.until(10, () -> Play.actor(CRATE).velX > 0));
		assertTrue(Play.until(20, () -> Play.actor(GUARD_C).animId == 54));
		// The crate is gone once the guard plays the animation it causes.
		assertFalse(Play.actor(CRATE).active);
		assertTrue(Play.until(100, () -> !Play.actor(GUARD_C).active));
		assertEquals(37, Play.actor(GUARD_C).animId);
		assertFalse(GameCanvas.alarmActive);
	}

	@Test
	public void theGuardWhoSeesThePlayerHurtsHisHostage() throws Exception {
		start();
		Actor hostage = Play.actor(HOSTAGE);
		Play.put(535, 199);
		assertTrue(Play.until(60, () -> Play.actor(GUARD_H).mode == 90));
		assertTrue(Play.until(20, () -> hostage.animId == 9));
		assertTrue(hostage.facingLeft);
		assertTrue(Play.until(30, () -> hostage.animId == 8));
	}

	@Test
	public void theCompanionLiftsThePlayerOntoTheRoofAndRidesTheHelicopterThatEndsTheLevel() throws Exception {
		start();
		Player p = Play.player();
		Actor buddy = Play.actor(BUDDY), heli = Play.actor(HELI);
		Play.actor(GUARD_X).deactivate(true);
		Play.put(1320, 199);
		walkTo(1380);
		assertTrue(Play.until(30, () -> p.animId == -29));
		Play.press(Play.UP);
		assertTrue(Play.until(30, () -> p.posY == 99 && p.animId == 0));
		walkTo(1550);
		Play.press(Play.FIRE);
		assertSame(heli, p.target);
		// Scene 0 starts as the player takes hold of the helicopter, and `scriptId` goes back to
		// -1 when `endScript` runs.
		assertEquals(0, GameCanvas.scriptId);
		assertTrue(Play.until(40, () -> GameCanvas.scriptId < 0));
		assertEquals(93, p.animId);
		// `levelCount` is read as an unsigned byte, so 1029 is never a level index.
		assertEquals(1029, GameCanvas.exitTarget);
		assertSame(heli, Play.actor(buddy.value));
		Play.hold(Play.UP, 10);
		assertTrue(p.posY < 90);
		// The player rides the helicopter: both share the same height.
		assertEquals(p.posY, heli.posY);
		assertTrue(buddy.posY < 99);
	}

	@Test
	public void upUnderTheHelicopterTakesHoldOfItWithoutJumping() throws Exception {
		start();
		Player p = Play.player();
		Play.actor(GUARD_X).deactivate(true);
		Play.put(1550, 99);
		Play.canvas.keyPressed(Play.UP);
		Play.run(1); // the tick that reads the press, before the scene takes the player over
		Play.canvas.keyReleased(Play.UP);
		assertSame(Play.actor(HELI), p.target);
		assertEquals(0, GameCanvas.scriptId);
		assertEquals(0, p.animId);
	}

	@Test
	public void levelThreesExitLeadsToLevelFourWhoseRideLeadsBackToLevelZeroDry() throws Exception {
		Play.start(3);
		Play.put(4700, 120);
		assertTrue(Play.until(30, () -> GameCanvas.level == 4));
		Play.actor(GUARD_X).deactivate(true);
		Play.put(1340, 199);
		// Loading a level runs `resetFlow`, which clears `focusActor`; the assert below checks
		// that level 0 begins with none.
		assertSame(Play.actor(21), Actor.focusActor);
		Play.put(1550, 99);
		Play.press(Play.FIRE);
		assertTrue(Play.until(100, () -> GameCanvas.level == 0));
		assertNull(Actor.focusActor);
	}
}
