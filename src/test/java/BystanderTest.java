import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Level 0's bystanders past the guard room: the bush (type 47), the critters (50), and the props
 * that their draw list puts behind the player (22, 52, 66) or in front of him (17, 46).
 */
public class BystanderTest {
	static final int ROOM_GUARD = 16, CRITTERS = 18, BUSH = 20, GUARD = 27, RAFT = 30;
	static final int PLAYER = 0x2f6bff, PROP = 0x707040, POSTER = 0xb04080;

	@Test
	public void bushRustlesWhileThePlayerIsInItAndCrittersRiseFromTheViewBottom() throws Exception {
		Play.start(0);
		Play.actor(ROOM_GUARD).deactivate(true);
		Actor bush = Play.actor(BUSH), critter = Play.actor(CRITTERS);
		Play.put(1320, 199);
		assertTrue(Play.until(310, () -> critter.mode == 1));
		assertEquals(GameCanvas.cameraY + 240, critter.posY);
		assertTrue(critter.posX >= GameCanvas.cameraX && critter.posX <= GameCanvas.cameraX + 240);
		int y = critter.posY;
		Play.run(5);
		assertTrue(critter.posY < y - 10);
		Play.put(1320, 199);
		Play.canvas.keyPressed(Play.RIGHT);
		boolean rustles = Play.until(30, () -> bush.animId == 4);
		int in = Play.player().posX;
		boolean rests = Play.until(20, () -> bush.animId == 3);
		Play.canvas.keyReleased(Play.RIGHT);
		assertTrue(rustles && rests);
		assertTrue(in >= 1345 && Play.player().posX > 1375);
	}

	/** The colour at a world pixel, with the player standing at x and then 100 px away. */
	static int[] colours(int x, int wx, int wy) {
		int[] c = new int[2];
		for (int i = 0; i < 2; i++) {
			Play.put(x - i * 100, 199);
			Image frame = Play.frame();
			c[i] = Play.pixel(frame, wx - GameCanvas.cameraX, wy - GameCanvas.cameraY + 30);
		}
		return c;
	}

	@Test
	public void propsAreDrawnBehindOrInFrontOfThePlayerByTheirKind() throws Exception {
		Play.start(0);
		Play.actor(ROOM_GUARD).deactivate(true);
		Play.actor(GUARD).deactivate(true);
		// critters would cross the pixels at random
		Play.actor(CRITTERS).deactivate(true);
		// type, where the player stands, a pixel of the prop on him, the prop's colour, the one on top
		int[][] props = {{22, 1390, 165, POSTER, PLAYER}, {17, 1395, 185, PROP, PROP}, {66, 1415, 180, PROP, PLAYER},
				{46, 1435, 190, PROP, PROP}};
		for (int[] prop : props) {
			int[] c = colours(prop[1], prop[1], prop[2]);
			assertEquals("type " + prop[0], prop[4], c[0]);
			assertEquals("type " + prop[0], prop[3], c[1]);
		}
		// the crate (52) that the raft lowers to the floor
		Actor raft = Play.actor(RAFT);
		Play.put(1910, 199);
		assertTrue(Play.until(80, () -> raft.mode == 1));
		int[] c = colours(1910, 1910, 190);
		assertEquals(PLAYER, c[0]);
		assertEquals(PROP, c[1]);
	}
}
