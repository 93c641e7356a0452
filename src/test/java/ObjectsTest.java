import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * The level objects: checkpoint, camera zone, switch, panel, lift, mine, timer and hint (the chest
 * is in CombatTest, the exit in GameCanvasRulesTest).
 */
public class ObjectsTest {

	static void level1() throws Exception {
		Play.start(1);
		// The hall's scene starts once its trigger is in view: skip it, out of the guards' sight.
		Play.put(150, 199);
		Play.press(Play.SOFT);
		GameCanvas.lives = GameTuning.retryLimit;
	}

	@Test
	public void aDeathGoesBackToTheLastCheckpointTaken() throws Exception {
		level1();
		Play.put(640, 199);
		Play.put(960, 199);
		assertTrue(Play.until(400, () -> Play.player().posX == 640));
		assertEquals(140, Play.player().health);
		assertFalse(GameCanvas.alarmActive);
		assertEquals(GameTuning.retryLimit - 1, GameCanvas.lives);
	}

	@Test
	public void roomZoneBoundsTheCameraUntilThePlayerLeavesIt() throws Exception {
		level1();
		// The guards of the hall would stop the walk.
		Play.actor(7).deactivate(true);
		Play.actor(8).deactivate(true);
		Play.put(500, 199);
		Play.canvas.keyPressed(Play.RIGHT);
		boolean out = Play.until(30, () -> GameCanvas.cameraX > 360);
		int max = GameCanvas.cameraMaxX;
		boolean followed = Play.until(40, () -> GameCanvas.cameraX > 400);
		Play.canvas.keyReleased(Play.RIGHT);
		assertFalse(out);
		assertEquals(360, max);
		assertTrue(followed);
		assertTrue(Play.player().posX > 600);
	}

	@Test
	public void cameraStaysInTheRoomWhileThePlayerWalksBackIn() throws Exception {
		level1();
		Play.put(640, 199);
		Play.canvas.keyPressed(Play.LEFT);
		// The zone takes the camera on the tick after the player steps in.
		boolean out = Play.until(40, () -> Play.player().posX < 596 && GameCanvas.cameraX > 360);
		Play.canvas.keyReleased(Play.LEFT);
		assertFalse(out);
		assertTrue(Play.player().posX < 560);
	}

	@Test
	public void shotAtTheSwitchCallsTheLift() throws Exception {
		Play.start(0);
		Play.put(265, 99);
		Play.press(Play.FIRE);
		assertTrue(Play.until(60, () -> Play.actor(5).posY == 100));
		assertEquals(1, Play.actor(6).animId);
	}

	@Test
	public void liftCarriesThePlayerUp() throws Exception {
		Play.start(0);
		Play.put(255, 199);
		Play.canvas.keyPressed(Play.RIGHT);
		boolean boarded = Play.until(30, () -> Play.player().posY < 199);
		Play.canvas.keyReleased(Play.RIGHT);
		assertTrue(boarded);
		assertTrue(Play.until(40, () -> Play.actor(5).posY == 100));
		Play.run(2);
		assertEquals(99, Play.player().posY);
	}

	@Test
	public void panelOpensItsDoor() throws Exception {
		Play.start(0);
		assertTrue(GameCanvas.getTile(1030, 160) < 0);
		Play.put(995, 199);
		Play.press(Play.FIRE);
		assertTrue(Play.until(60, () -> GameCanvas.getTile(1030, 160) == 0));
		assertFalse(Play.actor(14).active);
	}

	@Test
	public void mineExplodesUnderThePlayer() throws Exception {
		level1();
		Play.actor(16).deactivate(true);
		Play.put(1280, 199);
		Play.canvas.keyPressed(Play.RIGHT);
		boolean blown = Play.until(40, () -> (Play.actor(17).flags & 0x40) != 0);
		Play.canvas.keyReleased(Play.RIGHT);
		assertTrue(blown);
		assertEquals(0, Play.player().health);
		assertTrue(GameCanvas.shakeTicks > 0);
	}

	@Test
	public void countdownRunsOutAndSendsThePlayerBack() throws Exception {
		level1();
		Play.put(640, 199);
		Play.put(670, 199);
		assertEquals(149, GameCanvas.vars[19]);
		assertFalse(Play.until(1400, () -> Play.player().posX != 670));
		assertTrue(GameCanvas.vars[19] < 10);
		assertTrue(Play.until(100, () -> Play.player().posX == 640));
		Play.run(2);
		assertEquals(149, GameCanvas.vars[19]);
	}

	@Test
	public void hintShowsItsTextInABox() throws Exception {
		Play.start(0);
		Actor hint = Play.actor(2);
		assertTrue(Play.until(20, () -> hint.animId == 9));
		// The box is 130 wide, 30 px right of the hint, centred on its feet.
		Image open = Play.frame();
		assertEquals(0xffffff, Play.pixel(open, 101, 199));
		int ink = 0;
		for (int y = 186; y < 213; y++) {
			for (int x = 102; x < 229; x++) {
				ink += Play.pixel(open, x, y) == 0 ? 1 : 0;
			}
		}
		assertTrue(ink > 50);
		assertTrue(Play.until(200, () -> !hint.active));
		assertTrue(Play.pixel(Play.frame(), 101, 199) != 0xffffff);
	}

	@Test
	public void everyHintShowsItsWholeBoxWhenItOpensAsThePlayerComesUpToIt() throws Exception {
		for (int level = 0; level < 5; level++) {
			Play.start(level);
			for (int i = 0; i < Actor.actorCount; i++) {
				if (Actor.actors[i].type != 45) {
					continue;
				}
				Play.start(level);
				Actor hint = Play.actor(i);
				int y = GameCanvas.useAltSprites ? 120 : 199;
				// A hint opens as its box comes into view: the player steps up to it from the left.
				for (int x = Math.max(Play.player().posX, hint.left - 130); hint.animId != 9 && x < hint.right; x += 4) {
					Play.put(x, y);
					if (GameCanvas.scriptId >= 0) {
						Play.press(Play.SOFT);
					}
				}
				// The box is 130 wide, 30 px right of the hint; a row of it lies at the hint's feet.
				int left = hint.posX - GameCanvas.cameraX + 30, row = hint.posY - GameCanvas.cameraY;
				Image open = Play.frame();
				assertEquals("level " + level + " hint " + i, 9, hint.animId);
				assertTrue("level " + level + " hint " + i, left >= 0 && left + 130 < 240);
				assertEquals(0xffffff, Play.pixel(open, left + 1, row));
				assertEquals(0xffffff, Play.pixel(open, left + 129, row));
			}
		}
	}
}
