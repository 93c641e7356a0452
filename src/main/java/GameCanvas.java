import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's main class: the canvas both MIDlets show and the thread that runs the game loop at a
 * fixed tick. It loads the levels, runs the actors, the camera, the scripts and the alarm, keeps
 * the keys as the bit masks the actors read, and draws the map, the actors, the effects and the
 * HUD. The playfield is 240 by 240 at screen rows 30 to 270.
 */
public class GameCanvas extends Canvas implements Runnable {
	public static final int TICK_MS = 66;
	/** gameState while the game is held: drawing goes on, nothing moves. */
	public static final int STATE_HELD = 7;
	/** Ticks a key must be held to count as held long. */
	public static final int HOLD_LONG = 6;
	/** Ticks the player must stay spotted before the alarm goes up, and how long it stays up. */
	public static final int ALARM_DELAY = 20;
	public static final int ALARM_TICKS = 300;
	/** Keys that skip a skippable script: the two soft keys. */
	public static final int SKIP_KEYS = 0x60000;

	public static int cameraX, cameraY, cameraMinX, cameraMinY, cameraMaxX, cameraMaxY;
	public static int focusX, focusY, lightLevel;
	public static Actor cameraZone, cameraActor;
	/** 0: the camera follows cameraActor; 1: cameraActor drives it. */
	static int cameraMode;
	static int shakeTicks;
	public static boolean autoScroll, tilesChanged, actorsChanged, useAltSprites;

	public static int mapColumns, mapRows;
	/** Front (collision) tiles, back tiles (0 is dark) and zone ids, row by row. */
	static byte[] frontTiles, backTiles, zoneTiles;
	static byte[] savedFront, savedBack;
	public static byte[][] paths;
	public static short[][][] scripts;
	public static Actor[] heldItems;
	public static int[] bossHealth = {200, 300, 400, 500};
	public static int[] fontMetrics;
	public static int[] vars = new int[32];

	public static int scriptId = -1, scriptFrame = -1, nextScript, menuState, gameState;
	static int menuArg;
	public static boolean scriptFinished, scriptSkippable;
	public static boolean alarmActive, alarmPending;
	static int spotTicks, alarmTicks;
	static long lastSpotted;
	public static int drawCount;
	public static Graphics graphics;
	public static boolean soundEnabled = true, soundOff;
	public static int pendingEffect;
	public static boolean fireReady;
	public static int exitTarget, level, difficulty, lives = GameTuning.retryLimit, debugFlags;
	public static long ticks;
	static int levelCount, pendingEnd, transition;

	static String[] texts = new String[0];
	static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	static SoundPlayer sound;
	static Random rnd = new Random();
	/** Queued effects {kind, a, b, c, d, e, age} and progress bars {x, y, percent, color}. */
	static Vector effects = new Vector(), bars = new Vector();
	/** HUD values and maxima by id, the weapon icon id, and the stamina bar. */
	static int[] hud = new int[101], hudMax = new int[101];
	static int hudIcon, stamina;
	static boolean staminaShown;
	static short[] sines = new short[91];

	/** Keys down now, and the presses and releases caught since the last tick. */
	static int keysHeld, keysCaught, releasesCaught;
	/** The same, as seen by this tick, less the keys masked this tick. */
	static int keysDown, keysPressed, keysReleased, keyMask;
	static int[] heldTicks = new int[20];

	static {
		for (int i = 0; i <= 90; i++) {
			sines[i] = (short) Math.floor(Math.sin(Math.toRadians(i)) * 256 + 0.5);
		}
	}

	public GameCanvas() {
		setFullScreenMode(true);
		fontMetrics = new int[] {font.getHeight()};
	}

