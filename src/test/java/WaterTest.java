/*
 * Puts the swimmer at fixed spots in level 2's water and follows actors by slot number: the crate,
 * the scooter, the two drifting mines, the minelayer and its four pooled mines in slots 25 to 28.
 * Each test restarts level 2, places the player with Play.put, and then advances tick by tick or
 * polls with Play.until to check positions, animation, mode and health.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The water past level 2's boss: the crate (type 10) that holds the scooter (64), the drifting
 * mines (8) of each kind, the current (48), the lane (53) and the minelayer's pooled mines.
 */
public class WaterTest {
	static final int CRATE = 19, SCOOTER = 20, MINE_H = 21, MINE_V = 22, POOL = 25, LAYER = 29;

	@Test
	public void shotCrateLetsOutTheScooterThatCarriesTheSwimmerFaster() throws Exception {
		Play.start(2);
		Player p = Play.player();
		Actor crate = Play.actor(CRATE), scooter = Play.actor(SCOOTER);
		Play.put(1000, 120);
		// Fires up to ten times while the crate still shows animation 4; 21 marks it opened.
		for (int i = 0; i < 10 && crate.animId == 4; i++) {
			Play.press(Play.FIRE);
			Play.run(6);
		}
		assertEquals(21, crate.animId);
		assertTrue(Play.until(20, () -> scooter.active));
		assertEquals(1060, scooter.posX);
		Play.canvas.keyPressed(Play.RIGHT);
		// The result is kept and asserted only after RIGHT is released, so the key is released
		// even when the wait fails.
		boolean rides = Play.until(30, () -> p.wantsClimb);
		int x = p.posX;
		Play.run(10);
		Play.canvas.keyReleased(Play.RIGHT);
		assertTrue(rides);
		assertSame(scooter, p.target);
		// swimming alone makes 3 px a tick
		assertTrue(p.posX > x + 60);
	}

	@Test
	public void minesDriftWithinTheirRangeAndBlowUpOnTheSwimmer() throws Exception {
		Play.start(2);
		Actor across = Play.actor(MINE_H), upDown = Play.actor(MINE_V);
		Play.put(1150, 220);
		int left = 9999, right = 0, top = 9999, bottom = 0;
		for (int i = 0; i < 80; i++) {
			Play.run(1);
			left = Math.min(left, across.posX);
			right = Math.max(right, across.posX);
			top = Math.min(top, upDown.posY);
			bottom = Math.max(bottom, upDown.posY);
			// Each mine moves only along its own axis.
			assertEquals(80, across.posY);
			assertEquals(1280, upDown.posX);
		}
		// The horizontal mine has to pass both 1165 and 1235 yet stay within 1158 to 1242, i.e. a
		// swing about 1200 of between 35 and 42 px; the vertical one swings likewise about 150.
		assertTrue(left < 1165 && right > 1235 && left >= 1158 && right <= 1242);
		assertTrue(top < 105 && bottom > 195 && top >= 98 && bottom <= 202);
		Play.put(across.posX - 10, 80);
		assertTrue(Play.until(5, () -> (across.flags & 0x40) != 0));
		// One blast takes health from 140 to 70.
		assertEquals(70, Play.player().health);
	}

	@Test
	public void aMineThatBlowsUpRightOnADiverFellsItWithoutAPush() throws Exception {
		Play.start(2);
		Actor across = Play.actor(MINE_H);
		Monster diver = (Monster) Play.actor(4);
		Play.put(1150, 220);
		Play.player().setPosition(across.posX - 10, 80);
		// Once the mine reaches mode 2, the diver is moved onto its centre.
		assertTrue(Play.until(5, () -> across.mode == 2));
		diver.setPosition(across.posX, across.posY);
		Play.run(1);
		assertEquals(0, diver.health);
		assertEquals(0, diver.velX | diver.velY);
	}

	@Test
	public void currentPushesTheSwimmerBackAndTheLaneLiftsHimOverTheWall() throws Exception {
		Play.start(2);
		Player p = Play.player();
		Play.put(1400, 120);
		// The current carries the player back from 1400 to below 1330 within 30 ticks, with y
		// unchanged.
		assertTrue(Play.until(30, () -> p.posX < 1330));
		assertEquals(120, p.posY);
		Play.start(2);
		Player q = Play.player();
		Play.put(1300, 200);
		Play.canvas.keyPressed(Play.RIGHT);
		// against the current he still gets through
		boolean through = Play.until(70, () -> q.posX > 1440);
		// This wait starts only after the first one succeeds or times out, so the two give the
		// swim up to 140 ticks in all.
		boolean over = Play.until(70, () -> q.posX > 1640);
		Play.canvas.keyReleased(Play.RIGHT);
		assertTrue(through && over);
		// the wall's top is at 140
		assertTrue(q.posY < 140);
	}

	@Test
	public void minelayerKeepsDroppingPooledMinesAsTheOldOnesDriftOutOfView() throws Exception {
		Play.start(2);
		Play.put(1700, 200);
		int drops = 0;
		boolean[] was = new boolean[4];
		for (int i = 0; i < 600; i++) {
			Play.run(1);
			for (int m = 0; m < 4; m++) {
				Actor mine = Play.actor(POOL + m);
				// A drop is counted on each tick a pool mine turns active while to the right of x
				// 1700.
				drops += mine.active && !was[m] && mine.posX > 1700 ? 1 : 0;
				was[m] = mine.active;
			}
		}
		// four mines in the pool, and each goes back to it once it drifts out of view
		assertTrue(drops > 6);
		// None of the dropped mines has hurt the swimmer.
		assertEquals(140, Play.player().health);
		assertTrue(Play.actor(LAYER).active);
	}
}
