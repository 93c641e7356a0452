/*
 * Starts level 2, where the alternate sprites are on, and drives the player with held keys and
 * FIRE presses through Play. Tests watch positions, health and the shot actors in slots 6 to 13.
 * flyingShot returns the first active one of those slots, so a null result means no shot is in
 * flight.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The alternate (swim) mode of level 2: swimming with the keys, pooled shots, divers that shoot. */
public class SwimTest {

	static Actor flyingShot() {
		for (int i = 6; i <= 13; i++) {
			if (Play.actor(i).active) {
				return Play.actor(i);
			}
		}
		return null;
	}

	@Test
	public void playerSwimsWhereTheKeysSteer() throws Exception {
		Play.start(2);
		assertTrue(GameCanvas.useAltSprites);
		Player p = Play.player();
		int x = p.posX, y = p.posY;
		Play.hold(Play.RIGHT, 20);
		assertTrue(p.posX > x + 30);
		assertEquals(y, p.posY);
		Play.hold(Play.DOWN, 10);
		assertTrue(p.posY > y + 20);
		y = p.posY;
		Play.hold(Play.UP, 10);
		assertTrue(p.posY < y - 20);
		x = p.posX;
		Play.hold(Play.LEFT, 15);
		assertTrue(p.facingLeft);
		assertTrue(p.posX < x);
	}

	@Test
	public void shotFliesFromThePoolAndGoesBackToIt() throws Exception {
		Play.start(2);
		Play.put(200, 120);
		assertEquals(null, flyingShot());
		Play.run(10);
		for (int i = 0; i < 10; i++) {
			assertTrue(Play.until(60, () -> Play.player().canAct));
			Play.press(Play.FIRE);
			Actor shot = flyingShot();
			// The value tells the shooter: 0 for the player's shot, 4 for a diver's below.
			assertEquals(0, shot.value);
			int x = shot.posX;
			Play.run(2);
			// 24 px in 2 ticks is 12 px a tick.
			assertEquals(x + 24, shot.posX);
			// Each of the ten shots has to go inactive again, so the pool is refilled after every
			// shot.
			assertTrue(Play.until(30, () -> !shot.active));
		}
	}

	@Test
	public void aPoolOfTwoShotsHandsThemOutInTurn() throws Exception {
		Play.start(2);
		// as on a level with two pooled shots
		for (int i = 2; i < 8; i++) {
			// Clearing entries 2 to 7 leaves a smaller pool, which is then expected to hand out
			// slots 7, 6, 7.
			Actor.freePool[i] = null;
		}
		Play.put(200, 120);
		Play.run(10);
		for (int i = 0; i < 3; i++) {
			// Waiting for no shot in flight makes each press take a fresh shot from the pool.
			assertTrue(Play.until(60, () -> Play.player().canAct && flyingShot() == null));
			Play.press(Play.FIRE);
			assertSame(Play.actor(i % 2 == 0 ? 7 : 6), flyingShot());
		}
	}

	@Test
	public void diverShootsThePlayerInFrontOfItOnly() throws Exception {
		Play.start(2);
		// At x 380 the player is not in front of the diver: no shot in 60 ticks, and health stays
		// at 140.
		Play.put(380, 80);
		Play.run(60);
		assertEquals(null, flyingShot());
		assertEquals(140, Play.player().health);
		Play.start(2);
		Play.put(520, 80);
		assertTrue(Play.until(60, () -> flyingShot() != null));
		Actor shot = flyingShot();
		assertEquals(4, shot.value);
		// The hit lowers health and takes the shot out of play.
		assertTrue(Play.until(20, () -> Play.player().health < 140));
		assertFalse(shot.active);
	}
}