	/** Loads the game, then runs the loop while a MIDlet shows this canvas. */
	public void run() {
		try {
			loadGame();
			loadLevel(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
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

	/** Reads a whole resource. */
	static byte[] readResource(String name) throws IOException {
		InputStream in = GameCanvas.class.getResourceAsStream(name);
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		for (int n; (n = in.read(chunk)) > 0;) {
			all.write(chunk, 0, n);
		}
		in.close();
		return all.toByteArray();
	}

	static DataInputStream open(byte[] bytes) {
		return new DataInputStream(new ByteArrayInputStream(bytes));
	}

	/** The block of one level: a count, then each level's length and bytes. */
	static DataInputStream levelBlock(String name, int index) throws IOException {
		DataInputStream in = open(readResource(name));
		levelCount = in.readUnsignedByte();
		for (int i = 0; i < index; i++) {
			in.skip(in.readInt());
		}
		return open(readBlock(in, in.readInt()));
	}

	/** Sprite sheets, strings and sounds: the same for every level. */
	void loadGame() throws Exception {
		SpriteSheet.sheets = new SpriteSheet[64];
		SpriteSheet.images = new Image[64];
		DataInputStream in = open(readResource(ResourcePaths.imagePath));
		while (SpriteSheet.readFrameEntry(in, -1L)) {
		}
		SpriteSheet.readFrames(open(readResource(ResourcePaths.animPath)), -1L);
		SpriteSheet.initCache(0, -1);
		SpriteSheet.initCache(3, -1);
		in = open(readResource(ResourcePaths.stringPath));
		texts = new String[in.readUnsignedShort()];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = in.readUTF();
		}
		sound = new SoundPlayer(this);
		sound.start();
		sound.requestLoad(-1L);
	}

	/** Loads the map, the actors, the paths and the scripts of a level and starts it. */
	static void loadLevel(int index) throws Exception {
		level = index;
		DataInputStream in = levelBlock(ResourcePaths.mapsPath, index);
		useAltSprites = in.readUnsignedByte() == 1;
		mapColumns = in.readUnsignedShort();
		mapRows = in.readUnsignedShort();
		int cells = mapColumns * mapRows;
		frontTiles = readBlock(in, cells);
		backTiles = readBlock(in, cells);
		zoneTiles = readBlock(in, cells);
		setCameraBounds(0, 0, mapColumns * 20, mapRows * 20);
		cameraZone = null;

		in = levelBlock(ResourcePaths.actorsPath, index);
		Actor.activeActors = new Vector();
		Actor.listActors = new Vector();
		heldItems = new Actor[1];
		Actor.partySlots = new Actor[4];
		Actor.freePool = new Actor[8];
		Actor.freePoolIndex = 0;
		for (int i = 0; i < Actor.heldSlots.length; i++) {
			Actor.heldSlots[i] = -1;
		}
		Monster.instances = new Monster[3];
		vars = new int[32];
		vars[24] = -1;
		exitTarget = 0;
		resetFlow();
		Actor.loadAll(in);
		paths = new byte[in.readUnsignedShort()][];
		for (int i = 0; i < paths.length; i++) {
			paths[i] = readBlock(in, in.readUnsignedShort());
		}
		scripts = new short[in.readUnsignedShort()][][];
		for (int i = 0; i < scripts.length; i++) {
			scripts[i] = new short[in.readUnsignedByte()][];
			for (int t = 0; t < scripts[i].length; t++) {
				scripts[i][t] = new short[in.readUnsignedShort()];
				for (int k = 0; k < scripts[i][t].length; k++) {
					scripts[i][t][k] = in.readShort();
				}
			}
		}
		Actor.stateBuffer = new int[Actor.actorCount * 14];
		for (int i = 0; i < Actor.actorCount; i++) {
			Actor.actors[i].initState();
		}
		Player.setupHud();
		collect();
		saveCheckpoint();
	}

	/** Wakes the actors in view and rebuilds the draw lists. */
	static void collect() {
		actorsChanged = false;
		Actor.collectActive(cameraX, cameraY);
	}

	/** One step of the game. */
	void tick() {
		synchronized (this) {
			keysPressed = keysCaught;
			keysReleased = releasesCaught;
			keysDown = keysHeld | keysCaught;
			keysCaught = releasesCaught = 0;
		}
		keyMask = 0;
		for (int i = 0; i < heldTicks.length; i++) {
			heldTicks[i] = (keysDown & 1 << i) != 0 ? heldTicks[i] + 1 : 0;
		}
		if (Actor.actors != null) {
			if (menuState == 17 && (keysPressed & menuArg) != 0) {
				menuState = 0;
			}
			if (scriptId >= 0 && menuState != 17) {
				scriptFrame++;
			}
			// The room lights awake set it again: the view is dark while one that is off is awake.
			lightLevel = 0;
			// The others first, so that the keys they mask are masked for the player too.
			Actor[] active = new Actor[Actor.activeActors.size()];
			Actor.activeActors.copyInto(active);
			for (int i = 0; i < active.length; i++) {
				if (active[i] != Actor.player && active[i].active) {
					active[i].updateLogic();
					if (active[i].active) {
						active[i].advanceAnimation();
					}
				}
			}
			Actor.player.updateLogic();
			// The player steps its own animation, except while swimming or on a script track.
			if ((Actor.player.flags & 0x20) != 0 || Actor.player.scriptIndex >= 0) {
				Actor.player.advanceAnimation();
			}
			if (scriptId >= 0 && (scriptFinished || scriptSkippable && (keysPressed & SKIP_KEYS) != 0)) {
				endScript();
			}
			updateCamera();
			collect();
			updateAlarm();
			for (int i = 0; i < effects.size(); i++) {
				((int[]) effects.elementAt(i))[6]++;
			}
			if (transition > 0) {
				transition++;
			}
			try {
				if (pendingEnd != 0) {
					pendingEnd = 0;
					if (lives > 0) {
						lives--;
						restoreCheckpoint();
					} else {
						lives = GameTuning.retryLimit;
						loadLevel(level);
					}
				} else if (vars[5] > 0 && --vars[5] == 0) {
					if (exitTarget == EventCodes.exitFailed) {
						pendingEnd = 6; // a failed charge: retried next tick, like a death
					} else {
						loadLevel(exitTarget >= 0 && exitTarget < levelCount ? exitTarget : (level + 1) % levelCount);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (pendingEffect > 0) {
			pendingEffect--;
		}
		ticks++;
	}

	static void updateCamera() {
		if (cameraActor != null && cameraMode == 0) {
			focusOn(cameraActor);
			cameraX = clamp(cameraX + (focusX - cameraX) / 2, cameraMinX, cameraMaxX);
			cameraY = clamp(cameraY + (focusY - cameraY) / 2, cameraMinY, cameraMaxY);
		}
		if (shakeTicks > 0) {
			shakeTicks--;
		}
	}

	/** The alarm goes up once the player stays spotted, and calms down after a while. */
	static void updateAlarm() {
		if (alarmPending && ticks - lastSpotted > 1) {
			alarmPending = false;
			spotTicks = 0;
		}
		if (alarmActive && --alarmTicks <= 0) {
			alarmActive = false;
		}
	}

	public static void spotPlayer() {
		if (alarmActive) {
			return;
		}
		alarmPending = true;
		lastSpotted = ticks;
		if (++spotTicks >= ALARM_DELAY) {
			raiseAlarm();
		}
	}

	public static void raiseAlarm() {
		alarmTicks = ALARM_TICKS;
		alarmPending = false;
		spotTicks = 0;
		if (!alarmActive) {
			alarmActive = true;
			playMusic(11);
		}
	}

	// ---- level flow ----

	public static void saveCheckpoint() {
		Actor.stateIndex = 0;
		for (int i = 0; i < Actor.actorCount; i++) {
			Actor.actors[i].saveState();
		}
		savedFront = copy(frontTiles);
		savedBack = copy(backTiles);
	}

	static byte[] copy(byte[] b) {
		byte[] c = new byte[b.length];
		System.arraycopy(b, 0, c, 0, b.length);
		return c;
	}

	static void restoreCheckpoint() {
		frontTiles = copy(savedFront);
		backTiles = copy(savedBack);
		Actor.activeActors.removeAllElements();
		Actor.listActors.removeAllElements();
		heldItems[0] = null;
		resetFlow();
		Actor.stateIndex = 0;
		for (int i = 0; i < Actor.actorCount; i++) {
			Actor.actors[i].restoreState();
		}
		setCameraTarget(Actor.player, 0, true);
		actorsChanged = true;
	}

	/** What a level start and a retry from the checkpoint both begin with. */
	static void resetFlow() {
		scriptId = scriptFrame = -1;
		scriptFinished = alarmActive = alarmPending = staminaShown = autoScroll = false;
		Actor.focusActor = null;
		menuState = vars[5] = pendingEnd = transition = spotTicks = 0;
		effects.removeAllElements();
	}

	/** Code 6 is a failure: the player died or time ran out. */
	public static void endLevel(int code) {
		pendingEnd = code;
	}

	public static void startTransition(int kind) {
		transition = kind;
	}

	public static void setVar(int index, int value) {
		// Var 5 counts down to the exit; arming it again while it runs does not restart it.
		if (index != 5 || vars[5] <= 0) {
			vars[index] = value;
		}
	}

	/**
	 * Events 0, 3, 10, 11, 14 and 17 set menuState: 17 waits for a key in arg, and 10, 11 and 14
	 * show text arg. 9 is the objective reached; 7 is a notice that nothing waits on; 13 is the
	 * pickup, which plays sound 13.
	 */
	public static void postEvent(byte code, int arg) {
		if (code == 9 && vars[5] <= 0) {
			exitTarget = -1;
			setVar(5, 10);
		} else if (code == 13) {
			playMusic(13);
		} else if (code != 7) {
			menuState = code;
			menuArg = arg;
		}
	}

	// ---- scripts ----

	/** Wakes the scene actor nextScript, which plays its scene. */
	public static void startScript() {
		Actor.actors[nextScript].activate();
	}

	/** Hands each track of the scene to the actor its header names. */
	public static void playScene(int sceneId, boolean replay, boolean skippable) {
		scriptId = sceneId;
		scriptFrame = -1;
		scriptFinished = false;
		scriptSkippable = skippable;
		for (int t = 0; t < scripts[sceneId].length; t++) {
			Actor a = Actor.actors[scripts[sceneId][t][0] & 0x7fff];
			a.scriptIndex = t;
			if (!a.active) {
				a.activate();
			}
			if (a.type == 19) {
				setCameraTarget(a, 1, false);
			}
		}
	}

	/**
	 * Takes the actors off their tracks, ends the scene actor, tells every actor that the scene is
	 * over (event 33: the player settles or, posed riding, leaves on the vehicle) and gives the
	 * camera back.
	 */
	static void endScript() {
		scriptId = scriptFrame = -1;
		scriptFinished = false;
		menuState = 0;
		for (int i = 0; i < Actor.actorCount; i++) {
			Actor a = Actor.actors[i];
			if (a.scriptIndex >= 0) {
				a.scriptIndex = -1;
				if (a.type == 19) {
					a.deactivate(true);
				}
			}
			a.handleEvent(33, 0, 0, 0);
		}
		setCameraTarget(Actor.player, 0, false);
	}

	// ---- camera ----

	/** The camera stays inside the rectangle, and inside the map. */
	public static void setCameraBounds(int left, int top, int right, int bottom) {
		int maxX = Math.max(0, mapColumns * 20 - 240);
		int maxY = Math.max(0, mapRows * 20 - 240);
		cameraMinX = clamp(left, 0, maxX);
		cameraMinY = clamp(top, 0, maxY);
		cameraMaxX = clamp(right - 240, cameraMinX, maxX);
		cameraMaxY = clamp(bottom - 240, cameraMinY, maxY);
	}

	/** Mode 0 follows the actor (at once when snap is set); mode 1 leaves the camera to it. */
	public static void setCameraTarget(Actor a, int mode, boolean snap) {
		cameraActor = a;
		cameraMode = mode;
		if (snap && mode == 0) {
			focusOn(a);
			cameraX = focusX;
			cameraY = focusY;
		}
	}

	/** Moves the camera toward (x, y) by up to speed and tells whether it is there. */
	public static boolean panCamera(int x, int y, int speed) {
		cameraX += clamp(x - cameraX, -speed, speed);
		cameraY += clamp(y - cameraY, -speed, speed);
		return cameraX == x && cameraY == y;
	}

	/** The camera position that frames the actor. */
	public static void focusOn(Actor a) {
		focusX = clamp(a.posX - 120, cameraMinX, cameraMaxX);
		focusY = clamp(a.posY - 120, cameraMinY, cameraMaxY);
	}

	public static void centerCamera(int x, int y) {
		cameraX = clamp(x - 120, cameraMinX, cameraMaxX);
		cameraY = clamp(y - 120, cameraMinY, cameraMaxY);
	}

	public static void shakeScreen(int amount) {
		shakeTicks = Math.abs(amount);
	}

	// ---- map ----

	static int cell(int x, int y) {
		return x < 0 || y < 0 || x >= mapColumns * 20 || y >= mapRows * 20 ? -1 : y / 20 * mapColumns + x / 20;
	}

	/** Above the map is empty; left, right and below it is solid. */
	public static byte getTile(int x, int y) {
		int c = cell(x, y);
		return c >= 0 ? frontTiles[c] : y < 0 && x >= 0 && x < mapColumns * 20 ? 0 : (byte) -128;
	}

	/** 0 is dark: whoever stands there is hidden. Under a room light that is off, all is dark. */
	public static int getBackTile(int x, int y) {
		int c = cell(x, y);
		return c >= 0 ? lightLevel < 0 ? 0 : backTiles[c] : 1;
	}

	public static int getZoneAt(int x, int y) {
		int c = cell(x, y);
		return c >= 0 ? zoneTiles[c] : 0;
	}

	/** Sets rows by cols tiles from the tile at pixel (x, y). */
	public static void setTiles(int x, int y, int rows, int cols, byte value) {
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				int i = cell(x + c * 20, y + r * 20);
				if (i >= 0) {
					frontTiles[i] = value;
				}
			}
		}
	}

	/** Lights (on) or darkens the back tiles under a pixel rectangle. */
	public static void markArea(int x, int y, int w, int h, boolean on) {
		for (int ty = y; ty < y + h; ty += 20) {
			for (int tx = x; tx < x + w; tx += 20) {
				int i = cell(tx, ty);
				if (i >= 0) {
					backTiles[i] = (byte) (on ? 1 : 0);
				}
			}
		}
	}

	// ---- keys ----

	/** Pressed this tick. */
	public static boolean isKeyDown(int mask) {
		return (keysPressed & ~keyMask & mask) != 0;
	}

	/** Down now. */
	public static boolean isHeld(int mask) {
		return (keysDown & ~keyMask & mask) != 0;
	}

	public static boolean isHeldOrPressed(int mask) {
		return ((keysDown | keysPressed) & ~keyMask & mask) != 0;
	}

	public static boolean isHeldLong(int mask) {
		for (int i = 0; i < heldTicks.length; i++) {
			if ((mask & ~keyMask & 1 << i) != 0 && heldTicks[i] >= HOLD_LONG) {
				return true;
			}
		}
		return false;
	}

	public static boolean isReleasedNow(int mask) {
		return (keysReleased & ~keyMask & mask) != 0;
	}

	/** Masks these keys for the rest of this tick. */
	public static void maskKeys(int mask) {
		keyMask |= mask;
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

	// ---- maths ----

	/** Sine or cosine of an angle in degrees, times 256. */
	public static int sinCos(int angle, boolean sin) {
		angle = ((sin ? angle : 90 - angle) % 360 + 360) % 360;
		if (angle <= 90) {
			return sines[angle];
		} else if (angle <= 180) {
			return sines[180 - angle];
		} else if (angle <= 270) {
			return -sines[angle - 180];
		}
		return -sines[360 - angle];
	}

	/** The angle in degrees, 0 to 359, that walks from the origin toward (dx, dy). */
	public static int angleOf(int dx, int dy) {
		int ax = Math.abs(dx), ay = Math.abs(dy), best = 0;
		for (int a = 1; a <= 90; a++) {
			if (Math.abs(ay * sines[90 - a] - ax * sines[a]) < Math.abs(ay * sines[90 - best] - ax * sines[best])) {
				best = a;
			}
		}
		if (dx < 0) {
			best = 180 - best;
		}
		return dy < 0 ? (360 - best) % 360 : best;
	}

	public static int distance(int dx, int dy) {
		return isqrt(dx * dx + dy * dy);
	}

	public static int isqrt(int n) {
		int root = 0;
		for (int bit = 1 << 30; bit > 0; bit >>= 2) {
			if (n >= root + bit) {
				n -= root + bit;
				root = (root >> 1) + bit;
			} else {
				root >>= 1;
			}
		}
		return root;
	}

	/** Both ends included, in either order. */
	public static int random(int min, int max) {
		if (min > max) {
			return random(max, min);
		}
		return min + rnd.nextInt(max - min + 1);
	}

	public static int clamp(int v, int min, int max) {
		return v > max ? max < min ? min : max : v < min ? min : v;
	}

	// ---- sound ----

	/** -1 stops what plays. A request made while the last one is still waiting is dropped. */
	public static void playMusic(int index) {
		if (soundEnabled && !soundOff && sound != null && SoundPlayer.sound_play == -1 && !SoundPlayer.sound_stop) {
			if (index < 0) {
				sound.requestStop();
			} else {
				sound.requestPlay(index);
			}
		}
	}

	// ---- HUD, effects and text ----

	public static void setHud(int id, int value, int max) {
		hud[id] = value;
		hudMax[id] = max;
		if (id == 5 || id == 10 || id == 18 || id == 22 || id == 23) {
			hudIcon = id;
		}
	}

	public static void setStaminaBar(int value, boolean show) {
		stamina = value;
		staminaShown = show;
	}

	public static void refreshStatus() {
		Player.setupHud();
	}

	/** A killed monster; kind 1 also flashes the screen, and a later kind 0 leaves the flash. */
	public static void triggerEffect(int kind) {
		pendingEffect = Math.max(pendingEffect, kind * 2);
	}

	/**
	 * Kind 1 plays animation b of sheet a at (d, e); 2 is a line and 3 the player's beam, colour a,
	 * from (b, c) to (d, e); 4 is icon a over the actor at (b, c). Positions are world pixels.
	 */
	public static void addEffect(int kind, int a, int b, int c, int d, int e) {
		effects.addElement(new int[] {kind, a, b, c, d, e, 0});
	}

	public static void drawProgress(int x, int y, int percent, int color) {
		bars.addElement(new int[] {x, y, percent, color});
	}

	public static String getText(int id) {
		return id >= 0 && id < texts.length ? texts[id] : "";
	}

	/** Breaks the text into lines no wider than maxWidth, at spaces and line breaks. */
	public static String[] wrapText(String s, int maxWidth) {
		Vector lines = new Vector();
		String line = "";
		int i = 0;
		while (i <= s.length()) {
			int end = i;
			while (end < s.length() && s.charAt(end) != ' ' && s.charAt(end) != '\n') {
				end++;
			}
			String word = s.substring(i, end);
			String joined = line.length() == 0 ? word : line + " " + word;
			if (line.length() > 0 && font.stringWidth(joined) > maxWidth) {
				lines.addElement(line);
				joined = word;
			}
			line = joined;
			if (end < s.length() && s.charAt(end) == '\n') {
				lines.addElement(line);
				line = "";
			}
			i = end + 1;
		}
		lines.addElement(line);
		String[] result = new String[lines.size()];
		lines.copyInto(result);
		return result;
	}

	/** A boxed text, its left edge at x, or its right edge for a RIGHT anchor. */
	public static void drawTextBox(Graphics g, int textId, int x, int y, int w, int a5, int a6, int a7, int a8,
			int a9, int anchor, int a11) {
		String[] lines = wrapText(getText(textId), RenderSettings.TEXT_BOX_WIDTH);
		int boxW = RenderSettings.TEXT_BOX_WIDTH + 6;
		int lineH = fontMetrics[0] + 1;
		if ((anchor & Graphics.RIGHT) != 0) {
			x -= boxW;
		}
		g.setColor(0xffffff);
		g.fillRect(x, y, boxW, lines.length * lineH + 4);
		g.setColor(0);
		g.drawRect(x, y, boxW, lines.length * lineH + 4);
		g.setFont(font);
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], x + 3, y + 2 + i * lineH, Graphics.TOP | Graphics.LEFT);
		}
	}

	/** The text of a label; 0x400 marks a highlighted one. */
	public static void drawLabel(Graphics g, int value, int x, int y, int anchor, int a5, int a6) {
		g.setFont(font);
		g.setColor((value & 0x400) != 0 ? 0xffff00 : 0xffffff);
		g.drawString(getText(value & 0x3ff), x, y, anchor);
	}

	/** A marker over the world point, with the label's text. */
	public static void drawMarker(int value, int x, int y, int n) {
		int sx = x - cameraX, sy = y - cameraY + 30;
		graphics.setColor(0xffff00);
		for (int i = 0; i < n; i++) {
			graphics.fillTriangle(sx - 5, sy - 12 - i * 8, sx + 5, sy - 12 - i * 8, sx, sy - 6 - i * 8);
		}
		drawLabel(graphics, value, sx, sy - 14 - n * 8, Graphics.BOTTOM | Graphics.HCENTER, 0, 0);
	}

	/** A filled pie of amount out of r, from twelve o'clock. */
	public static void drawPie(Graphics g, int cx, int cy, int r, int amount, int color) {
		g.setColor(color);
		g.fillArc(cx - r, cy - r, 2 * r, 2 * r, 90, amount * 360 / r);
	}

	// ---- drawing ----

	static int tileColor(byte t, boolean lit) {
		switch (t) {
		case 0:
		case 16:
			return lit ? 0x283450 : 0x10141c;
		case 1:
			return 0xc02020;
		case 2:
			return 0x8b5a2b;
		case 3:
			return 0x1e4a1e;
		case 4:
			return 0x9090a0;
		case 5:
			return 0xc0c0c0;
		case 6:
			return 0x2050c0;
		case -127:
			return 0x806030;
		case -125:
		case -124:
			return 0x405868;
		}
		return t < 0 ? 0x646470 : 0x283450;
	}

	protected void paint(Graphics g) {
		graphics = g;
		g.setClip(0, 0, 240, 320);
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		if (Actor.actors == null) {
			return;
		}
		int vx = cameraX, vy = cameraY;
		if (shakeTicks > 0) {
			vy += (shakeTicks & 1) == 0 ? 3 : -3;
		}
		if (cameraZone != null && (cameraZone.flags & 4) != 0) {
			vx += cameraZone.value;
		}
		g.setClip(0, 30, 240, 240);
		for (int ty = Math.max(0, vy / 20); ty <= (vy + 239) / 20 && ty < mapRows; ty++) {
			for (int tx = Math.max(0, vx / 20); tx <= (vx + 239) / 20 && tx < mapColumns; tx++) {
				int i = ty * mapColumns + tx;
				g.setColor(tileColor(frontTiles[i], backTiles[i] != 0 && lightLevel >= 0));
				g.fillRect(tx * 20 - vx, ty * 20 - vy + 30, 20, 20);
			}
		}
		drawCount = 0;
		Actor.drawAll(g, vx, vy);
		g.setClip(0, 30, 240, 240);
		drawEffects(g, vx, vy - 30);
		if (menuState == 10 || menuState == 11 || menuState == 14) {
			drawTextBox(g, menuArg & 0x3ff, 55, 200, 240, 0, 0, 0, 0, 0, Graphics.LEFT, 0);
		}
		if (transition > 0) {
			g.setColor(0);
			g.fillRect(0, 30, 240, transition * 6);
			g.fillRect(0, 270 - transition * 6, 240, transition * 6);
		}
		if (pendingEffect > 0) {
			g.setColor(0xffffff);
			g.drawRect(31, 31, 237, 237);
		}
		g.setClip(0, 0, 240, 320);
		drawHud(g);
	}

	void drawEffects(Graphics g, int vx, int vy) {
		for (int i = 0; i < effects.size(); i++) {
			int[] e = (int[]) effects.elementAt(i);
			if (e[0] == 1) {
				SpriteSheet sheet = SpriteSheet.sheets[e[1]];
				int frame = 0, age = e[6];
				while (frame < sheet.getPartCount(e[2]) && age >= Math.max(1, sheet.getFrameTicks(e[2], frame))) {
					age -= Math.max(1, sheet.getFrameTicks(e[2], frame++));
				}
				if (frame < sheet.getPartCount(e[2])) {
					sheet.drawFrameParts(g, e[4] - vx, e[5] - vy, false, false, sheet.getFrameWidth(e[2], frame), 0, true);
					continue;
				}
			} else if (e[0] == 2) {
				g.setColor(e[1]);
				g.drawLine(e[2] - vx, e[3] - vy, e[4] - vx, e[5] - vy);
			} else if (e[0] == 3) {
				g.setColor(e[1]);
				Actor.player.drawBeam(g, e[2] - vx, e[3] - vy, e[4] - vx, e[5] - vy);
			} else {
				drawMarker(e[1], e[2], e[3], 1);
			}
			effects.removeElementAt(i--);
		}
		for (int i = 0; i < bars.size(); i++) {
			int[] b = (int[]) bars.elementAt(i);
			g.setColor(0);
			g.fillRect(b[0] - vx - 16, b[1] - vy, 32, 5);
			g.setColor(b[3]);
			g.fillRect(b[0] - vx - 15, b[1] - vy + 1, clamp(b[2], 0, 100) * 30 / 100, 3);
		}
		bars.removeAllElements();
	}

	static void drawBar(Graphics g, int x, int y, int value, int max, int color) {
		g.setColor(0x404040);
		g.fillRect(x, y, 100, 6);
		g.setColor(color);
		g.fillRect(x, y, max > 0 ? clamp(value, 0, max) * 100 / max : 0, 6);
	}

	/** Health, weapon and ammunition above the playfield; stamina, time, boss and alarm below. */
	static void drawHud(Graphics g) {
		g.setFont(font);
		drawBar(g, 4, 4, hud[2], hudMax[2], 0xe02020);
		drawBar(g, 4, 14, hud[11], hudMax[11], 0x20c0e0);
		g.setColor(hud[1] % 2 == 1 ? 0x406040 : 0x40e040);
		g.fillRect(110, 4, 16, 16);
		g.setColor(0xffffff);
		g.drawString("W" + hudIcon + " " + hud[4] + "/" + hudMax[4] + " I" + vars[22], 236, 4, Graphics.TOP | Graphics.RIGHT);
		if (staminaShown) {
			drawBar(g, 4, 276, stamina, 100, 0x4060ff);
		}
		if (vars[24] > 0) {
			drawBar(g, 4, 288, vars[24], bossHealth[difficulty], 0xff8000);
		}
		g.setColor(0xffffff);
		if (vars[19] > 0) {
			g.drawString("T " + vars[19], 236, 274, Graphics.TOP | Graphics.RIGHT);
		}
		if (alarmActive || alarmPending) {
			g.setColor(alarmActive ? 0xff2020 : 0xffff00);
			g.drawString(alarmActive ? "ALARM" : "!", 236, 300, Graphics.TOP | Graphics.RIGHT);
		}
	}

	protected void showNotify() {
		gameState = 0;
	}

	protected void hideNotify() {
		gameState = STATE_HELD;
	}

	/** Reads exactly length bytes. */
	public static byte[] readBlock(DataInputStream in, int length) throws IOException {
		byte[] block = new byte[length];
		in.readFully(block);
		return block;
	}
}
