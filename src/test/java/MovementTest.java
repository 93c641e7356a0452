/*
 * Tests the player's moves on level 0. Each test reloads the level through start, which also sets
 * p to the player of that load. Moves are made with held keys, and positions, animation ids and
 * hit boxes are checked after fixed tick counts or with Play.until.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The player's moves on level 0: walk, run, turn, crouch, jump, ladder, bars, pole, duct, hiding, water. */
public class MovementTest {
	static Player p;

	static void start() throws Exception {
		Play.start(0);
		p = Play.player();
	}

	@Test
	public void walksRunsTurnsCrouchesAndJumps() throws Exception {
		start();
		Play.canvas.keyPressed(Play.RIGHT);
		boolean walks = Play.until(10, () -> p.animId == 5);
		// The right key stays held from the walk into the run; both checks must pass before the
		// key is released.
		boolean runs = Play.until(20, () -> p.animId == 4);
		int x = p.posX;
		Play.run(5);
		Play.canvas.keyReleased(Play.RIGHT);
		assertTrue(walks && runs);
		// Five ticks of running moved the player 20 px, 4 px a tick.
		assertEquals(x + 20, p.posX);
		Play.run(20);
		Play.press(Play.LEFT);
		Play.run(10);
		assertTrue(p.facingLeft);
		// The hit box's top is at -39 standing and -23 crouching, 16 px lower.
		assertEquals(-39, p.hitBox[1]);
		Play.press(Play.DOWN);
		Play.run(10);
		assertEquals(-23, p.hitBox[1]);
		Play.press(Play.UP);
		Play.run(10);
		assertEquals(-39, p.hitBox[1]);
		// UP from standing jumps: y rises above 175, then lands back at 199 in animation 0.
		Play.press(Play.UP);
		assertTrue(Play.until(20, () -> p.posY < 175));
		assertTrue(Play.until(40, () -> p.posY == 199 && p.animId == 0));
	}

	@Test
	public void climbsTheLadderOntoThePlatform() throws Exception {
		start();
		Play.put(190, 199);
		// Holding UP for 80 ticks climbs to the platform at y 99, which stays the same while
		// walking right on it.
		Play.hold(Play.UP, 80);
		assertEquals(99, p.posY);
		Play.hold(Play.RIGHT, 10);
		assertEquals(99, p.posY);
		assertTrue(p.posX > 195);
	}

	@Test
	public void hangsFromTheBarsMovesHandOverHandAndLetsGo() throws Exception {
		start();
		Play.put(540, 199);
		Play.press(Play.UP);
		Play.run(10);
		assertTrue(p.posY < 190);
		int x = p.posX;
		Play.hold(Play.RIGHT, 20);
		assertTrue(p.posX > x + 10);
		Play.press(Play.DOWN);
		Play.run(20);
		assertEquals(199, p.posY);
		x = p.posX;
		Play.hold(Play.RIGHT, 10);
		assertTrue(p.posX > x);
	}

	@Test
	public void slidesDownThePole() throws Exception {
		start();
		Play.put(425, 99);
		Play.hold(Play.RIGHT, 30);
		// Walking right from the platform stops on the pole at x 470, partway down.
		assertEquals(470, p.posX);
		assertTrue(p.posY > 99 && p.posY < 199);
		Play.hold(Play.DOWN, 60);
		assertEquals(199, p.posY);
		assertEquals(0, p.animId);
	}

	@Test
	public void hangsUnderTheDuctDropsShufflesToTheHatchAndClimbsThrough() throws Exception {
		start();
		Play.put(690, 199);
		Play.press(Play.UP);
		Play.run(5);
		// Hanging puts the player at y 189, 10 px above the floor.
		assertEquals(189, p.posY);
		Play.press(Play.DOWN);
		assertTrue(Play.until(30, () -> p.posY == 199 && p.animId == 0));
		Play.press(Play.UP);
		Play.hold(Play.RIGHT, 40);
		Play.run(5);
		assertEquals(189, p.posY);
		// posX / 20 gives 37, so x lies from 740 to 759.
		assertEquals(37, p.posX / 20);
		Play.press(Play.UP);
		assertTrue(Play.until(20, () -> p.animId == 0));
		assertEquals(139, p.posY);
	}

	@Test
	public void hidesOnTheGreenSpotAndStepsOut() throws Exception {
		start();
		Play.put(815, 199);
		Play.press(Play.UP);
		Play.run(10);
		// The surface state is 1 while hidden and 0 again after stepping out.
		assertEquals(1, p.getSurfaceState());
		Play.hold(Play.RIGHT, 5);
		assertEquals(0, p.getSurfaceState());
	}

	@Test
	public void wadesThroughWaterWithoutRunning() throws Exception {
		start();
		Play.put(862, 199);
		Play.canvas.keyPressed(Play.RIGHT);
		// Running is animation 4, which must not show within 16 ticks in the water.
		boolean runs = Play.until(16, () -> p.animId == 4);
		Play.canvas.keyReleased(Play.RIGHT);
		assertFalse(runs);
		assertTrue(p.posX > 880);
	}

	@Test
	public void staminaDrainsWithTheHeadUnderWaterThenHealth() throws Exception {
		start();
		Play.put(875, 199);
		// Crouching puts the head under water, so stamina drains and, once it is spent, health
		// goes down.
		Play.press(Play.DOWN);
		Play.run(20);
		assertTrue(p.stamina < 100);
		assertTrue(GameCanvas.staminaShown);
		assertTrue(Play.until(60, () -> p.health < 140));
	}
}
