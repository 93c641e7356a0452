import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.app.Headless;

/** GloftSCDA started in MicroEmulator, headless, as the phone starts it. */
public class StartTest {

	static void waitTicks(long n) throws InterruptedException {
		long end = GameCanvas.ticks + n;
		for (int i = 0; i < 200 && GameCanvas.ticks < end; i++) {
			Thread.sleep(20);
		}
	}

	@Test
	public void startPauseResume() throws Exception {
		Headless.main(new String[] {"--appclassloader", "system", "GloftSCDA"});
		assertNotNull(GloftSCDA.gameView);
		long before = GameCanvas.ticks;
		waitTicks(3);
		assertSame(GloftSCDA.gameView, Display.getDisplay(GloftSCDA.instance).getCurrent());
		assertTrue(GameCanvas.ticks >= before + 3);

		GloftSCDA.instance.pauseApp();
		long held = GameCanvas.ticks;
		Thread.sleep(4 * GameCanvas.TICK_MS);
		assertEquals(held, GameCanvas.ticks);

		GloftSCDA.instance.startApp();
		waitTicks(3);
		assertTrue(GameCanvas.ticks >= held + 3);
	}
}
