/*
 * Plays the boss fights of levels 3 and 2 through key presses and checks the stages, screen and
 * retries that result. For level 3, play() reads the boss's subMode and mode each tick, records
 * each change of subMode in stages, picks one key from that state and keeps at most one key down
 * in held. idle and chaseKey let a test withhold keys in chosen stages or swap the chase key.
 * count() finds the prompt glyph and the bar by counting their pixels in a rendered frame. The
 * level 2 tests fire at the swimming boss and follow its path out of view and back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The boss fights: level 3's staged boss (type 49), met swimming, and level 2's shootable boss (type 5). */
public class BossTest {
	/**
	 * Colours matched exactly by count(): the tests treat the first as the prompt glyph and the
	 * second as the bar that FIRE fills.
	 */
	static final int GLYPH = 0x40ff60, BAR = 0xff0000;
	/**
	 * State of play(), kept across its calls within one test; JUnit 4 makes a new instance for
	 * each test, so each test starts with it empty.
	 */
	String stages = "", idle = "";
	int chaseKey = Play.RIGHT, held;

	static Actor boss() {
		return Play.actor(4);
	}

	static int promptKey() {
		// Takes the lowest set bit of the key mask for the boss's current sequence entry and turns
		// its index into a number key: a mask of 4 has two trailing zeros, which gives KEY_NUM1 +
		// 2.
		return Canvas.KEY_NUM1 + Integer.numberOfTrailingZeros(Actor.KEY_BITS[Actor.sequence[boss().subValue]]);
	}

	/**
	 * Scans every pixel of the 240 by 320 frame, so the count is zero only when no pixel of that
	 * colour is drawn.
	 */
	static int count(int color) {
		Image frame = Play.frame();
		int n = 0;
		for (int y = 0; y < 320; y++) {
			for (int x = 0; x < 240; x++) {
				n += Play.pixel(frame, x, y) == color ? 1 : 0;
			}
		}
		return n;
	}

	/**
	 * A fixed seed makes whatever the game draws from GameCanvas.rnd repeat the same way on every
	 * run, so the stage order checked below stays stable.
	 */
	static void start() throws Exception {
		Play.start(3);
		GameCanvas.lives = GameTuning.retryLimit;
		GameCanvas.rnd = new Random(1);
	}

	/**
	 * Plays level 3 as a user until the check holds: swims right to the boss, steers down while it
	 * keeps off and up as it closes in, taps the chase key, the prompted key and 5 in its grip, and
	 * swims right when free. No key in the stages listed in idle.
	 */
	boolean play(int ticks, Play.Check check) {
		// The check is tested before each tick, so a check that already holds costs no tick and no
		// key.
		for (int i = 0; i < ticks && !check.holds(); i++) {
			int s = boss().subMode, m = boss().mode;
			// A stage is added only when it differs from the last one recorded, so stages lists
			// changes: a stage the boss leaves and later re-enters shows up again.
			if (!stages.endsWith(" " + s)) {
				stages += " " + s;
			}
			int key = !boss().active ? Play.RIGHT : s == 0 ? (m >= 1 && m <= 3 ? Play.UP : Play.DOWN)
					: s == 3 ? chaseKey : s == 7 && m == 2 ? promptKey() : s == 1 && m == 2 ? Play.FIRE : s == 5 ? Play.RIGHT : 0;
			key = boss().active && idle.contains("" + s) ? 0 : key;
			// In stages 1, 3 and 7 a held key is released on the next tick and pressed again on
			// the one after, so the game sees a fresh tap every second tick rather than one long
			// hold.
			if (held != 0 && (held != key || "137".contains("" + s))) {
				Play.canvas.keyReleased(held);
				held = 0;
			} else if (key != 0 && held == 0) {
				Play.canvas.keyPressed(held = key);
			}
			Play.run(1);
		}
		// Releases the last key so that a following play() or Play.press starts with no key down.
		if (held != 0) {
			Play.canvas.keyReleased(held);
			held = 0;
		}
		return check.holds();
	}

