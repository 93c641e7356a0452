import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Level 1's security wing on camera: the cut (26) to the lamp with its marker (42) and REC (60), the
 * drone's window (32), and the player's double (4) in the vault, who draws its lines.
 */
public class CameraTest {
	static final int RED = 0xff3030, DRONE = 0xb0b0b0, BACK = 0x283450, LINE = 0x191b0c;

	@Test
	public void theCutShowsTheLampMarkedOnRecordAndTheDroneOnlyThroughItsWindow() throws Exception {
		Play.start(1);
		Actor cut = Play.actor(21), mark = Play.actor(23), drone = Play.actor(26);
		Play.put(1560, 199);
		Play.canvas.keyPressed(Play.RIGHT);
		assertTrue(Play.until(20, () -> GameCanvas.cameraActor == cut));
		Play.canvas.keyReleased(Play.RIGHT);
		assertTrue(Play.until(30, () -> cut.mode == 2));
		assertEquals(1840, GameCanvas.cameraX);
		Image f = Play.frame();
		assertEquals(RED, Play.pixel(f, 12, 37)); // REC, kept at the view's top left
		assertEquals(RED, Play.pixel(f, 124, 139)); // the marker over the lamp post at 1965
		assertEquals(DRONE, Play.pixel(f, 100, 90)); // the drone at 1940, inside the window 1900..1980
		drone.setPosition(1900, 60); // across the window's left edge
		f = Play.frame();
		assertEquals(BACK, Play.pixel(f, 55, 90));
		assertEquals(DRONE, Play.pixel(f, 62, 90));
		// it holds, then gives the camera back for good
		assertTrue(Play.until(60, () -> GameCanvas.cameraActor == Play.player()));
		assertNotEquals(0, cut.flags & 0x80);
		assertNotEquals(0, mark.flags & 0x40);
		Play.run(5);
		assertSame(Play.player(), GameCanvas.cameraActor);
	}

	@Test
	public void theDoubleDrawsItsLines() throws Exception {
		Play.start(1);
		Play.put(2250, 199);
		Play.put(2250, 199);
		// facing left at 2290: one line from its hand down toward the floor at 2250, one straight down
		Image f = Play.frame();
		int vx = GameCanvas.cameraX;
		assertEquals(LINE, Play.pixel(f, 2297 - vx, 250));
		assertEquals(LINE, Play.pixel(f, 2251 - vx, 229));
	}
}
