/*
 * Plays level 0's combat through keys and checks the results on the player, the guard and the
 * game's counters. start() leaves the player in the guard's room behind the guard, and the tests
 * share the static p and guard that it sets. killedByTheGuard() raises the alarm, waits through
 * one 35-point hit, the death and the retry, and then reads p again so later checks see the player
 * after the retry. The remaining tests cover grabbing and throwing the guard, the aimed shot and
 * its counter, the chest's stored item, and retries from the checkpoint or from the level start.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The player's combat on level 0: grab and throw, aim and shoot, the stored item, hits, death and retry. */
public class CombatTest {
	static Player p;
	static Monster guard;

	/** Level 0 with the player in the guard's room, the guard walking away from him. */
	static void start() throws Exception {
		Play.start(0);
		p = Play.player();
		guard = (Monster) Play.actor(16);
		Play.put(1100, 199);
		// Waits until the guard has walked past x 1125, away from the player at 1100, so that
		// tests starting from here are behind him.
		assertTrue(Play.until(100, () -> guard.posX > 1125));
	}

	/** Dies at the hands of the alarmed guard and waits for the retry. */
	static void killedByTheGuard() {
		Play.put(1150, 199);
		// The alarm turns the guard on the player; the first hit must take exactly 35 health
		// before the wait for the death and the retry.
		GameCanvas.raiseAlarm();
		int hp = p.health;
		assertTrue(Play.until(60, () -> p.health < hp));
		assertEquals(hp - 35, p.health);
		assertTrue(Play.until(200, () -> p.health == 0));
		assertTrue(Play.until(60, () -> Play.player().health > 0));
		p = Play.player();
	}

	@Test
	public void grabsAGuardFromBehindCarriesAndThrowsHim() throws Exception {
		start();
		// Standing 20 px behind the guard, FIRE and 6 ticks must leave the guard held as the
		// target, no longer alive and at the player's x.
		Play.put(guard.posX - 20, 199);
		Play.press(Play.FIRE);
		Play.run(6);
		assertSame(guard, p.target);
		assertFalse(guard.isAlive());
		assertEquals(p.posX, guard.posX);
		int x = p.posX;
		// Twelve ticks of RIGHT carry the guard along, so his x still matches the player's.
		Play.hold(Play.RIGHT, 12);
		assertTrue(p.posX > x);
		assertEquals(p.posX, guard.posX);
		Play.run(5);
		Play.press(Play.FIRE);
		Play.run(20);
		assertNull(p.target);
		assertEquals(70, guard.mode);
		assertEquals(2, guard.category);
		assertEquals(0, p.animId);
	}

	@Test
	public void aimsAndShootsTheGuardSpendingAShot() throws Exception {
		start();
		assertTrue(Play.until(100, () -> guard.posX > 1160));
		Play.press(Play.AIM);
		Play.run(3);
		Play.press(Play.FIRE);
		// One shot leaves both the shot counter and hud[4] at 11, so the hud mirrors the counter.
		assertEquals(11, Player.attackTable[1][0]);
		assertEquals(11, GameCanvas.hud[4]);
		assertTrue(Play.until(15, () -> !guard.isAlive()));
		assertEquals(70, guard.mode);
		// The kill flashes the screen.
		assertTrue(GameCanvas.pendingEffect > 0);
		assertEquals(0xffffff, Play.pixel(Play.frame(), 31, 100));
	}

	@Test
	public void theLastShotLeavesTheStanceAndThenNothingFires() throws Exception {
		start();
		Play.press(Play.AIM);
		Play.run(3);
		// Twelve shots, 12 ticks apart, use the whole supply: one shot leaves 11, so twelve shots
		// bring it from 12 to 0.
		for (int i = 0; i < 12; i++) {
			Play.press(Play.FIRE);
			Play.run(12);
		}
		assertEquals(0, Player.attackTable[1][0]);
		assertEquals(0, GameCanvas.hud[4]);
		assertEquals(0, p.animId);
		// With no shots left, AIM and FIRE start no stance or shot: animId and the counter both
		// stay at 0.
		Play.press(Play.AIM);
		Play.press(Play.FIRE);
		Play.run(5);
		assertEquals(0, p.animId);
		assertEquals(0, Player.attackTable[1][0]);
	}

	@Test
	public void opensTheChestAndThrowsTheStoredItem() throws Exception {
		Play.start(0);
		p = Play.player();
		Actor item = Play.actor(10);
		Play.put(915, 199);
		// Keeps the sound request so SoundPlayer.sound_play still reads 13 after the chest opens.
		Play.keepSoundRequests();
		Play.press(Play.FIRE);
		assertTrue(Play.until(40, () -> GameCanvas.heldItems[0] == item));
		assertEquals(13, SoundPlayer.sound_play);
		int count = GameCanvas.vars[22];
		assertTrue(count > 0);
		Play.run(5);
		// THROW empties the first held slot, lowers the count in vars[22] by one and lands the
		// item past x 960 on the floor at y 199.
		Play.press(Play.THROW);
		Play.run(10);
		assertNull(GameCanvas.heldItems[0]);
		assertEquals(count - 1, GameCanvas.vars[22]);
		assertTrue(item.posX > 960);
		assertEquals(199, item.posY);
	}

	@Test
	public void hitsLowerHealthAndDeathRetriesFromTheLastCheckpoint() throws Exception {
		start();
		// The retry must bring the player back to x 970, where he stands before the death.
		Play.put(970, 199);
		int lives = GameCanvas.lives;
		killedByTheGuard();
		assertEquals(970, p.posX);
		assertEquals(199, p.posY);
		assertEquals(140, p.health);
		assertEquals(lives - 1, GameCanvas.lives);
		assertEquals(0, GameCanvas.level);
	}

	@Test
	public void withNoRetriesLeftTheLevelStartsOver() throws Exception {
		start();
		Play.put(970, 199);
		// Deaths while lives remain retry in place; the next death, with none left, restarts the
		// level at x 40 and refills lives to retryLimit.
		while (GameCanvas.lives > 0) {
			killedByTheGuard();
		}
		killedByTheGuard();
		assertEquals(40, p.posX);
		assertEquals(140, p.health);
		assertEquals(GameTuning.retryLimit, GameCanvas.lives);
	}
}
