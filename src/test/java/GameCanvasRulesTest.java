/*
 * Calls GameCanvas's static helpers directly and checks their results: random bounds, the angle
 * tables, integer roots, tile and zone lookups, per-tick key states and the exit countdown. The
 * maths tests need no level, but the map, key and exit tests first load one with Play.start,
 * because those helpers read the loaded map and the key state that each tick updates.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;
import java.util.TreeSet;

import org.junit.Test;

/** The GameCanvas rules the game rests on: maths, the map off its edges, keys and the exit countdown. */
public class GameCanvasRulesTest {

	@Test
	public void randomIncludesBothEndsInEitherOrder() {
		// The fixed seed makes the 400 draws repeat on every run; calls with the bounds in either
		// order must together cover 2, 3 and 4 and nothing else.
		GameCanvas.rnd = new Random(7);
		TreeSet<Integer> seen = new TreeSet<>();
		for (int i = 0; i < 200; i++) {
			seen.add(GameCanvas.random(2, 4));
			seen.add(GameCanvas.random(4, 2));
		}
		assertEquals("[2, 3, 4]", seen.toString());
		assertEquals(5, GameCanvas.random(5, 5));
	}

	@Test
	public void anglesWrapAndWalkBackToTheirPoint() {
		// With true the result is a sine scaled by 256: -90 gives -256, 450 wraps to 90 and gives
		// 256, and 390 wraps to 30 and gives 128. With false it is a cosine, so 30, -30 and -690
		// (that is, -690 + 720) all match.
		assertEquals(-256, GameCanvas.sinCos(-90, true));
		assertEquals(256, GameCanvas.sinCos(450, true));
		assertEquals(GameCanvas.sinCos(30, false), GameCanvas.sinCos(-30, false));
		assertEquals(GameCanvas.sinCos(30, false), GameCanvas.sinCos(-690, false));
		assertEquals(128, GameCanvas.sinCos(390, true));
		// Points in all four quadrants and on both negative axes: angleOf must return an angle in
		// 0 to 359, and distance times the scaled cosine and sine must rebuild x and y to within
		// 1, as in (30, 40) with distance 50.
		int[][] points = {{30, 40}, {-40, 30}, {-30, -40}, {40, -30}, {0, -50}, {-50, 0}, {5, 12}};
		for (int[] p : points) {
			int a = GameCanvas.angleOf(p[0], p[1]), d = GameCanvas.distance(p[0], p[1]);
			assertTrue(a >= 0 && a < 360);
			assertEquals(p[0], d * GameCanvas.sinCos(a, false) / 256.0, 1);
			assertEquals(p[1], d * GameCanvas.sinCos(a, true) / 256.0, 1);
		}
		assertEquals(5, GameCanvas.distance(-3, -4));
		// isqrt rounds down: 15 gives 3. At Integer.MAX_VALUE the root is 46340, because 46340² =
		// 2147395600 still fits, while 46341² = 2147488281 would not.
		assertEquals(3, GameCanvas.isqrt(15));
		assertEquals(4, GameCanvas.isqrt(16));
		assertEquals(46340, GameCanvas.isqrt(Integer.MAX_VALUE));
	}

	@Test
	public void mapIsOpenAboveSolidAroundAndTilesAreSetByRowsAndColumns() throws Exception {
		Play.start(1);
		// Above the map reads 0, which is open; left of x 0, at x 1520 and at y 240 read -128, so
		// the map is solid outside its bounds.
		assertEquals(0, GameCanvas.getTile(100, -5));
		assertEquals(-128, GameCanvas.getTile(-1, 100));
		assertEquals(-128, GameCanvas.getTile(1520, 100));
		assertEquals(-128, GameCanvas.getTile(100, 240));
		assertEquals(0, GameCanvas.getBackTile(540, 100));
		assertEquals(1, GameCanvas.getBackTile(-1, 100));
		assertEquals(1, GameCanvas.getZoneAt(100, 100));
		assertEquals(2, GameCanvas.getZoneAt(700, 100));
		assertEquals(0, GameCanvas.getZoneAt(100, -5));
		// The corner 45,65 is snapped to the tile at 40,60; 2 rows and 3 columns reach 99,99 but
		// not x 100 or y 100, which fits 20-pixel tiles with rows given before columns.
		GameCanvas.setTiles(45, 65, 2, 3, (byte) 9);
		assertEquals(9, GameCanvas.getTile(40, 60));
		assertEquals(9, GameCanvas.getTile(99, 99));
		assertEquals(0, GameCanvas.getTile(100, 60));
		assertEquals(0, GameCanvas.getTile(40, 100));
		GameCanvas.setTiles(1185, 65, 1, 3, (byte) 9);
		assertEquals(9, GameCanvas.getTile(1185, 65));
		assertEquals(-128, GameCanvas.getTile(5, 85));
		assertEquals(0, GameCanvas.getTile(25, 85));
	}

	@Test
	public void keysArePressedHeldHeldLongReleasedAndMaskedForOneTick() throws Exception {
		Play.start(0);
		int six = 32;
		Play.canvas.keyPressed(Play.RIGHT);
		Play.run(1);
		// Ticks since the press: the first reports the key down and held, and the second reports
		// it held only. maskKeys hides it for the current tick, and after 2 + (HOLD_LONG - 3)
		// ticks it is still not held long; one more tick, the HOLD_LONG-th, makes it so.
		assertTrue(GameCanvas.isKeyDown(six) && GameCanvas.isHeld(six));
		Play.run(1);
		assertFalse(GameCanvas.isKeyDown(six));
		assertTrue(GameCanvas.isHeld(six) && !GameCanvas.isHeldLong(six));
		GameCanvas.maskKeys(six);
		assertFalse(GameCanvas.isHeld(six));
		Play.run(GameCanvas.HOLD_LONG - 3);
		assertFalse(GameCanvas.isHeldLong(six));
		Play.run(1);
		assertTrue(GameCanvas.isHeld(six) && GameCanvas.isHeldLong(six));
		Play.canvas.keyReleased(Play.RIGHT);
		Play.run(1);
		// The release shows for one tick only and clears both held states.
		assertTrue(GameCanvas.isReleasedNow(six));
		assertFalse(GameCanvas.isHeld(six) || GameCanvas.isHeldLong(six));
		Play.run(1);
		assertFalse(GameCanvas.isReleasedNow(six));
		// a tap between two ticks still counts for the next one
		Play.canvas.keyPressed(Play.FIRE);
		Play.canvas.keyReleased(Play.FIRE);
		Play.run(1);
		// A tap that is pressed and released between ticks reports down, held and released all on
		// the next tick, so it is not lost.
		assertTrue(GameCanvas.isKeyDown(16) && GameCanvas.isHeld(16) && GameCanvas.isReleasedNow(16));
	}

	@Test
	public void exitCountdownIsNotRestartedAndLoadsTheNextLevelAtZero() throws Exception {
		Play.start(0);
		Play.put(2160, 199);
		// Standing in the exit sets target 1 and starts the countdown in vars[5] at some value
		// from 1 to 9. Ticking left - 1 times, for example 5 ticks from 6, leaves it at 1 although
		// the player still stands there, so the countdown is not restarted; the next tick loads
		// level 1.
		assertEquals(1, GameCanvas.exitTarget);
		int left = GameCanvas.vars[5];
		assertTrue(left > 0 && left < 10);
		Play.run(left - 1);
		assertEquals(0, GameCanvas.level);
		assertEquals(1, GameCanvas.vars[5]);
		Play.run(1);
		assertEquals(1, GameCanvas.level);
	}
}
