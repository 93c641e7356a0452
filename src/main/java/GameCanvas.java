import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game's main class: the canvas both MIDlets show and the thread that runs the game loop at a
 * fixed tick. Keys are kept as the bit masks the actors read.
 */
public class GameCanvas extends Canvas implements Runnable {
	public static final int TICK_MS = 66;
	/** gameState while the game is held: drawing goes on, nothing moves. */
	public static final int STATE_HELD = 7;

	public static boolean soundEnabled = true;
	public static int gameState;
	public static long ticks;

	/** Keys down now, and the presses and releases caught since the last tick. */
	static int keysHeld, keysCaught, releasesCaught;
	/** The same, as seen by this tick. */
	static int keysDown, keysPressed, keysReleased;

	public GameCanvas() {
		setFullScreenMode(true);
	}

	/** The loop runs while a MIDlet shows this canvas. */
	public void run() {
		while (GloftSCDA.gameView == this || LauncherMidlet.gameView == this) {
			long start = System.currentTimeMillis();
			if (gameState != STATE_HELD) {
				tick();
			}
			repaint();
			serviceRepaints();
			long wait = TICK_MS - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(wait > 1 ? wait : 1);
			} catch (InterruptedException e) {
			}
		}
	}

	void tick() {
		synchronized (this) {
			keysPressed = keysCaught;
			keysReleased = releasesCaught;
			keysDown = keysHeld | keysCaught;
			keysCaught = releasesCaught = 0;
		}
		ticks++;
	}

	protected void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
	}

	protected void showNotify() {
		gameState = 0;
	}

	protected void hideNotify() {
		gameState = STATE_HELD;
	}

	protected synchronized void keyPressed(int keyCode) {
		int bit = keyBit(keyCode);
		keysHeld |= bit;
		keysCaught |= bit;
	}

	protected synchronized void keyReleased(int keyCode) {
		int bit = keyBit(keyCode);
		keysHeld &= ~bit;
		releasesCaught |= bit;
	}

	/**
	 * Digits 1-9 are bits 0-8, then 0, * and # bits 9-11; the d-pad left, right, up, down and fire
	 * are bits 12-16 and the two soft keys bits 17 and 18.
	 */
	int keyBit(int keyCode) {
		if (keyCode >= KEY_NUM1 && keyCode <= KEY_NUM9) {
			return 1 << (keyCode - KEY_NUM1);
		}
		switch (keyCode) {
		case KEY_NUM0:
			return 512;
		case KEY_STAR:
			return 1024;
		case KEY_POUND:
			return 2048;
		case -6:
			return 0x20000;
		case -7:
			return 0x40000;
		}
		switch (getGameAction(keyCode)) {
		case LEFT:
			return 4096;
		case RIGHT:
			return 8192;
		case UP:
			return 16384;
		case DOWN:
			return 32768;
		case FIRE:
			return 65536;
		}
		return 0;
	}

	/** Reads exactly length bytes. */
	public static byte[] readBlock(DataInputStream in, int length) throws IOException {
		byte[] block = new byte[length];
		in.readFully(block);
		return block;
	}
}
