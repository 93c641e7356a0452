import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Drives the game as a user does: MicroEmulator (headless) starts GloftSCDA, which loads level 0;
 * the test then takes the loop over, so that each tick runs when the test says, and presses keys
 * on the canvas.
 */
class Play {
	static final int RIGHT = Canvas.KEY_NUM6, LEFT = Canvas.KEY_NUM4, UP = Canvas.KEY_NUM2,
			DOWN = Canvas.KEY_NUM8, FIRE = Canvas.KEY_NUM5, AIM = Canvas.KEY_NUM0, THROW = Canvas.KEY_POUND,
			SOFT = -6;
	static GameCanvas canvas;

	static void waitTicks(long n) throws InterruptedException {
		long end = GameCanvas.ticks + n;
		for (int i = 0; i < 300 && GameCanvas.ticks < end; i++) {
			Thread.sleep(20);
		}
	}

	/** The loop has ended: no more ticks. */
	static void assertStopped() throws InterruptedException {
		Thread.sleep(3 * GameCanvas.TICK_MS);
		long ended = GameCanvas.ticks;
		Thread.sleep(4 * GameCanvas.TICK_MS);
		org.junit.Assert.assertEquals(ended, GameCanvas.ticks);
	}

	/** Starts GloftSCDA, stops its loop and loads the level. */
	static void start(int level) throws Exception {
		if (canvas == null) {
			Headless.main(new String[] {"--appclassloader", "system", "GloftSCDA"});
			waitTicks(2);
			canvas = GloftSCDA.gameView;
			GloftSCDA.gameView = null;
			Thread.sleep(4 * GameCanvas.TICK_MS);
		}
		GameCanvas.loadLevel(level);
		run(3);
	}

	static void run(int ticks) {
		for (int i = 0; i < ticks; i++) {
			canvas.tick();
		}
	}

	/** Holds the key for the ticks, then lets it go. */
	static void hold(int keyCode, int ticks) {
		canvas.keyPressed(keyCode);
		run(ticks);
		canvas.keyReleased(keyCode);
		run(1);
	}

	static void press(int keyCode) {
		hold(keyCode, 1);
	}

	/** Holds 4 or 6 until the player reaches x, then lets it go. */
	static void walkTo(int keyCode, int x) {
		canvas.keyPressed(keyCode);
		boolean there = until(200, () -> keyCode == RIGHT ? player().posX >= x : player().posX <= x);
		canvas.keyReleased(keyCode);
		org.junit.Assert.assertTrue(there);
	}

	/** Runs until the test holds or the ticks run out; tells whether it held. */
	static boolean until(int ticks, Check check) {
		for (int i = 0; i < ticks; i++) {
			if (check.holds()) {
				return true;
			}
			canvas.tick();
		}
		return check.holds();
	}

	interface Check {
		boolean holds();
	}

	static Player player() {
		return Actor.player;
	}

	static Actor actor(int index) {
		return Actor.actors[index];
	}

	/** Puts the player, standing, at (x, y), with the camera on it. */
	static void put(int x, int y) {
		player().setPosition(x, y);
		player().setAnimation(GameCanvas.useAltSprites ? 1 : 0);
		GameCanvas.setCameraTarget(player(), 0, true);
		GameCanvas.actorsChanged = true;
		run(2);
	}

	/**
	 * Hands the game a sound player that is not started, so that it keeps the request it is handed;
	 * the running one is left waiting, so that it takes none of them.
	 */
	static void keepSoundRequests() throws InterruptedException {
		while (GameCanvas.sound.isAlive() && GameCanvas.sound.getState() != Thread.State.WAITING) {
			Thread.sleep(5);
		}
		GameCanvas.sound = new SoundPlayer(canvas);
	}

	/** Draws a frame as the screen shows it. */
	static Image frame() {
		Image screen = Image.createImage(240, 320);
		canvas.paint(screen.getGraphics());
		return screen;
	}

	static int pixel(Image screen, int x, int y) {
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}
}