	@Test
	public void swimmerGoesThroughEveryStageUnhurtAndTheExitLeadsOn() throws Exception {
		start();
		assertTrue(GameCanvas.useAltSprites);
		assertTrue(play(900, () -> boss().subMode == 7 && boss().mode == 2));
		assertEquals(" 0 4 3 2 7", stages);
		assertTrue(count(GLYPH) > 0);
		// DOWN is sent unless the prompt is UP, so the press is always a wrong answer; mode 2 and
		// the glyph must survive it.
		Play.press(promptKey() == Play.UP ? Play.DOWN : Play.UP);
		assertEquals(2, boss().mode);
		assertTrue(count(GLYPH) > 0);
		int y = Play.player().posY;
		Play.press(promptKey());
		assertEquals(0, count(GLYPH));
		// Six ticks after the right answer, the player must have moved more than 20 px in y from
		// where he stood.
		Play.run(6);
		assertTrue(Math.abs(Play.player().posY - y) > 20);

		assertTrue(play(600, () -> boss().subMode == 1 && boss().mode == 2));
		int bar = count(BAR);
		assertTrue(bar > 0);
		Play.press(Play.FIRE);
		assertTrue(count(BAR) > bar);
		assertTrue(play(600, () -> !boss().active && boss().subMode == 8));
		assertEquals(" 0 4 3 2 7 5 1 8", stages);
		assertEquals(Play.player().maxHealth, Play.player().health);
		assertTrue(play(300, () -> GameCanvas.level == 4));
	}

	@Test
	public void aStillSwimmerIsBittenAndTheChaseCatchesOneWhoDoesNotMash() throws Exception {
		start();
		idle = "0";
		assertTrue(play(300, () -> Play.player().health <= 0));
		assertTrue(play(60, () -> GameCanvas.lives == 1));
		assertFalse(boss().active);
		// The int values widen to doubles here, so the retry point only has to lie within 10 px of
		// x 250.
		assertEquals(250, Play.player().posX, 10);

		idle = "3";
		assertTrue(play(900, () -> boss().subMode == 9));
		assertTrue(play(60, () -> GameCanvas.lives == 0));
		// The retry after the failed chase puts the boss back at stage 4, which comes before the
		// chase stage 3 in the order " 0 4 3 2 7".
		assertEquals(4, boss().subMode);
		assertEquals(2200, Play.player().posX, 10);
		idle = "";
		chaseKey = Play.FIRE;
		assertTrue(play(400, () -> boss().subMode == 2));
		assertTrue(Play.player().posX > 3680);
	}

	@Test
	public void anUnansweredPromptOrGripKillsAndTheRetryStartsBeforeTheStage() throws Exception {
		start();
		idle = "7";
		assertTrue(play(900, () -> Play.player().health < Play.player().maxHealth));
		assertEquals(7, boss().subMode);
		assertTrue(play(60, () -> GameCanvas.lives == 1));
		assertEquals(4, boss().subMode);

		idle = "1";
		assertTrue(play(1200, () -> boss().subMode == 1 && boss().mode == 4));
		assertTrue(play(60, () -> GameCanvas.lives == 0));
		assertEquals(5, boss().subMode);
		assertEquals(4000, Play.player().posX, 10);
		idle = "";
		assertTrue(play(400, () -> boss().subMode == 8));
	}

	@Test
	public void shotsSinkTheSwimmingBossAndItsEndWakesTheExit() throws Exception {
		Play.start(2);
		Play.put(770, 110);
		Play.player().facingLeft = false;
		Actor fish = Play.actor(16);
		// vars[24] is compared with the boss health for the current difficulty: the first loop
		// fires until it drops below that full value, the second until the boss's value reaches 0.
		int full = GameCanvas.bossHealth[GameCanvas.difficulty];
		assertFalse(Play.actor(18).active);
		assertTrue(Play.until(60, () -> GameCanvas.vars[24] == full));
		for (int i = 0; i < 20 && GameCanvas.vars[24] == full; i++) {
			Play.press(Play.FIRE);
			Play.run(6);
		}
		assertTrue(GameCanvas.vars[24] < full);
		for (int i = 0; i < 200 && fish.value > 0; i++) {
			Play.press(Play.FIRE);
			Play.run(6);
		}
		assertEquals(0, fish.value);
		assertTrue(GameCanvas.vars[24] <= 0);
		assertTrue(Play.actor(18).active);
	}

	@Test
	public void theShootableBossKeepsToItsPathOutOfViewAndComesBack() throws Exception {
		Play.start(2);
		Play.put(730, 120);
		Actor fish = Play.actor(16);
		assertTrue(Play.until(200, () -> !fish.isOnScreen(GameCanvas.cameraX, GameCanvas.cameraY)));
		int x = fish.posX, y = fish.posY;
		// Within 20 ticks the boss's position must change while it is still off screen.
		assertTrue(Play.until(20, () -> fish.posX != x || fish.posY != y));
		assertTrue(Play.until(200, () -> fish.isOnScreen(GameCanvas.cameraX, GameCanvas.cameraY)));
		assertTrue(fish.active);
	}
}
