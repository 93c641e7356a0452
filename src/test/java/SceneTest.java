import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The scripted scene of level 1 plays to its end, or to the soft key, and gives the camera back. */
public class SceneTest {

	/** White text pixels of the label over the guards, a band around where the camera centres it. */
	static int labelInk() {
		Image frame = Play.frame();
		int ink = 0;
		for (int y = 95; y < 150; y++) {
			for (int x = 60; x < 180; x++) {
				ink += Play.pixel(frame, x, y) == 0xffffff ? 1 : 0;
			}
		}
		return ink;
	}

	@Test
	public void guardsSceneShowsTheGuardsAndGivesTheCameraBack() throws Exception {
		Play.start(1);
		assertEquals(-1, GameCanvas.scriptId);
		// Near x 250 the scene's trigger comes into view.
		Play.put(250, 199);
		assertEquals(0, GameCanvas.scriptId);
		assertSame(Play.actor(4), GameCanvas.cameraActor);
		// Over its first 30 frames the camera pans to the guards, and the label names them.
		Play.hold(Play.RIGHT, 30);
		assertEquals(320, GameCanvas.cameraX);
		assertEquals(250, Play.player().posX);
		assertEquals(5, Play.actor(5).value);
		assertTrue(labelInk() > 50);
		Play.until(50, () -> GameCanvas.scriptFrame >= 80);
		assertEquals(0, labelInk());
		assertTrue(Play.until(25, () -> GameCanvas.scriptId == -1));
		assertSame(Play.player(), GameCanvas.cameraActor);
		// The guards walked their rounds away from where the scene held the player.
		assertEquals(0, Play.actor(7).phase + Play.actor(8).phase);
		assertFalse(GameCanvas.alarmPending || GameCanvas.alarmActive);
		Play.run(10);
		assertTrue(Math.abs(GameCanvas.cameraX - 130) <= 1);
	}

	@Test
	public void softKeySkipsTheSceneForGood() throws Exception {
		Play.start(1);
		Play.put(250, 199);
		Play.press(Play.FIRE);
		assertEquals(0, GameCanvas.scriptId);
		Play.press(Play.SOFT);
		assertEquals(-1, GameCanvas.scriptId);
		assertSame(Play.player(), GameCanvas.cameraActor);
		Play.run(10);
		assertEquals(-1, GameCanvas.scriptId);
	}
}
