/*
 * Boots GloftSCDA headless through MicroEmulator and follows its lifecycle. It checks that the
 * game canvas becomes current and its ticks advance, that pauseApp freezes GameCanvas.ticks, that
 * startApp resumes them and that destroyApp stops the game.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.app.Headless;

/** Each MIDlet started in MicroEmulator, headless, as the phone starts it. */
public class StartTest {

	@Test
	public void gloftScdaStartsPausesResumesAndEnds() throws Exception {
		Headless.main(new String[] {"--appclassloader", "system", "GloftSCDA"});
		GameCanvas view = GloftSCDA.gameView;
		assertNotNull(view);
		long before = GameCanvas.ticks;
		Play.waitTicks(3);
		// Uses at least rather than exactly, since ticks may advance again between the wait and
		// this read.
		assertTrue(GameCanvas.ticks >= before + 3);
		assertSame(view, Display.getDisplay(GloftSCDA.instance).getCurrent());
		assertEquals(0, GameCanvas.level);
		assertNotNull(Actor.player);
		assertTrue(Actor.activeActors.contains(Actor.player));

		GloftSCDA.instance.pauseApp();
		long held = GameCanvas.ticks;
		// Four tick periods asleep would add several ticks if the loop still ran, so an unchanged
		// count shows it is halted.
		Thread.sleep(4 * GameCanvas.TICK_MS);
		assertEquals(held, GameCanvas.ticks);

		GloftSCDA.instance.startApp();
		Play.waitTicks(3);
		assertTrue(GameCanvas.ticks >= held + 3);

		GloftSCDA.instance.destroyApp(true);
		Play.assertStopped();
	}
}
