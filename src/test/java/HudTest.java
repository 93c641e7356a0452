/*
 * Checks the HUD by drawing frames with Play.frame and reading their pixels. assertBar samples
 * where a bar's fill ends and its grey begins. area copies a screen rectangle and blank tests
 * whether every pixel in it is black, so text is checked by comparing rectangles before and after
 * a change.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The HUD shows health, ammunition, stamina, the countdown and the boss's health as they change. */
public class HudTest {

	static void level1() throws Exception {
		Play.start(1);
		// The hall's scene starts once its trigger is in view: skip it, out of the guards' sight.
		Play.put(150, 199);
		Play.press(Play.SOFT);
	}

	/** A bar 100 px wide from x 4, filled value * 100 / max in its colour, the rest grey. */
	static void assertBar(int y, int value, int max, int color) {
		Image frame = Play.frame();
		// Integer division rounds down, e.g. health 105 of 140 gives fill 75: x 78 is red and x 79
		// grey.
		int fill = value * 100 / max;
		assertEquals(color, Play.pixel(frame, 3 + fill, y));
		// A full bar has no grey part, and x 104 would lie past its end.
		if (fill < 100) {
			assertEquals(0x404040, Play.pixel(frame, 4 + fill, y));
		}
	}

	static int[] area(int x, int y, int w, int h) {
		int[] rgb = new int[w * h];
		Play.frame().getRGB(rgb, 0, w, x, y, w, h);
		return rgb;
	}

	static boolean blank(int[] rgb) {
		for (int i = 0; i < rgb.length; i++) {
			// The mask drops alpha so only the colour is compared with black.
			if ((rgb[i] & 0xffffff) != 0) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void healthBarShrinksWhenThePlayerIsHit() throws Exception {
		level1();
		assertBar(4, 140, 140, 0xe02020);
		Play.put(960, 199);
		assertTrue(Play.until(40, () -> Play.player().health < 140));
		assertBar(4, Play.player().health, 140, 0xe02020);
	}

	@Test
	public void ammunitionTextChangesWithEachShot() throws Exception {
		level1();
		int[] before = area(130, 4, 106, 14);
		Play.press(Play.FIRE);
		Play.run(20);
		assertFalse(Arrays.equals(before, area(130, 4, 106, 14)));
	}

	@Test
	public void countdownShowsAndTicksDown() throws Exception {
		level1();
		assertTrue(blank(area(150, 274, 86, 14)));
		Play.put(670, 199);
		int[] shown = area(150, 274, 86, 14);
		assertFalse(blank(shown));
		// After 100 ticks the countdown's pixels must differ from the first sample.
		Play.run(100);
		assertFalse(Arrays.equals(shown, area(150, 274, 86, 14)));
	}

	@Test
	public void bossBarShowsTheBossHealth() throws Exception {
		Play.start(2);
		assertEquals(0, Play.pixel(Play.frame(), 4, 288));
		Play.put(770, 110);
		Actor boss = Play.actor(16);
		int full = GameCanvas.bossHealth[GameCanvas.difficulty];
		assertTrue(Play.until(5, () -> GameCanvas.vars[24] == full));
		assertBar(288, full, full, 0xff8000);
		// At most 60 shots are fired, and the loop stops at the first one that lowers the boss's
		// value.
		for (int i = 0; i < 60 && boss.value == full; i++) {
			Play.press(Play.FIRE);
			Play.run(8);
		}
		assertTrue(boss.value < full);
		assertBar(288, boss.value, full, 0xff8000);
	}

	@Test
	public void staminaBarDrainsUnderWaterAndHidesWhenFull() throws Exception {
		Play.start(0);
		// A black first pixel means the stamina bar is not drawn.
		assertEquals(0, Play.pixel(Play.frame(), 4, 276));
		Play.put(875, 199);
		Play.run(20);
		int stamina = Play.player().stamina;
		assertTrue(stamina < 100);
		assertBar(276, stamina, 100, 0x4060ff);
		Play.put(800, 199);
		Play.run(5);
		assertEquals(0, Play.pixel(Play.frame(), 4, 276));
	}
}
