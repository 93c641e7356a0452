import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The platforms past level 0's guard room: the ramp (type 7) and the zip line (38) over block A,
 * the car (54) that carries the guard off, the raft (55) up block B and the rope hook (40) down.
 */
public class PlatformTest {
	static final int ZIP = 26, GUARD = 27, CAR = 28, RAFT = 30, CRATE = 31, HOOK = 32;

	@Test
	public void rampUpZipDownAndTheCarTakesItsRiderAndTheGuard() throws Exception {
		Play.start(0);
		Player p = Play.player();
		Monster guard = (Monster) Play.actor(GUARD);
		Actor car = Play.actor(CAR);
		Play.put(1420, 199);
		Play.canvas.keyPressed(Play.RIGHT);
		assertTrue(Play.until(30, () -> p.target != null && p.target.type == 7 && p.posY < 150));
		// on block A, where the car is called
		assertTrue(Play.until(30, () -> p.posX >= 1596));
		Play.canvas.keyReleased(Play.RIGHT);
		assertTrue(Play.until(10, () -> p.animId == 0));
		assertEquals(99, p.posY);
		Play.press(Play.UP);
		assertSame(Play.actor(ZIP), p.target);
		assertTrue(Play.until(60, () -> p.posY == 199 && p.animId == 0));
		assertTrue(p.posX > 1690);
		assertTrue(Play.until(60, () -> car.posY == 140));
		Play.press(Play.UP);
		assertSame(car, p.target);
		assertEquals(87, p.animId);
		// a listed actor that is not active animates only as it is drawn
		for (int i = 0; i < 100 && guard.animId != 73; i++) {
			Play.run(1);
			Play.frame();
		}
		assertFalse(guard.active);
		assertEquals(179, p.posY);
		assertTrue(Play.until(20, () -> p.animId == 72));
		assertTrue(Play.until(20, () -> p.posY == 199 && p.posX > 1880));
		assertTrue(Play.until(40, () -> guard.posY < 0));
	}

	@Test
	public void raftLowersItsCrateThenLiftsThePlayerAndTheHookLowersHim() throws Exception {
		Play.start(0);
		Player p = Play.player();
		Actor raft = Play.actor(RAFT), crate = Play.actor(CRATE), hook = Play.actor(HOOK);
		Play.actor(GUARD).deactivate(true);
		Play.put(1870, 199);
		assertTrue(Play.until(80, () -> raft.mode == 1));
		// the crate came down with it and is left there
		int crateY = crate.posY;
		assertTrue(crateY > 140);
		Play.press(Play.UP);
		assertTrue(Play.until(20, () -> p.target == raft && p.animId == 0));
		assertTrue(Play.until(90, () -> p.posY < 60));
		// stepping off its edge drops him 40 px, onto block B
		Play.canvas.keyPressed(Play.RIGHT);
		assertTrue(Play.until(40, () -> p.posX > 1950 && p.posY == 99));
		Play.canvas.keyReleased(Play.RIGHT);
		assertEquals(crateY, crate.posY);
		Play.put(2005, 99);
		Play.press(Play.FIRE);
		assertSame(hook, p.target);
		assertTrue(Play.until(20, () -> p.animId == 129));
		assertEquals(2080, p.posX);
		assertEquals(170, p.posY);
		Image rope = Play.frame();
		int ink = 0;
		for (int x = 0; x < 240; x++) {
			for (int y = 30; y < 270; y++) {
				ink += Play.pixel(rope, x, y) == 0x191b0c ? 1 : 0;
			}
		}
		assertTrue(ink > 50);
		Play.press(Play.FIRE);
		assertTrue(Play.until(10, () -> p.posY == 199 && p.animId == 0));
	}
}
