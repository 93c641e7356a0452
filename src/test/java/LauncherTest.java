/*
 * Starts LauncherMidlet headless and drives its lifecycle, using the tick counter to check that
 * the loop stops while paused behind another screen, runs again after startApp shows the canvas,
 * and ends after destroyApp.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.app.Headless;

/** The suite's second MIDlet runs the same game. */
public class LauncherTest {

	@Test
	public void launcherStartsPausesResumesAndEnds() throws Exception {
		Headless.main(new String[] {"--appclassloader", "system", "LauncherMidlet"});
		assertNotNull(LauncherMidlet.gameView);
		Play.waitTicks(3);
		assertEquals(0, GameCanvas.level);

		// Its pause leaves hiding the canvas to the phone, which shows something else.
		LauncherMidlet.instance.pauseApp();
		Display display = Display.getDisplay(LauncherMidlet.instance);
		display.setCurrent(new Form("call"));
		// Two tick periods pass before sampling, so a tick already under way can finish first.
		Thread.sleep(2 * GameCanvas.TICK_MS);
		long held = GameCanvas.ticks;
		Thread.sleep(4 * GameCanvas.TICK_MS);
		assertEquals(held, GameCanvas.ticks);

		LauncherMidlet.instance.startApp();
		display.setCurrent(LauncherMidlet.gameView);
		Play.waitTicks(3);
		// Real timing may run more ticks, so only a lower bound is checked.
		assertTrue(GameCanvas.ticks >= held + 3);

		LauncherMidlet.instance.destroyApp(true);
		Play.assertStopped();
	}
}
