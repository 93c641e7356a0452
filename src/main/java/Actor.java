/*
 * Holds every level object read from the level stream and runs its per-tick behaviour, drawing,
 * movement and tile collision. loadAll fills the static actors array, choosing Player or Monster
 * for some type codes, and initState, which is not called in this class, snapshots the start state
 * and applies per-type setup. Each frame collectActive activates or deactivates actors by the
 * 240-pixel view and sorts visible ones into four slot arrays that drawAll walks in order, while
 * updateLogic runs one actor's tick: script track, pending animation, path step, a type-specific
 * handler, then moveActor. Statics such as player, activeActors, heldSlots, attackBox, traceX,
 * traceY and foundIndex carry results between calls, so loadFrameData must run before an
 * overlapsActor test and findPath before foundIndex is read. saveState and restoreState write and
 * read the same field order through the shared stateBuffer cursor.
 */
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Actor {

	/**
	 * Top launch speed in the 8.8 fixed-point units the velocity fields use: 3072 / 256 is 12
	 * pixels per tick, as launchAt applies it.
	 */
	public static final int MAX_SPEED = 3072;
	/**
	 * One pixel in 8.8 fixed point; fixedX and fixedY hold the pixel position shifted left by 8,
	 * so 256 here equals a one-pixel step.
	 */
	public static final int FP_ONE = 256;
	public static final int FP_UNIT = 256;
	public static final int DIR_COUNT = 8;
	public static final int DIAG_SPEED = 1448;
	public static final int SPEED_UNIT = 1024;
	public static final int MAX_DIST = 1776;
	public static int actorCount;
	/**
	 * Indexed by each actor's index field; many params entries and the value field of several
	 * types hold such an index, with -1 meaning none.
	 */
	public static Actor[] actors;
	public static Actor focusActor;
	public int index;
	public int type;
	/**
	 * left, top, right and bottom form a world-space rectangle, read as offsets from the start
	 * position and later rewritten by some types; containsPoint, isOnScreen and containsActor test
	 * it with inclusive edges.
	 */
	public int left;
	public int top;
	public int right;
	public int bottom;
	/**
	 * Bit set with meanings taken from their uses: bit 0 and bit 1 seed facingLeft and
	 * flipVertical at load, 0x8 enables path following, 0x10 keeps an actor active off screen,
	 * 0x40 skips draw, and 0x80 is set by deactivate(true) and blocks reactivation in
	 * collectActive; saveState packs extra state into bits 27 to 29.
	 */
	public int flags;
	/**
	 * Per-type parameters whose count comes from the stream; their meaning differs by type, and
	 * many are actor indices where -1 means unused.
	 */
	public short[] params;
	/**
	 * Selects the draw list in collectActive; values outside CAT_FRONT..CAT_BACK match no case, so
	 * such an actor is activated but never drawn.
	 */
	public int category = CAT_MID;
	public static final int CAT_NONE = 0;
	public static final int CAT_FRONT = 1;
	public static final int CAT_OVER = 2;
	public static final int CAT_MID = 3;
	public static final int CAT_BACK = 4;
	public static final int NO_TARGET = -1;
	public int paletteIndex;
	public SpriteSheet sprite;
	public int mode;
	public int aimFlag;
	public int savedMode;
	public boolean savedFacing;
	/**
	 * Animation captured by initState; several handlers treat baseAnim + 1, + 2 and + 3 as the
	 * follow-on states of the same object.
	 */
	public int baseAnim;
	/**
	 * Position captured by initState; patrols measure their range from it and some resets move the
	 * actor back to it.
	 */
	public int startX;
	public int startY;
	public int savedFlags;
	public static Player player;
	/**
	 * Each slot array holds 40 entries; collectActive refills them from index 0 every frame and
	 * the four counters say how many are valid.
	 */
	public static Actor[] slotsFront;
	public static Actor[] slotsOver;
	public static Actor[] slotsMid;
	public static Actor[] slotsBack;
	public boolean active;
	/**
	 * Active actors, added once by activate and removed by deactivate; handlers scan it to find
	 * targets, so only active actors take hits or trigger each other through these scans.
	 */
	public static Vector activeActors;
	public static Vector listActors;
	/**
	 * Current entry of the path in GameCanvas.paths, where each entry is 8 bytes; frameCursor << 3
	 * is its byte offset.
	 */
	public int frameCursor;
	/**
	 * Path direction: 0 steps frameCursor up, 1 steps it down; path action codes 12, 13 and 18
	 * switch it.
	 */
	public int reverse;
	/**
	 * Index into params that names the path id, so params[variant] == -1 means the actor has no
	 * path.
	 */
	public int variant;
	public int targetX;
	public int targetY;
	/**
	 * Ticks the current path leg should take; advanceFrame divides the distance by it to get a
	 * velocity.
	 */
	public int frameTicks;
	/**
	 * Ticks still to wait at a path point; updateLogic calls moveActor only when it is 0, so a
	 * waiting actor stands still.
	 */
	public int timer;
	public int actionCode = -1;
	public int effectId = -1;
	public boolean atEnd;
	public int animId;
	public int lastAnim;
	/**
	 * Action to take when the current animation finishes: -1 none, -2 deactivate, any other value
	 * is the next animation; playAnimation resets it to -1, so callers set it after starting the
	 * animation.
	 */
	public int pendingAction;
	public boolean loops = true;
	public boolean playReverse = false;
	public boolean animDone;
	public int frameIndex;
	/**
	 * Holds the value sprite.getFrameWidth returns for the current animation and frame; loadHitBox
	 * and loadFrameData use it to index sprite.partIndices, and draw passes it as the frame.
	 */
	public int frameRef;
	public int frameCounter;
	public boolean facingLeft;
	public boolean flipVertical;
	/**
	 * posX and posY are pixels; fixedX and fixedY carry the same position with 8 fractional bits,
	 * and setPosition and updateHitBoxes keep the pairs in step.
	 */
	public int posX;
	public int fixedX;
	public int posY;
	public int fixedY;
	public boolean onScreen;
	static int listCount;
	static int drawOverCount;
	static int drawMidCount;
	static int drawBackCount;
	/**
	 * Velocities and accelerations are in 8.8 fixed point per tick; moveActor adds velocity to the
	 * fixed position, then acceleration to velocity.
	 */
	public int velX;
	public int accelX;
	public int velY;
	public int accelY;
	/**
	 * value, subValue, phase and subMode are general slots whose meaning depends on type, such as
	 * hit points for type 5, a rider index for lifts or a beam end for type 56.
	 */
	public int value;
	public int subValue;
	public int phase;
	public int subMode;
	/**
	 * When true, moveActor advances in 20-pixel chunks and collides with tiles; when false it adds
	 * velocity straight to the position with no tile checks.
	 */
	public boolean stepMovement = true;
	public int stateTimer;
	/**
	 * traceX, traceY and foundIndex are the results findPath and traceSteps leave for the caller:
	 * the stop point in the units that call used, and the index of the actor hit or -1.
	 */
	static int traceX;
	static int traceY;
	static int foundIndex;
	static Vector candidates = new Vector(32);
	public static int gridSize = 10;
	public static final int OFFSET_BIG = 1280;
	/**
	 * Key bits the boss prompt accepts; each byte of sequence is an index into this table, and
	 * GLYPH_ORDER maps the same index to the glyph frame draw shows for it.
	 */
	public static final int[] KEY_BITS = {2, 8, 32, 128, 16};
	public static final int[] GLYPH_ORDER = {0, 1, 3, 4, 2};
	/**
	 * Prompt length per difficulty level, so GameCanvas.difficulty must be 0 to 3 when the prompt
	 * is built or drawn.
	 */
	public static final int[] PROMPT_LENGTHS = {1, 2, 3, 4};
	/**
	 * Sized for the longest prompt, PROMPT_LENGTHS[3], so any difficulty's prompt fits.
	 */
	public static byte[] sequence = new byte[PROMPT_LENGTHS[3]];
	/**
	 * Rider indices for lifts, -1 when empty; the array is static, so every lift shares it and
	 * setMode(0) on any lift clears it.
	 */
	static int[] heldSlots = new int[10];
	/**
	 * Beam geometry shared by every type 56 actor; handleSeek overwrites beamOffsetX from
	 * params[3], and that value then stays for every later seeker. beamHeight is fixed at load as
	 * 15 + 4 = 19.
	 */
	static int beamOffsetY = 15;
	static int beamOffsetX = 16;
	static int beamHeight = beamOffsetY + 4;
	/**
	 * x and y offsets from the actor to the hint box; draw mirrors x with facing and moves y by
	 * flipVertical.
	 */
	public static final int[] HINT_OFFSET = {30, -12};
	public static boolean lockFlag;
	/**
	 * Key masks chosen by a hint box's params[0] or params[1] value.
	 */
	public static final int[] KEY_MASKS = {65552, 16386, 512, 32896, 81938};
	/**
	 * Filled by initState with up to four type 8 actors whose params[1] is 3; spawnActor reuses
	 * the first inactive one.
	 */
	public static Actor[] partySlots = new Actor[4];
	/**
	 * Pairs of x and y muzzle offsets, one pair per aim row 0 to 3; x is mirrored by facing before
	 * use.
	 */
	public static final int[] FIRE_OFFSETS = {0, 6, 5, 6, 3, 6, 6, 6};
	/**
	 * Ring of up to 8 type 35 actors registered by initState and handed out by popFree.
	 */
	public static Actor[] freePool = new Actor[8];
	public static int freePoolIndex;
	public static final int POOL_SIZE = 12;
	public static Actor[] spawnPool = new Actor[POOL_SIZE];
	/**
	 * Per-actor hit box as left, top, right, bottom offsets from the position, stored unmirrored;
	 * loadHitBox refreshes it from the sprite on every frame change.
	 */
	public byte[] hitBox = new byte[4];
	/**
	 * One attack box shared by all actors; loadFrameData overwrites it, so it belongs to whichever
	 * actor loaded it last.
	 */
	public static byte[] attackBox = new byte[4];
	/**
	 * Tile values updateHitBoxes samples: 0 and 1 are the top and bottom of the side the actor
	 * faces, 2 and 3 the top and bottom of the other side, 4 the tile at the position.
	 */
	public static byte[] tileSamples = new byte[5];
	/**
	 * Index into the running script's entries; -1 means the actor is not scripted, and any value
	 * from 0 up makes updateLogic play the track instead of the normal tick.
	 */
	public int scriptIndex = -1;
	/**
	 * Shared save buffer and cursor; saveState and restoreState advance stateIndex by a
	 * type-dependent count, so actors must be restored in the order they were saved.
	 */
	public static int[] stateBuffer;
	public static int stateIndex;


	/**
	 * Reads an unsigned count, then one record per actor. Types 1 and 2 collapse to 1 and build
	 * the Player, types 33 and 34 collapse to 33 and build a Monster, and every other type is a
	 * plain Actor. The slot arrays are reallocated at 40 each.
	 */
	public static void loadAll(DataInputStream dis) throws Exception {
		actorCount = dis.readUnsignedShort();
		actors = new Actor[actorCount];
		slotsFront = new Actor[40];
		slotsOver = new Actor[40];
		slotsMid = new Actor[40];
		slotsBack = new Actor[40];
		for (int i = 0; i < actorCount; i++) {
			Actor actor = null;
			int type = dis.readUnsignedByte();
			switch (type) {
				case 1:
				case 2:
					type = 1;
					// Each type 1 or 2 record replaces the static player, so the last one read
					// becomes the player.
					player = new Player();
					actor = player;
					break;
				case 33:
				case 34:
					type = 33;
					actor = new Monster();
					break;
				default:
					actor = new Actor();
			}
			actors[i] = actor;
			actor.index = i;
			actor.type = type;
			actor.readActorData(dis);
		}
	}

	/**
	 * Record layout: sprite byte (255 means no sprite), animation byte, flags short, param count
	 * byte, x and y shorts, four bound offsets (left, top, right, bottom) added to the position,
	 * then that many param shorts. For example, position (100, 60) with offsets -10, -20, 10, 0
	 * gives the rectangle 90..110 by 40..60.
	 */
	private void readActorData(DataInputStream dis) throws Exception {
		int spriteId = dis.readUnsignedByte();
		// With alternate sprites on, player and monster records use sheet 1 whatever the stream
		// says.
		if (GameCanvas.useAltSprites && (type == 1 || type == 33)) {
			spriteId = 1;
		}
		if (spriteId != 255) {
			this.sprite = SpriteSheet.sheets[spriteId];
		} else {
			this.sprite = null;
		}
		this.animId = dis.readUnsignedByte();
		this.flags = dis.readUnsignedShort();
		this.facingLeft = (this.flags & 1) != 0;
		this.flipVertical = (this.flags & 2) != 0;
		int param = dis.readUnsignedByte();
		this.posX = dis.readShort();
		this.fixedX = this.posX << 8;
		this.posY = dis.readShort();
		this.fixedY = this.posY << 8;
		this.left = this.posX + dis.readShort();
		this.top = this.posY + dis.readShort();
		this.right = this.posX + dis.readShort();
		this.bottom = this.posY + dis.readShort();
		this.params = new short[param];
		for (int j = 0; j < param; j++) {
			this.params[j] = dis.readShort();
		}
	}

	/**
	 * Rebuilds the four draw lists for the view at (vx, vy). Off-screen actors are deactivated
	 * unless kept alive by a flag, on-screen ones are activated unless a flag blocks it, and
	 * visible actors go to the slot array of their category.
	 */
	public static void collectActive(int vx, int vy) {
		listCount = 0;
		drawOverCount = 0;
		drawMidCount = 0;
		drawBackCount = 0;
		for (int i = 0; i < actorCount; ++i) {
			Actor a2 = actors[i];
			if (!a2.isOnScreen(vx, vy)) {
				// 0x10 or 0x40000000 keeps an off-screen actor active, so timers and chasers go on
				// working out of view.
				if (a2.active && (a2.flags & 0x40000010) == 0) {
					a2.deactivate(false);
				}
				continue;
			}
			// 0x80, set by deactivate(true), and the same keep-alive bits stop automatic
			// activation, so a finished object does not come back when scrolled into view.
			if (!a2.active && (a2.flags & 0x40000090) == 0) {
				a2.activate();
			}
			switch (a2.category) {
				case CAT_FRONT: {
					// A type 30 actor in the front category without flag 0x20 is activated but
					// left out of the draw list.
					if (a2.type == 30 && (a2.flags & 0x20) == 0) {
						continue;
					}
					slotsFront[listCount++] = a2;
					break;
				}
				case CAT_OVER: {
					slotsOver[drawOverCount++] = a2;
					break;
				}
				case CAT_MID: {
					slotsMid[drawMidCount++] = a2;
					break;
				}
				case CAT_BACK: {
					slotsBack[drawBackCount++] = a2;
				}
			}
		}
	}

	/**
	 * Edges count as inside, so a point on right or bottom is contained.
	 */
	public boolean containsPoint(int x, int y) {
		if (right < x || left > x || bottom < y || top > y) {
			return false;
		}
		return true;
	}

	/**
	 * Wakes an actor. Some types first restore saved state or set key masks, then a first
	 * activation adds it to activeActors and runs per-type setup. Calling it on an active actor
	 * skips the list insert, so the Vector never holds duplicates.
	 */
	public void activate() {
		if (type == 33 || type == 30 || type == 49 || type == 42 || type == 60) {
			if (type == 33) {
				// A monster is reset only if it had left its idle subMode and is alive, and either
				// the alarm is off or it is not in mode 70 and has neither 0x10 nor 0x20 set.
				if ((mode != 70 && (flags & 0x10) == 0 && (flags & 0x20) == 0 || !GameCanvas.alarmActive)
						&& subMode != 0 && isAlive()) {
					((Monster) this).setPhase2(0);
					setMode(savedMode);
					facingLeft = savedFacing;
					// A path follower that had reached the end restarts from entry 0 before taking
					// the next step.
					if ((flags & 8) != 0 && params[variant] != -1) {
						if (atEnd) {
							frameCursor = 0;
							atEnd = false;
						}
						followPath();
					}
				}
			} else if (type == 30) {
				GameCanvas.playMusic(-1);
			}

			// For these five types, activation clears the hidden bit unless 0x40000000 is set.
			if ((flags & 0x40000000) == 0)
				flags &= 0xffffffbf;
		}

		if (type == 45) {
			// A hint box that was closed (0x80), or one of the later hints with no key on
			// difficulty 2 or higher, refuses to activate.
			if ((flags & 0x80) != 0 || GameCanvas.difficulty >= 2 && baseAnim >= 8 && params[0] < 0) {
				return;
			}
			if (params[0] >= 0) {
				// Masks the keys of the 0xE0000 group, the same group handleHintBox keeps.
				GameCanvas.maskKeys(~917504);
			}
			flags &= 0xffffffbf;
		} else if (type == 49) {
			stateTimer = 0;
			if (subMode == 4) {
				subMode = 3;
				mode = 0;
			} else if (subMode == 5) {
				subMode = 1;
				mode = 0;
			} else if ((flags & 8) == 0) {
				GameCanvas.playMusic(11);
			}
		} else if (type == 24 && (params[0] == 9 || params[0] == 10) && active) {
			deactivate(true);
			return;
		}
		// The block below runs only on the inactive-to-active transition.
		if (!active) {
			active = true;
			activeActors.addElement(this);
			// A scene plays normally the first time, and 0x40 records that; later activations
			// centre it on the camera and pass true to playScene.
			if (type == 19) {
				boolean skippable = params[1] == 1;
				if ((flags & 0x40) == 0) {
					flags |= 0x40;
					GameCanvas.playScene(params[0], false, skippable);
				} else {
					setPosition(GameCanvas.cameraX + 120, GameCanvas.cameraY + 120);
					GameCanvas.playScene(params[0], true, skippable);
				}
			} else if (type == 28) {
				if (mode == 0) {
					// Type 28 keeps closed and open states as even and odd animation ids: animId 7
					// becomes 6 here, and deactivate sets it back to 7.
					setAnimation(animId / 2 * 2);
				}
			} else if (type == 56) {
				timer = params[4];
				stateTimer = 0;
				value = 0;
				subValue = 0;
				phase = 0;
				setAnimation(baseAnim);
				facingLeft = savedFacing;
			} else if (type == 68) {
				left = 0;
				// The rising band spans the whole map: mapColumns 20-pixel columns plus one screen
				// width.
				right = GameCanvas.mapColumns * 20 + 240;
				top = 0;
				flags &= 0xffffffbf;
				focusActor = this;
			} else if (type == 20) {
				timer = params[1];
				if (params[0] != 2) {
					flags |= 0x10;
				}
			} else if (type == 3 || type == 55 || type == 7) {
				listActors.addElement(this);
			} else if (type == 71) {
				flags |= 0x10;
			} else if (type == 27) {
				claimCameraZone();
			}
			// Clears 0x80 so a later deactivate(false) leaves the actor free to reactivate.
			flags &= 0xffffff7f;
		}
		GameCanvas.actorsChanged = true;
	}

	/**
	 * Takes the actor off activeActors and runs per-type teardown. terminateParts sets 0x80, which
	 * keeps collectActive from reactivating it, and adds the type 10 and 21 cleanup.
	 */
	public void deactivate(boolean terminateParts) {
		active = false;
		activeActors.removeElement(this);
		if (terminateParts) {
			flags |= 0x80;
		}
		switch (type) {
			case 42:
			case 60:
			case 59: {
				flags |= 0x40;
				break;
			}
			case 30:
			case 49: {
				break;
			}
			case 24: {
				// Kind 2 counts ticks in value; ending it within params[1] ticks sets var 4 to
				// params[2] and posts event 7 with params[3]. Kind 1 does the same only while
				// value is still 0.
				if (params[0] == 2) {
					if (value <= params[1]) {
						GameCanvas.setVar(4, params[2]);
						GameCanvas.postEvent((byte) 7, params[3]);
					}
					break;
				}
				if (params[0] != 1)
					break;
				if (value != 0)
					break;
				GameCanvas.setVar(4, params[2]);
				GameCanvas.postEvent((byte) 7, params[3]);
				break;
			}
			case 45: {
				flags |= 0x40;
				lockFlag = false;
				break;
			}
			case 35: {
				// The shot goes back to its start and its rectangle shrinks to that point, ready
				// for popFree to hand it out again.
				setPosition(startX, startY);
				top = bottom = startY;
				left = right = startX;
				break;
			}
			case 3:
			case 55:
			case 7: {
				listActors.removeElement(this);
				break;
			}
			case 8: {
				// A party slot actor returns to its start, idle and visible, with 0x80 set so it
				// is not activated again until spawnActor calls for it.
				if (params[1] != 3)
					break;
				flags &= 0xffffffbf;
				flags |= 0x80;
				setPosition(startX, startY);
				setMode(0);
				setAnimation(baseAnim);
				break;
			}
			case 71: {
				GameCanvas.setTiles(left, top, (bottom - top) / 20, (right - left) / 20, (byte) 0);
				break;
			}
			case 28: {
				setAnimation(animId / 2 * 2 + 1);
				break;
			}
			case 19: {
				// A scene can chain to the actor in params[2]: a type 58 switch gets one logic
				// tick, anything else is activated.
				if (params[2] <= 0)
					break;
				Actor a = actors[params[2]];
				if (a.type == 58) {
					a.updateLogic();
				} else {
					a.activate();
				}
				break;
			}
		}
		// These cleanups run only when the actor is terminated, not when it merely leaves the
		// screen.
		if (terminateParts) {
			switch (type) {
				case 10: {
					flags |= 0x40;
					if (params[1] == -1)
						break;
					actors[params[1]].setPosition(posX, posY);
					actors[params[1]].flags &= 0xffffffbf;
					actors[params[1]].activate();
					break;
				}
				case 21: {
					GameCanvas.setTiles(posX, posY - 50, 3, 1, (byte) 0);
				}
			}
		}
		GameCanvas.actorsChanged = true;
	}

	/**
	 * Re-enters the current path entry: loads it, clears waiting and end state, and unless 0x10 is
	 * set jumps to the target and runs its action. Lifts, type 6, keep their position.
	 */
	public void reset() {
		if ((flags & 8) != 0 && params[variant] != -1) {
			loadFrame(frameCursor);
			timer = 0;
			atEnd = false;
			if ((flags & 0x10) == 0) {
				if (type != 6) {
					setPosition(targetX, targetY);
				}
				runAction();
			}
		}
	}

	/**
	 * Reads path entry number frame: bytes 0 and 1 are x and bytes 2 and 3 are y, both big-endian
	 * signed, then action, travel ticks, signed effect and wait ticks.
	 */
	public void loadFrame(int frame) {
		byte[] frameData = GameCanvas.paths[params[variant]];
		int i = frame << 3;
		frameTicks = (short) (frameData[i + 5] & 0xff);
		timer = (short) (frameData[i + 7] & 0xff);
		effectId = frameData[i + 6];
		actionCode = (short) (frameData[i + 4] & 0xff);
		// For example, bytes 0x01 and 0x2C give 1 << 8 | 44, which is 300.
		targetX = (short) (frameData[i] << 8 | frameData[i + 1] & 0xff);
		targetY = (short) (frameData[i + 2] << 8 | frameData[i + 3] & 0xff);
	}

	/**
	 * True when the current leg is done: the actor has passed the target on a moving axis or is
	 * within 6 pixels of it. It is never true while waiting or after the path ended.
	 */
	public boolean checkHit() {
		if (timer != 0 || atEnd) return false;
		int xCheck = targetX;
		int yCheck = targetY;
		if (velX == 0) xCheck = posX;
		if (velY == 0) yCheck = posY;
		// A negative product means velocity now points away from the target, so it was overshot:
		// velX 512 at posX 105 toward 100 gives 512 * -5 < 0.
		if (velX * (targetX - posX) < 0) return true;
		if (velY * (targetY - posY) < 0) return true;
		if (isWithin(xCheck, yCheck, 6)) return true;
		return false;
	}

	/**
	 * Moves to the next path entry. It reads the wait, effect and action of the current entry,
	 * applies direction changes, steps the cursor, then sets the new target and a velocity that
	 * covers the leg in frameTicks ticks. The travel byte must be nonzero, since it is a divisor.
	 */
	public void advanceFrame() {
		byte[] frameData = GameCanvas.paths[params[variant]];
		int i = frameCursor * 8;
		timer = (short) (frameData[i + 7] & 0xff);
		effectId = frameData[i + 6];
		actionCode = (short) (frameData[i + 4] & 0xff);
		// Action 13 turns the walk backward, 18 forward, and 12 bounces at whichever end the
		// cursor is on.
		if (actionCode == 13 && reverse == 0)
			reverse = 1;
		if (actionCode == 18 && reverse == 1)
			reverse = 0;
		if (actionCode == 12) {
			if (frameCursor == 0)
				reverse = 0;
			else if (frameCursor == (GameCanvas.paths[params[variant]].length >> 3) - 1)
				reverse = 1;
		}
		stepAnimation();
		int next = frameCursor * 8;
		// travel time comes from the next entry when walking backwards
		if (reverse == 0)
			frameTicks = (short) (frameData[next + 5] & 0xff);
		else
			frameTicks = (short) (frameData[next + 5 + 8] & 0xff);

		targetX = (short) (frameData[next] << 8 | frameData[next + 1] & 0xff);
		targetY = (short) (frameData[next + 2] << 8 | frameData[next + 3] & 0xff);
		// For example, from x 100 to 140 over 20 ticks: (40 << 8) / 20 = 512, which is 2 pixels
		// per tick.
		velX = ((targetX - posX) << 8) / frameTicks;
		velY = ((targetY - posY) << 8) / frameTicks;
	}

	public void countDown() {
		if (type != 33 && timer > 0)
			timer--;
	}

	/**
	 * One path tick for an actor with path following on: when checkHit says the leg is done,
	 * advance and run the entry's action; otherwise count down the wait.
	 */
	public void followPath() {
		if ((flags & 8) != 0 && params[variant] != -1) {
			boolean reached = checkHit();
			// Type 5 keeps the player boosting and, more than 205 pixels ahead of the player,
			// waits 2 ticks at the point instead of moving on, so it stays near the player.
			if (type == 5) {
				player.boosting = true;
				if (reached) {
					setPosition(targetX, targetY);
					if (posX - player.posX > 205) {
						timer = 2;
						reached = false;
					}
				}
			}
			if (reached) {
				advanceFrame();
				runAction();
			} else {
				countDown();
			}
		}
	}

	/**
	 * Path action codes: 0 stops, 2 sets mode 3, 3 spawns a party actor ahead at hitBox[0], 7
	 * terminates, 8 rewinds to entry 0, 9 toggles a type 30 between modes 2 and 0, 13 puts a type
	 * 55 in mode 1.
	 */
	public void runAction() {
		switch (actionCode) {
			case 0x0: {
				velY = 0;
				velX = 0;
				break;
			}
			case 0x2: {
				setMode(3);
				break;
			}
			case 0x3: {
				spawnActor(posX + mirrorX(hitBox[0]), posY);
				break;
			}
			case 0x7: {
				deactivate(true);
				break;
			}
			case 0x8: {
				frameCursor = 0;
				atEnd = false;
				break;
			}
			case 0x9: {
				if (type == 30) {
					if (mode != 2) {
						setMode(2);
						break;
					}
					setMode(0);
				}
				break;
			}
			case 0xd: {
				if (type == 55) {
					setMode(1);
				}
				break;
			}
		}
	}

	/**
	 * Steps frameCursor along the path and clamps it to the first or last entry.
	 */
	public void stepAnimation() {
		if (reverse == 0)
			frameCursor++;
		else
			frameCursor--;

		if (frameCursor >= GameCanvas.paths[params[variant]].length >> 3) {
			frameCursor = (GameCanvas.paths[params[variant]].length >> 3) - 1;
			// At an end, the direction-changing codes 12, 13 and 18 leave atEnd clear, so those
			// paths keep going back and forth.
			if (actionCode != 13 && actionCode != 18 && actionCode != 12)
				atEnd = true;
		}
		if (frameCursor < 0) {
			frameCursor = 0;
			if (actionCode != 13 && actionCode != 18 && actionCode != 12)
				atEnd = true;
		}
	}

	public boolean isWithin(int x, int y, int radius) {
		int d = GameCanvas.distance(this.posX - x, this.posY - y);
		return (d <= radius);
	}

	public void setAnimation(int anim) {
		playAnimation(anim, false, false);
	}

	public void playAnimation(int anim, boolean forceRestart) {
		playAnimation(anim, forceRestart, false);
	}

	/**
	 * Starts or restarts an animation. A call with the current animId and no force only reloads
	 * the hit box. A negative id marks the animation done with no frames. For the player, the
	 * animation's four motion values from SpriteSheet.frameExtra become velX, velY, accelX and
	 * accelY, with x signed by facing.
	 */
	public void playAnimation(int anim, boolean forceRestart, boolean reverse) {
		if (sprite == null) {
			return;
		}
		playReverse = reverse;
		if (forceRestart || animId != anim) {
			animId = anim;
			if (animId >= 0) {
				// Returning to the animation that had finished calls advanceAnimation once instead
				// of jumping to the start frame, unless it already sits on that frame.
				if (lastAnim == animId && animDone) {
					if (playReverse) {
						if (frameIndex != sprite.getPartCount(animId) - 1) {
							advanceAnimation();
						}
					} else {
						if (frameIndex != 0) {
							advanceAnimation();
						}
					}
				} else {
					if (playReverse) {
						frameIndex = sprite.getPartCount(animId) - 1;
					} else {
						frameIndex = 0;
					}
					frameRef = sprite.getFrameWidth(animId, frameIndex);
				}
				loadHitBox();

				int facingSign = (facingLeft ? -1 : 1);
				if (type == 1) {
					int offset = (SpriteSheet.frameFlags[animId] * 4);
					velX = Math.abs(SpriteSheet.frameExtra[offset]) * facingSign;
					velY = SpriteSheet.frameExtra[offset + 1];
					accelX = Math.abs(SpriteSheet.frameExtra[offset + 2]) * facingSign;
					accelY = SpriteSheet.frameExtra[offset + 3];
				}
				frameCounter = 0;
				lastAnim = animId;
				animDone = false;
			} else {
				animDone = true;
			}
			// Cleared on every path, so a pending action set before this call is lost.
			pendingAction = -1;
		} else {
			loadHitBox();
			pendingAction = -1;
		}
	}

	/**
	 * Turns around while keeping speed and acceleration magnitudes, re-signed for the new facing.
	 */
	public void flipDirection() {
		facingLeft = !facingLeft;
		velX = Math.abs(velX) * (facingLeft ? -1 : 1);
		accelX = Math.abs(accelX) * (facingLeft ? -1 : 1);
	}

	/**
	 * frameCounter counts ticks on the current frame. The value from getFrameTicks is how many ticks
	 * the frame is held before it advances.
	 */
	public void advanceAnimation() {
		if (animId >= 0 && !(sprite == null)) {
			frameCounter++;
			if (frameCounter < sprite.getFrameTicks(animId, frameIndex)) {
				return;
			}

			if (playReverse) {
				frameIndex--;
				if (frameIndex < 0) {
					animDone = true;
					// Only pendingAction values below -1 stop the wrap, so -2 holds the last frame
					// and updateLogic sees animDone before terminating.
					if (loops && pendingAction >= -1) {
						frameIndex = sprite.getPartCount(animId) - 1;
					} else {
						frameIndex++;
					}
				}
			} else {
				frameIndex++;
				if (frameIndex >= sprite.getPartCount(animId)) {
					animDone = true;
					if (loops && pendingAction >= -1) {
						frameIndex = 0;
					} else {
						frameIndex--;
					}
				}
			}
			frameRef = sprite.getFrameWidth(animId, frameIndex);
			// The player keeps the hit box of its previous frame once an animation completes.
			if (!(type == 1 && animDone)) {
				loadHitBox();
			}
			frameCounter = 0;
		}
	}

	/**
	 * Tests overlap with the 240 by 240 view at (vx, vy) and caches the result in onScreen. The
	 * player always counts as visible.
	 */
	public boolean isOnScreen(int vx, int vy) {
		if (type == 1) {
			return true;
		} else if ((type == 33 && !isAlive())
				|| type == 3
				|| type == 5) {
			// Dead monsters and types 3 and 5 use their mirrored hit box, extended 40 pixels
			// upward, instead of the rectangle.
			onScreen = (facingLeft ? posX - hitBox[0] : posX + hitBox[2]) >= vx
					&& (facingLeft ? posX - hitBox[2] : posX + hitBox[0]) <= vx + 240
					&& posY + hitBox[3] >= vy && posY + hitBox[1] - 40 <= vy + 240;
		} else {
			onScreen = right >= vx && left <= vx + 240 && bottom >= vy
					&& top <= vy + 240;
		}
		return onScreen;
	}

	/**
	 * Point test on the position only; fitsInside below needs the whole unmirrored hit box in
	 * view.
	 */
	public boolean isInside(int vx, int vy) {
		return (this.posX >= vx && this.posX <= vx + 240 && this.posY >= vy && this.posY <= vy + 240);
	}

	public boolean fitsInside(int vx, int vy) {
		return (this.posX + hitBox[0] >= vx && this.posX + hitBox[2] <= vx + 240 && this.posY + hitBox[1] >= vy && this.posY + hitBox[3] <= vy + 240);
	}

	/**
	 * Draws the sprite frame relative to the view, then a type-specific overlay. Hidden actors
	 * (0x40) draw nothing. Inactive actors also advance their animation here.
	 */
	public void draw(Graphics g, int vx, int vy) {
		if ((flags & 0x40) != 0) {
			return;
		}
		// Type 60 is pinned to the middle of the view, and type 68 only horizontally.
		if (type == 60) {
			posX = vx + 120;
			posY = vy + 120;
		} else if (type == 68) {
			posX = vx + 120;
		}
		// An exception from sprite drawing is printed and the overlays still run.
		try {
			if (sprite != null) {
				sprite.drawFrameParts(g, posX - vx, posY - vy, facingLeft,
						flipVertical, frameRef, paletteIndex, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The turret beam runs from the muzzle offset of the current aim row to the point
		// handleSweepAim stored. handleSweepAim sets the target to -1 on each tick that does not
		// aim, so no line is drawn then; red marks a hit.
		if (type == 39 && active) {
			if (targetX > 0 && targetY > 0) {
				// Anim 7 maps to FIRE_OFFSETS row 3, down to anim 10 at row 0, matching
				// handleSweepAim.
				int row = 3 - (animId - 7);
				int x1 = posX
						+ (facingLeft ? -FIRE_OFFSETS[row * 2]
						: FIRE_OFFSETS[row * 2]);
				int y1 = posY + FIRE_OFFSETS[row * 2 + 1];
				if (aimFlag == 1) {
					GameCanvas.graphics.setColor(0xffff0000);
				} else {
					GameCanvas.graphics.setColor(0xff00ff00);
				}
				GameCanvas.graphics.drawLine(x1 - vx, y1 - vy, targetX - vx, targetY
						- vy);
			}
		} else if (type == 49) {
			if (subMode == 2) {
				if (mode == 1) {
					SpriteSheet lightBoltSp = SpriteSheet.sheets[24];
					if (facingLeft)
						lightBoltSp.drawFrame(g, 120, posY - GameCanvas.cameraY, 9, stateTimer, false);
					else
						lightBoltSp.drawFrame(g, 120, posY - GameCanvas.cameraY, 10, stateTimer, false);
				}
			} else if (subMode == 1) {
				if (mode == 7) {
					if (stateTimer > 15) {
						SpriteSheet.sheets[23].drawFrame(g, 220, posY - GameCanvas.cameraY, 2, stateTimer, false);
					}
				} else if (mode == 2) {
					SpriteSheet.setClipRect(g, 0, 0, 240, 240);
					g.setColor(0xFFFF0000);
					// Bar fill is value out of 100 over 40 pixels: value 50 draws 20 pixels up
					// from y 130 inside the frame spanning 90 to 130.
					int barheight = value * 40 / 100;
					g.fillRect(70, 130 - barheight, 6, barheight);
					g.setColor(0xff000000);
					g.drawRect(70, 90, 6, 40);
					SpriteSheet.sheets[23].drawFrame(g, 220, posY - GameCanvas.cameraY, 2, stateTimer, false);
					if (phase > 0 && stateTimer < 6)
						SpriteSheet.sheets[24].drawFrame(g, posX - GameCanvas.cameraX, posY - GameCanvas.cameraY, 14, stateTimer / 2, false);
				} else if (mode == 6) {
					SpriteSheet.sheets[24].drawFrame(g, posX - GameCanvas.cameraX, posY - GameCanvas.cameraY, 20, stateTimer / 2, false);
				}
			} else if (subMode == 3) {
				if (mode == 2)
					SpriteSheet.sheets[23].drawFrame(g, 220, posY - GameCanvas.cameraY, 3, stateTimer, false);
			} else if (subMode == 7) {
				if (mode == 2) {
					// The pie shrinks from 40 to 0 over 30 ticks of stateTimer, showing the time
					// left for the prompt.
					GameCanvas.drawPie(g, 120, 150, 40, 40 - stateTimer * 40 / 30, 0xFFFF0000);
					SpriteSheet glyphSheet = SpriteSheet.sheets[23];
					// Glyphs are 15 pixels apart around x 140, and already typed ones (index below
					// subValue) are skipped. Length 3 gives firstX 140 - 1 * 15 = 125 and glyphs
					// at 125, 140 and 155.
					int firstX = 140 - PROMPT_LENGTHS[GameCanvas.difficulty] / 2 * 15;
					for (int i = subValue; i < PROMPT_LENGTHS[GameCanvas.difficulty]; i++)
						glyphSheet.drawFrame(g, firstX + 15 * i, 150, GLYPH_ORDER[sequence[i]], stateTimer, false);
				}
			} else if (subMode == 9) {
				SpriteSheet.sheets[24].drawFrame(g, player.posX - GameCanvas.cameraX, player.posY - GameCanvas.cameraY, 15, stateTimer / 3, false);
			}
		} else if (type == 41) {
			if (value >= 0) {
				if (params[0] == 1) {
					GameCanvas.drawLabel(GameCanvas.graphics, value, posX - GameCanvas.cameraX, posY - GameCanvas.cameraY, 17, 0, 0);
				} else if (params[0] == 2) {
					GameCanvas.drawMarker(value, posX, posY, 1);
				}
			}
		} else if (type == 4 || type == 1) {
			int dy = 0;
			// In animation 123 the line effect runs from the centre of the attack box up to a row
			// 100 pixels above, rounded to a 20-pixel row; the local top here is not the field.
			if (animId == 123) {
				int top = -100 + ((attackBox[1] + attackBox[3]) / 2);
				loadFrameData();
				GameCanvas.addEffect(2, -15131892, this.posX + mirrorX(attackBox[0] + attackBox[2]) / 2, this.posY + (attackBox[1] + attackBox[3]) / 2, this.posX, (this.posY + top) / 20 * 20 + 20);

			} else if (animId == 116 || animId == 111 || animId == 116 || animId == 119 || animId == 120) {
				while (probeTile(10, dy) != 0) dy -= 20;
				loadFrameData();
				// After the loop above climbs dy in 20-pixel steps until the tile 10 pixels ahead
				// reads 0, border is the bottom edge of that row: posY 95 and dy -20 give 75 / 20
				// * 20 + 20 = 80.
				int border = (this.posY + dy) / 20 * 20 + 20;
				if (border < this.posY + attackBox[1]) {
					GameCanvas.addEffect(2, -15131892, this.posX + mirrorX(attackBox[2]), this.posY + attackBox[1], this.posX, border);
					GameCanvas.addEffect(2, -15131892, this.posX, border, this.posX + mirrorX(40), border);
				} else
					GameCanvas.addEffect(2, -15131892, this.posX + mirrorX(attackBox[2]), this.posY + attackBox[1], this.posX + mirrorX(40), border);

				GameCanvas.addEffect(2, -15131892, this.posX + mirrorX(attackBox[0]), this.posY + attackBox[3], this.posX + mirrorX(attackBox[0]), this.posY + 480);
			}
		} else if (type == 68) {
			// striped gradient from the actor's line down to the bottom of the screen
			g.setStrokeStyle(1);
			int lineY = posY - vy;
			if (lineY < 270) {
				// The gradient spans lineY up to 270 in 2-pixel stripes, with shade dropping by
				// step per stripe from 126 toward 0: a line at 144 gives step 252 / 126 = 2.
				int step = 252 / (270 - lineY);
				int shade = 126;
				int shift = 0;
				while (lineY < 270) {
					if (lineY >= 0) {
						g.setColor(0, shade, shade);
						g.drawLine(shift, lineY, 240, lineY);
					}
					lineY += 2;
					shift = 1 - shift;
					shade -= step;
				}
			}
			g.setStrokeStyle(0);
		} else if (type == 56) {
			if (value == 1 && animId != 1) {
				GameCanvas.graphics.setColor(0xffff0000);
				// The beam starts beamOffsetX ahead of the actor and ends at subValue, which
				// handleSeek stores as a world x.
				int beamX = facingLeft ? posX - vx - beamOffsetX : posX - vx + beamOffsetX;
				int beamY = posY - vy - beamOffsetY;
				GameCanvas.graphics.drawLine(beamX, beamY, this.subValue - vx, beamY);
			}
		} else if (type == 45) {
			short textId = params[2];
			if (textId != -1 && animId == 9) {
				String[] lines = GameCanvas.wrapText(GameCanvas.getText(textId), 124);
				int textHeight = lines.length * (GameCanvas.fontMetrics[0] + 1);
				int boxX = facingLeft ? posX - HINT_OFFSET[0] : posX + HINT_OFFSET[0];
				int shift = lines.length == 1 ? 14 : 21;
				// A flipped box sits below the anchor and an unflipped one above it, each centred
				// on the text height; single lines shift by 14 and longer texts by 21.
				int boxY = flipVertical ? posY - HINT_OFFSET[1] - textHeight / 2 + shift : posY + HINT_OFFSET[1] - textHeight / 2 - 20;
				GameCanvas.drawTextBox(GameCanvas.graphics, textId, boxX - vx, boxY - vy, 240, 1, 1000, 1000, 0, 3, facingLeft ? 8 : 4, 5);
			}
		} else if (type == 63) {
			// The static dots show on even phases while the object is in mode 2 and both it and
			// the player are inside its rectangle.
			if (phase % 2 == 0 && mode == 2 && containsPoint(player.posX, player.posY) && containsPoint(posX, posY)) {
				g.setColor(-3877396);
				for (int z = 0; z < 40; z++) {
					int zx = GameCanvas.random(0, 240);
					int zy = GameCanvas.random(0, 240);
					g.drawLine(zx, zy, zx, zy);
				}
			}
		}
		// This keeps animations of inactive actors running, except in game state 7.
		if (!active && GameCanvas.gameState != 7)
			advanceAnimation();
	}

	public void drawFrame(Graphics g, int x, int y, boolean flipX,
						  boolean flipY, int frame, int palette) {
		sprite.drawFrameParts(g, x, y, flipX, flipY, frame, palette, false);
	}

	/**
	 * Draws the four lists in order front, over, mid, back, so later lists paint over earlier
	 * ones. Every actor is drawn with the view raised by 30 pixels.
	 */
	public static void drawAll(Graphics g, int vx, int vy) {
		final int vY = vy - 30;

		for (int i = 0; i < listCount; i++) {
			Actor a = slotsFront[i];

			// A type 32 window clips to its rectangle, at most 240 wide and 320 tall, and inside
			// it draws the actor in params[0] when params[1] is 0, then restores the full clip.
			if (a.type == 32) {
				int cX = a.left - vx;
				int cY = a.top - vY;
				int w = a.right - a.left;
				int h = a.bottom - a.top;
				if (w + cX > 240)
					w = 240 - cX;
				if (h + cY > 240 + 80)
					h = 240 + 80 - cY;
				SpriteSheet.setClipRect(g, cX, cY, w, h);
				if (a.params[1] == 0 && a.params[0] >= 0)
					actors[a.params[0]].draw(g, vx, vY);
				SpriteSheet.setClipRect(g, 0, 0, 240, 240 + 80);
			} else {
				a.draw(g, vx, vY);
			}

		}
		for (int i = 0; i < drawOverCount; i++) {
			slotsOver[i].draw(g, vx, vY);
		}
		for (int i = 0; i < drawMidCount; i++) {
			slotsMid[i].draw(g, vx, vY);
		}
		for (int i = 0; i < drawBackCount; i++) {
			slotsBack[i].draw(g, vx, vY);
		}
	}

	/**
	 * Stores the mode, then runs the side effects of entering it for lifts (6), type 9, switches
	 * (23), fires (30) and type 55.
	 */
	public void setMode(int newMode) {
		mode = newMode;
		switch (type) {
			case 6: {
				switch (newMode) {
					// Lift mode 0 is boarding: no main rider and every shared rider slot empty.
					case 0: {
						value = -1;
						for (int i = 0; i < heldSlots.length; i++)
							heldSlots[i] = -1;
						break;
					}
					// Departure: takes one path step, clears the tiles it stood on, sends event 7
					// to riders, pulls dead riders to its x and living ones within 20 pixels, and
					// marks each rider with 0x2000000.
					case 1: {
						followPath();
						GameCanvas.setTiles(posX - 20, posY - 20, 2, 3, (byte) 0);
						if (value != -1)
							actors[value].handleEvent(7, 0, 0, 0);
						for (int i = 0; i < heldSlots.length; i++) {
							if (heldSlots[i] != -1) {
								Actor a = actors[heldSlots[i]];
								if (!a.isAlive()) {
									a.setPosition(posX, a.posY);
								} else {
									a.handleEvent(7, 0, 0, 0);
									if (Math.abs(a.posX - posX) > 20)
										a.setPosition(a.posX < posX ? posX - 20
												: posX + 20, a.posY);
								}
								a.flags |= 0x2000000;
							}
						}
						if (this.animId == 6)
							GameCanvas.setTiles(posX - 40, posY, 1, 5, (byte) 0);
						break;
					}
					// Arrival: writes tile rows under and above the lift (wider for the animation
					// 6 lift), sends event 8 to riders, lifts each 16 pixels and drops it onto the
					// ground, then stops.
					case 2: {
						if (this.animId == 6) {
							GameCanvas.setTiles(posX - 40, posY, 1, 5, (byte) 129);
							GameCanvas.setTiles(posX - 40, posY - 20, 1, 5, (byte) 16);
						} else {
							GameCanvas.setTiles(posX - 20, posY, 1, 3, (byte) 129);
							GameCanvas.setTiles(posX - 20, posY - 20, 1, 3, (byte) 16);
						}

						Actor a = null;
						if (value != -1) {
							a = actors[value];
							a.handleEvent(8, 0, 0, 0);
						}
						if (a != null) {
							a.posY -= 16;
							a.settleOnGround();
						}
						for (int i = 0; i < heldSlots.length; i++) {
							a = null;
							if (heldSlots[i] != -1) {
								a = actors[heldSlots[i]];
								if (a.isAlive())
									a.handleEvent(8, 0, 0, 0);
							}
							if (a != null) {
								a.posY -= 16;
								a.settleOnGround();
							}
						}
						velX = 0;
						velY = 0;
						break;
					}
				}
				break;
			}
			case 9: {
				if (newMode >= 1) {
					flags |= 0x10;
				}
				break;
			}
			// The switch shows baseAnim + 1 in mode 2, baseAnim + 2 in mode 1 and baseAnim
			// otherwise, except the baseAnim 11 variant, which spawns an effect; its area is then
			// marked active only in mode 0.
			case 23: {
				if (this.baseAnim == 11)
					GameCanvas.addEffect(1, 18, 27, 0, posX, posY);
				else {
					if (this.mode == 2)
						setAnimation(baseAnim + 1);
					else if (this.mode == 1)
						setAnimation(baseAnim + 2);
					else
						setAnimation(baseAnim);
				}
				setFlagsFromTrigger(this.mode == 0);
				break;
			}
			// Fire mode 1 turns path following off; mode 2 plays animation 1 with a 10-tick state
			// timer.
			case 30: {
				switch (mode) {
					case 0: {
						setAnimation(0);
						break;
					}
					case 1: {
						flags &= 0xfffffff7;
						break;
					}
					case 2: {
						setAnimation(1);
						stateTimer = 10;
						break;
					}
				}
				break;
			}
			case 55: {
				if (mode == 1 && this.params[1] != -1) {
					Actor a = actors[this.params[1]];
					if (!a.active)
						a.activate();
				}
				break;
			}
		}
	}

	/**
	 * Samples the back tile at the centre of the mirrored hit box and reports true when it reads
	 * 0.
	 */
	public boolean isFloating() {
		if (GameCanvas.getBackTile(posX + mirrorX(hitBox[0] + hitBox[2]) / 2, posY + ((hitBox[1] + hitBox[3]) / 2)) == 0)
			return true;
		return false;
	}

	/**
	 * In this class only type 30 can be dead, via 0x80; every other type reports alive.
	 */
	public boolean isAlive() {
		if (type == 30) {
			return (flags & 0x80) == 0;
		}
		return true;
	}

	/**
	 * Applies a hit by attacker; kind is not used by these cases. Each type reacts in its own way,
	 * from losing hit points to opening, exploding or changing mode.
	 */
	public void takeHit(Actor attacker, int kind, int damage) {
		System.out.println("actor " + index + " was hit. hp: " + damage);
		switch (type) {
			// The boss plays hit animation 40 and returns to its previous animation through
			// pendingAction. At 0 it is defeated: var 24 becomes -2, boosting stops and params[1]
			// is activated.
			case 5: {
				value -= damage;
				int savedAnim = animId;
				setAnimation(40);
				pendingAction = savedAnim;
				if (value <= 0) {
					value = 0;
					GameCanvas.vars[24] = -2;
					setAnimation(36);
					player.boosting = false;
					if (params[1] != -1) {
						actors[params[1]].activate();
					}
				}
				break;
			}
			case 9: {
				stateTimer = 0;
				setMode(2);
				setAnimation(1);
				break;
			}
			// Stops path following, plays animation 21 and is removed when it ends.
			case 10: {
				flags &= 0xfffffff7;
				velX = 0;
				velY = 0;
				setAnimation(21);
				pendingAction = -2;
				break;
			}
			// Advances to the next animation, loads its attack box and deals 100 to each active
			// monster that box touches.
			case 12: {
				setAnimation(this.animId + 1);
				loadFrameData();
				for (int i = 0; i < activeActors.size(); i++) {
					Actor a = (Actor) activeActors.elementAt(i);
					if (a.type == 33 && a.overlapsActor(this)) {
						a.takeHit(this, 40, 100);
					}
				}
				break;
			}
			// On an even animation, acts on each target in params[0..3]: hint boxes close, other
			// targets are activated, set to mode 2 or given animation 12 with their area marked,
			// as params[4] is 0, 2 or other. The odd animation then blocks repeats.
			case 13: {
				if (animId % 2 == 0) {
					for (int i = 0; i <= 3; i++) {
						if (params[i] == -1)
							continue;
						Actor a = actors[params[i]];
						if (a.type == 45) {
							a.setAnimation(10);
							a.pendingAction = -2;
						} else {
							if (params[4] == 0) {
								a.activate();
								if (a.type == 6) {
									a.setMode(1);
								}
							} else if (params[4] == 2) {
								a.setMode(2);
							} else {
								a.setAnimation(12);
								pendingAction = -2;
								GameCanvas.markArea(a.left, a.top, a.right - a.left + 20, a.bottom - a.top + 20, false);
							}
						}
					}
					setAnimation(this.animId + 1);
				}
				break;
			}
			case 23: {
				if (mode != 2)
					setMode(2);
				break;
			}
			// Wakes active monsters in params[0..1] with event 49 at this position, opens type 36
			// targets, then enters mode 2, which makes handleDoor explode.
			case 29: {
				for (int i = 0; i <= 1; i++) {
					if (params[i] == -1)
						continue;
					Actor a = actors[params[i]];
					if (a.type == 33 && a.active) {
						a.handleEvent(49, posX, posY, 0);
					} else if (a.type == 36) {
						GameCanvas.setTiles(a.left, a.top, 1, 2, (byte) 0);
						a.setAnimation(8);
						a.pendingAction = 13;
					}
				}
				setMode(2);
				break;
			}
			// Mode 4 leaves the turret idle: handleSweepAim neither aims nor leaves it, and event
			// 44 no longer arms it.
			case 39: {
				mode = 4;
				break;
			}
			// Defeat: animation 2 upside down, then subMode 8, where handleBoss removes it after
			// 120 ticks.
			case 49: {
				setAnimation(2);
				flipVertical = true;
				subMode = 8;
				GameCanvas.setCameraTarget(player, 0, false);
				break;
			}
			case 51: {
				setAnimation(9);
				pendingAction = 8;
				break;
			}
		}
	}

	/**
	 * Casts a ray in 8.8 fixed point from (fromX, fromY) toward (toX, toY) in 2-pixel steps. It
	 * stops at a blocking tile or the view edge, and stops early on the first target it touches:
	 * shootable actors when the caster is the player, otherwise the player. foundIndex gets the
	 * target index or -1, and traceX and traceY the stop point.
	 */
	public void findPath(int fromX, int fromY, int toX, int toY) {
		int from_x = fromX;
		int from_y = fromY;
		int to_x = toX;
		int to_y = toY;
		int fromPlayer = this.type == 1 ? 1 : 0;
		int dx = 0;
		int dy = 0;
		int last_tile_x = -1;
		int last_tile_y = -1;

		foundIndex = -1;
		candidates.removeAllElements();
		for (int i = 0; i < activeActors.size(); i++) {
			Actor a = (Actor) activeActors.elementAt(i);
			// Targets for player shots: monsters, turrets and several object types, plus type 51
			// in animation 7.
			if (a.type == 33 || a.type == 39
					|| a.type == 9 || a.type == 23
					|| a.type == 13 || a.type == 54
					|| a.type == 29 || a.type == 12
					|| (a.type == 51 && a.animId == 7)) {
				candidates.addElement(a);
			}
		}
		// Step count is the longer axis in pixels halved: 200 pixels in fixed point is 51200 / 2
		// >> 8 = 100 steps, each dx = 512, which is 2 pixels.
		int max_dist = Math.max(Math.abs(to_x - from_x), Math.abs(to_y - from_y)) / 2 >> 8;
		if (max_dist > 0) {
			dx = (to_x - from_x) / max_dist;
			dy = (to_y - from_y) / max_dist;
		}
		traceX = to_x;
		traceY = to_y;
		for (int i = 0; i < max_dist; i++) {
			int tx = (from_x >> 8) / 20;
			int ty = (from_y >> 8) / 20;
			// Tiles are tested only when the ray enters a new 20-pixel cell, not every step.
			if (tx != last_tile_x || ty != last_tile_y) {
				if (fromPlayer != 0) {
					if ((GameCanvas.getTile(from_x >> 8, from_y >> 8) & ~0x7f) != 0
							|| (from_x >> 8) <= GameCanvas.cameraX
							|| (from_x >> 8) >= GameCanvas.cameraX + 240
							|| (from_y >> 8) <= GameCanvas.cameraY
							|| (from_y >> 8) >= GameCanvas.cameraY + 240
							|| (GameCanvas.getTile(from_x >> 8, from_y >> 8) == 0x2 && GameCanvas
							.getTile(from_x >> 8, (from_y >> 8) - 20) == 0x0))
						break;
				} else {
					if ((GameCanvas.getTile(from_x >> 8, from_y >> 8) & ~0x7f) != 0
							|| (from_x >> 8) <= GameCanvas.cameraX
							|| (from_x >> 8) >= GameCanvas.cameraX + 240
							|| (from_y >> 8) <= GameCanvas.cameraY
							|| (from_y >> 8) >= GameCanvas.cameraY + 240
							|| (type == 39 && (GameCanvas.getBackTile(
							from_x >> 8, from_y >> 8) == 0)))
						break;
				}
				last_tile_x = tx;
				last_tile_y = ty;
			}
			int count = candidates.size();
			// Target hit boxes are mirrored by their facing and tested in fixed point; the bottom
			// edge is extended by one pixel.
			if (fromPlayer != 0) {
				for (int j = 0; j < count; j++) {
					Actor a = (Actor) candidates.elementAt(j);
					if ((a.facingLeft ? from_x >= a.fixedX - (a.hitBox[2] << 8) && from_x <= a.fixedX - (a.hitBox[0] << 8)
							: from_x >= a.fixedX + (a.hitBox[0] << 8) && from_x <= a.fixedX + (a.hitBox[2] << 8))
							&& from_y >= a.fixedY + (a.hitBox[1] << 8)
							&& from_y <= a.fixedY + ((a.hitBox[3] + 1) << 8)) {
						foundIndex = a.index;
						traceX = from_x;
						traceY = from_y;
						return;
					}
				}
			} else {
				// Other casters only hit the player, except in surface state 1, and animation 12
				// moves the player's box 8 pixels forward.
				Player a = player;
				if (a.getSurfaceState() != 1) {
					int fixedX = a.fixedX;
					int fixedY = a.fixedY;
					if (a.animId == 12)
						fixedX += a.mirrorX(8) << 8;
					if ((a.facingLeft ? from_x >= fixedX - (a.hitBox[2] << 8) && from_x <= fixedX - (a.hitBox[0] << 8)
							: from_x >= fixedX + (a.hitBox[0] << 8) && from_x <= fixedX + (a.hitBox[2] << 8))
							&& from_y >= fixedY + (a.hitBox[1] << 8)
							&& from_y <= fixedY + ((a.hitBox[3] + 1) << 8)) {
						foundIndex = a.index;
						break;
					}
				}
			}
			from_x += dx;
			from_y += dy;
		}
		traceX = from_x;
		traceY = from_y;
	}

	/**
	 * Spawns a line effect thickness pixels long at a random distance, at least 15 pixels, along
	 * the line from (x, y) toward (x1, y1). GameCanvas.sinCos values are 8.8 fixed point, hence
	 * the >> 8.
	 */
	public void drawLine(int x, int y, int x1, int y1, int thickness) {
		int angle = GameCanvas.angleOf(x1 - x, y1 - y);
		int offset = GameCanvas.random(15, GameCanvas.distance(x1 - x, y1 - y) - thickness);
		int sin = GameCanvas.sinCos(angle, true);
		int cos = GameCanvas.sinCos(angle, false);
		x = (x << 8) + offset * cos >> 8;
		y = (y << 8) + offset * sin >> 8;
		GameCanvas.addEffect(2, -1, x, y, x + (thickness * cos >> 8), y + (thickness * sin >> 8));
	}

	/**
	 * Snapshots mode, facing, animation, position and flags as the start state, then applies
	 * per-type setup such as draw category, palette, movement style and initial mode. It ends by
	 * forcing the animation to restart and re-entering the path.
	 */
	public void initState() {
		savedMode = mode;
		savedFacing = facingLeft;
		baseAnim = animId;
		startX = posX;
		startY = posY;
		savedFlags = flags;
		lastAnim = -1;
		switch (type) {
			case 3: {
				// Palettes depend on the level number, here 4 before level 3 and 0 from then on.
				if (GameCanvas.level < 3) {
					paletteIndex = 4;
				} else {
					paletteIndex = 0;
				}
				break;
			}
			case 4: {
				category = CAT_OVER;
				if (GameCanvas.level < 3) {
					paletteIndex = 4;
				} else {
					paletteIndex = 6;
				}
				break;
			}
			// Boss hit points come from GameCanvas.bossHealth by difficulty, and var 24 is set to
			// -1.
			case 5: {
				paletteIndex = 2;
				GameCanvas.vars[24] = -1;
				value = GameCanvas.bossHealth[GameCanvas.difficulty];
				break;
			}
			// The animation 7 lift draws in front and others at the back; lifts do not collide
			// with tiles, and unless already terminated they start in the mode from params[4].
			case 6: {
				if (baseAnim == 7) {
					category = CAT_FRONT;
				} else {
					category = CAT_BACK;
				}
				value = -1;
				subValue = -1;
				stepMovement = false;
				if ((flags & 0x80) == 0) {
					setMode(params[4]);
				}
				break;
			}
			case 7: {
				if (GameCanvas.level == 4) {
					paletteIndex = 1;
				}
				category = CAT_BACK;
				stepMovement = false;
				break;
			}
			// params[1] picks the motion: 1 moves horizontally at params[3] pixels per tick, 2
			// vertically, 3 registers the actor in a free party slot.
			case 8: {
				stepMovement = false;
				if (params[1] == 1) {
					velX = params[3] << 8;
				} else if (params[1] == 2) {
					velY = params[3] << 8;
				}
				if (params[1] == 3) {
					for (int i = 0; i < 4; i++) {
						if (partySlots[i] == null) {
							partySlots[i] = this;
							break;
						}
					}
				}
				break;
			}
			case 9: {
				animId = 2;
				if (GameCanvas.getTile(posX, posY) == 0) {
					GameCanvas.setTiles(posX, posY, 1, 1, (byte) 16);
				}
				break;
			}
			case 10:
			case 12:
			case 28:
			case 31:
			case 38:
			case 42:
			case 48:
			case 52:
			case 61:
			case 65:
			case 70: {
				stepMovement = false;
				category = CAT_OVER;
				break;
			}
			case 17: {
				if (GameCanvas.useAltSprites) {
					paletteIndex = 1;
				}
				break;
			}
			// value is a random number from 100 to 999; baseAnim 0 writes a tile row 50 pixels
			// above.
			case 21: {
				value = GameCanvas.random(100, 999);
				loops = false;
				category = CAT_OVER;
				if (baseAnim == 0) {
					GameCanvas.setTiles(posX, posY - 50, 3, 1, (byte) 129);
				}
				break;
			}
			case 22: {
				category = CAT_FRONT;
				break;
			}
			case 23: {
				if ((flags & 0x20) == 0) {
					setMode(1);
				}
				timer = params[3];
				category = CAT_OVER;
				break;
			}
			case 25:
			case 66: {
				category = CAT_OVER;
				break;
			}
			case 26: {
				stepMovement = false;
				break;
			}
			case 27: {
				// With 0x20 the zone covers the whole camera range, cameraMaxX + 240 by cameraMaxY
				// + 320.
				if ((flags & 0x20) != 0) {
					this.left = 0;
					this.top = 0;
					this.right = GameCanvas.cameraMaxX + 240;
					this.bottom = GameCanvas.cameraMaxY + 320;
				}
				break;
			}
			case 29: {
				category = CAT_OVER;
				break;
			}
			case 30: {
				value = -1;
				subValue = -1;
				setMode(params[1]);
				if ((flags & 0x20) != 0) {
					this.left = 0;
					this.top = 0;
					this.right = GameCanvas.cameraMaxX + 240;
					this.bottom = GameCanvas.cameraMaxY + 320;
					category = CAT_OVER;
				} else {
					stepMovement = false;
					category = CAT_FRONT;
				}
				if (GameCanvas.level == 3) {
					paletteIndex = 1;
				} else if (GameCanvas.level == 4) {
					paletteIndex = 2;
				}
				break;
			}
			case 32: {
				category = CAT_FRONT;
				stepMovement = false;
				break;
			}
			// Registers in the first free slot of the shot pool and finishes here, with the same
			// animation restart and reset as the end of the method.
			case 35: {
				stepMovement = false;
				for (int i = 0; i < 8; i++) {
					if (freePool[i] == null) {
						freePool[i] = this;
						break;
					}
				}
				playAnimation(animId, true);
				reset();
				return;
			}
			case 36: {
				category = CAT_OVER;
				break;
			}
			// Turret sweep speed comes from params[3], and it starts on the level animation 10.
			case 39: {
				category = CAT_OVER;
				phase = params[3];
				baseAnim = 10;
				animId = 10;
				break;
			}
			case 41: {
				animId = -1;
				break;
			}
			case 45: {
				if (baseAnim > 4 && baseAnim < 8) {
					category = CAT_FRONT;
				} else {
					category = CAT_BACK;
				}
				break;
			}
			case 46:
			case 68: {
				category = CAT_BACK;
				stepMovement = false;
				break;
			}
			case 47: {
				category = CAT_FRONT;
				break;
			}
			case 49: {
				stepMovement = false;
				right = GameCanvas.cameraMaxX + 240;
				subMode = 0;
				mode = 6;
				break;
			}
			case 50: {
				category = CAT_MID;
				value = GameCanvas.random(10, 300);
				stepMovement = false;
				left = 0;
				top = 0;
				right = GameCanvas.cameraMaxX + 240;
				bottom = GameCanvas.cameraMaxY + 320;
				break;
			}
			case 51: {
				stepMovement = false;
				if (animId == 3) {
					category = CAT_MID;
				} else {
					category = CAT_OVER;
				}
				break;
			}
			case 54: {
				value = params[1];
				stepMovement = false;
				category = CAT_OVER;
				flags &= 0xfffffff7;
				break;
			}
			case 55: {
				stepMovement = false;
				category = CAT_OVER;
				break;
			}
			case 56: {
				category = CAT_MID;
				break;
			}
			case 57: {
				GameCanvas.vars[11] = 1;
				break;
			}
			// Each chest's init replaces GameCanvas.heldItems with a new one-slot array.
			case 63: {
				mode = 0;
				GameCanvas.heldItems = new Actor[1];
				break;
			}
			case 67: {
				GameCanvas.vars[20] = 1;
				mode = 0;
				category = CAT_OVER;
				break;
			}
		}
		// Forced restart so the start animation loads its frame and hit box even when animId
		// already matches.
		playAnimation(animId, true);
		reset();
	}

	/**
	 * Faces the direction of horizontal velocity except for types and animations that manage
	 * facing themselves; monsters in animation 7 face against their motion.
	 */
	public void updateFacing() {
		if (type == 30 || type == 54
				|| type == 55 || type == 8) {
			return;
		} else if (type == 1 && animId == 51) {
			return;
		} else if (type == 33
				&& (animId == 33 || animId == 26 || animId == 56
				|| animId == 55 || animId == 37 || animId == 2)) {
			return;
		} else {
			if (velX > 0)
				facingLeft = false;
			else if (velX < 0)
				facingLeft = true;
			if (type == 33 && animId == 7)
				facingLeft = !facingLeft;
		}
	}

	/**
	 * True when a is ahead of this actor in the direction it faces, allowing 5 pixels behind.
	 */
	public boolean isAhead(Actor a) {
		return !facingLeft && a.posX > this.posX - 5 || facingLeft && a.posX < this.posX + 5;
	}

	/**
	 * One logic tick: scripted actors only play their track; otherwise a finished animation
	 * applies pendingAction, the path advances, the type handler runs, and the actor moves unless
	 * waiting at a path point.
	 */
	public void updateLogic() {
		if (scriptIndex >= 0) {
			playScriptTrack();
			return;
		}
		// -2 terminates before the handler runs, so a handler never sees an actor that finished
		// its last animation.
		if (animDone && pendingAction != -1) {
			if (pendingAction == -2) {
				deactivate(true);
				return;
			}
			setAnimation(pendingAction);
		}

		// Lifts step their path through setMode(1) instead.
		if (type != 6)
			followPath();
		switch (type) {
			case 0: {
				if (containsPoint(player.posX, player.posY)) {
					deactivate(true);
					GameCanvas.saveCheckpoint();
				}
				break;
			}
			case 3: {
				// In animation 93 the actor rides the type 30 actor whose index event 33 stored in
				// value.
				if (animId == 93 && actors[value].type == 30) {
					setPosition(actors[value].posX, actors[value].posY);
					break;
				}
				// Facing the same way as the player and touching it in animation 80, it plays 78,
				// returns to 80 and sends event 38 to the player.
				if (animId == 80 && facingLeft == player.facingLeft && overlapsBox(player)) {
					setAnimation(78);
					pendingAction = 80;
					player.handleEvent(38, posX, posY, 0);
				}
				break;
			}
			case 5: {
				GameCanvas.vars[24] = value;
				break;
			}
			case 6: {
				handleLift();
				break;
			}
			case 8: {
				handleExplosive();
				break;
			}
			case 9: {
				handleExplosive();
				break;
			}
			case 12: {
				if (animId == baseAnim + 1 && animDone) {
					setAnimation(baseAnim);
				}
				break;
			}
			case 20: {
				handleTimer();
				break;
			}
			case 23: {
				handleWaiting();
				break;
			}
			case 24: {
				handleTimedEvent();
				break;
			}
			case 25: {
				handleFall();
				break;
			}
			case 26: {
				handleCameraPan();
				break;
			}
			case 27: {
				claimCameraZone();
				break;
			}
			case 28: {
				handleOpen();
				break;
			}
			case 29: {
				handleDoor();
				break;
			}
			case 30: {
				handleFire();
				break;
			}
			case 31: {
				handleSensor();
				break;
			}
			case 32: {
				handleCount();
				break;
			}
			case 35: {
				handleShot();
				break;
			}
			case 36: {
				if (animId == 13)
					pendingAction = 14;
				if (animId == 14) {
					deactivate(true);
				}
				break;
			}
			case 39: {
				handleSweepAim();
				break;
			}
			case 45: {
				handleHintBox();
				break;
			}
			case 47: {
				reactToPlayer();
				break;
			}
			case 48: {
				handlePushZone();
				break;
			}
			case 49: {
				handleBoss();
				break;
			}
			case 50: {
				handleWander();
				break;
			}
			case 53: {
				handleLink();
				break;
			}
			case 54: {
				handleGoto();
				break;
			}
			case 55: {
				if (mode == 0 && this.params[1] != -1) {
					actors[this.params[1]].setPosition(this.posX, this.posY);
				}
				break;
			}
			case 56: {
				handleSeek();
				break;
			}
			case 57: {
				handleAttackTimer();
				break;
			}
			case 58: {
				handleSwitch();
				break;
			}
			case 59: {
				handleLight();
				break;
			}
			case 61: {
				handleTrigger();
				break;
			}
			case 63: {
				handleChest();
				break;
			}
			case 64: {
				handleCollect();
				break;
			}
			case 65: {
				handleSpawn();
				break;
			}
			case 68: {
				handleRise();
				break;
			}
			case 71: {
				handleExit();
				break;
			}
		}
		// A type 33 keeps its own timer, since countDown does not decrement it.
		if (timer == 0) {
			moveActor();
		}
	}

	/**
	 * Pushes the player while inside this zone. The push grows with depth into the zone in
	 * gridSize cells, and only one zone owns the player at a time through pushTicks.
	 */
	public final void handlePushZone() {
		short pushX = params[0];
		short pushY = params[1];
		if (containsPoint(player.posX, player.posY)) {
			if (player.pushTicks == 0) {
				player.pushTicks = index;
			}
			if (index == player.pushTicks) {
				if (animId != 17 && animId != 18) {
					if (animId == 19 || animId == 20) {
						// For example, pushX 60 over a zone 200 wide in cells of 10 gives step 60
						// / 20 = 3; a player 45 pixels from the right edge is pushed 3 * (45 / 10
						// + 1) = 15.
						int step = pushX / ((right - left) / gridSize);
						int push = facingLeft ? step * ((player.posX - left) / gridSize + 1)
								: step * ((right - player.posX) / gridSize + 1);
						player.handleEvent(37, facingLeft ? -push : push, 0, 0);
					}
				} else {
					int step = pushY / ((bottom - top) / gridSize);
					int push = flipVertical ? step * ((bottom - player.posY) / gridSize + 1)
							: step * ((player.posY - top) / gridSize + 1);
					player.handleEvent(37, 0, flipVertical ? push : -push, 0);
				}
			}
		} else if (index == player.pushTicks) {
			// The owning zone sends a zero push when the player leaves, then frees ownership.
			player.handleEvent(37, 0, 0, 0);
			player.pushTicks = 0;
		}
	}

	/**
	 * Sets the exit target and var 5 once the player's hit box touches the rectangle.
	 */
	public void handleExit() {
		if (containsActor(player)) {
			GameCanvas.exitTarget = params[0];
			GameCanvas.setVar(5, 10);
		}
	}

	/**
	 * Runs the boss encounter, a state machine keyed by subMode and mode with stateTimer as the
	 * clock. Each tick it positions boss and player, masks input to the keys the state allows,
	 * clamps the player to a vertical band and moves the camera. Contact with its attack box hurts
	 * the player.
	 */
	public void handleBoss() {
		if ((flags & 8) != 0) {
			category = CAT_FRONT;
			return;
		}
		if (player.health <= 0) {
			return;
		}
		GameCanvas.autoScroll = false;
		stateTimer++;
		// Defeated: waits 120 ticks before removal and releases the player's hold on it.
		if (subMode == 8) {
			if (stateTimer > 120) {
				deactivate(true);
			}
			if (player.target == this) {
				player.target = null;
				player.wantsClimb = false;
			}
			return;
		}
		if (subMode != 5) {
			GameCanvas.setCameraTarget(this, 1, true);
		}
		// keys that stay enabled while the boss sequence runs
		int keepKeys = 0;
		// Each phase sets keepKeys; maskKeys(~keepKeys) at the end keeps only those keys enabled,
		// and -1 in subMode 5 keeps them all.
		phases:
		switch (subMode) {
			case 0:
				GameCanvas.autoScroll = true;
				GameCanvas.setVar(10, 1);
				keepKeys = 49282;
				player.setPosition(player.posX + 5, player.posY);
				player.velX = 129;
				switch (mode) {
					// Chase phase: positions are offsets from cameraX - 50, so posX + 50 - cameraX
					// is the boss's offset into the view. Mode 0 hovers, mode 4 backs off, modes 1
					// to 3 lunge to offsets 30, 95 and 130 with a pause on animation 4.
					case 0:
						player.facingLeft = facingLeft;
						setAnimation(3);
						setPosition(GameCanvas.cameraX - 50 + 30 + stateTimer * 2, posY + (player.posY - posY) / 2);
						if (stateTimer <= 6 && value <= 2) {
							break phases;
						}
						mode = 4;
						stateTimer = 0;
						break phases;
					case 1:
						// Reaches offset 30 after 4 ticks at 30 / 4 pixels per tick.
						setPosition(GameCanvas.cameraX - 50 + stateTimer * 30 / 4, posY + (player.posY - posY) / 4);
						if (posX + 50 - GameCanvas.cameraX >= 30) {
							setPosition(GameCanvas.cameraX - 50 + 30, posY);
							setAnimation(4);
							if (animDone) {
								setAnimation(3);
								mode = 2;
								stateTimer = 0;
							}
						}
						break phases;
					case 2:
						setPosition(GameCanvas.cameraX - 50 + 30 + stateTimer * 65 / 4, posY + (player.posY - posY) / 4);
						if (posX + 50 - GameCanvas.cameraX >= 95) {
							setPosition(GameCanvas.cameraX - 50 + 95, posY);
							setAnimation(4);
							if (animDone) {
								setAnimation(3);
								mode = 3;
								stateTimer = 0;
							}
						}
						break phases;
					case 3:
						setPosition(GameCanvas.cameraX - 50 + 95 + stateTimer * 35 / 4, posY);
						if (posX + 50 - GameCanvas.cameraX >= 130) {
							setPosition(GameCanvas.cameraX - 50 + 130, posY);
							setAnimation(4);
							if (animDone) {
								setAnimation(3);
								mode = 5;
								stateTimer = 0;
							}
						}
						break phases;
					case 4:
						setPosition(GameCanvas.cameraX - 50 + 30 - stateTimer * 30 / 5, posY + (player.posY - posY) / 2);
						if (stateTimer > 17) {
							if (value > 3) {
								subMode = 4;
								flags |= 0x40;
							} else {
								mode = 1;
								stateTimer = 0;
							}
						}
						break phases;
					case 5:
						// Only modes 5 and 6 use a plain break, so only they reach the back-at-30
						// check below; the rest leave the phases switch.
						setPosition(GameCanvas.cameraX - 50 + 130 - stateTimer * 100 / 5, posY + (player.posY - posY) / 4);
						break;
					case 6:
						break;
					default:
						break phases;
				}
				// Each return to offset 30 counts a pass in value, and the fourth ends the chase
				// hidden in subMode 4.
				if (posX + 50 - GameCanvas.cameraX <= 30) {
					setAnimation(3);
					mode = 0;
					stateTimer = 0;
					if (++value > 3) {
						subMode = 4;
						flags |= 0x40;
					}
				}
				break;
			// Grapple phase: mode 0 places the boss 120 pixels behind the player, mode 1 closes 20
			// pixels per tick and grabs within 40, mode 7 holds 20 ticks, then mode 2 is the
			// struggle.
			case 1:
				switch (mode) {
					case 0:
						player.target = this;
						setPosition(player.posX - 120, player.posY);
						mode = 1;
						stateTimer = 0;
						break;
					case 1:
						setPosition(posX + 20, player.posY);
						GameCanvas.cameraY += (player.posY - 120 - GameCanvas.cameraY) / 2;
						if (posX + 40 > player.posX) {
							setAnimation(21);
							player.setPosition(posX + 40, player.posY);
							player.setAnimation(17);
							player.facingLeft = true;
							mode = 7;
							value = 50;
							subValue = 0;
							phase = 0;
							player.velX = 0;
							stateTimer = 0;
						}
						break;
					case 2:
						if (player.animDone) {
							player.playAnimation(15, true);
							playAnimation(21, true);
							frameIndex = 0;
							player.frameIndex = 0;
						}
						// Each press refills subValue to 3, so value grows by 8 for two ticks and
						// drops by 4 otherwise. Holding the key from 50 reaches 98 in 6 ticks.
						if (GameCanvas.isKeyDown(65552)) {
							subValue = 3;
						}
						if (--subValue > 0) {
							value += 8;
						} else {
							value -= 4;
						}
						if (value > 97 && GameCanvas.isKeyDown(65552)) {
							mode = 3;
							break;
						}
						if (value < 5) {
							mode = 4;
						}
						break;
					// The player must win three struggles (phase above 2) before mode 6; each win
					// restarts mode 2 at value 50.
					case 3:
						player.setAnimation(16);
						if (player.animDone) {
							if (++phase > 2) {
								mode = 6;
							} else {
								player.setAnimation(15);
								playAnimation(21, true);
								mode = 2;
								value = 50;
							}
							stateTimer = 0;
						}
						break;
					case 4:
						setAnimation(3);
						player.takeHit(this, 21, 500);
						break;
					// At tick 40 the boss rises with velY -256, 1 pixel per tick, and at tick 58
					// goes to the defeated subMode 8.
					case 6:
						if (stateTimer == 40) {
							category = CAT_OVER;
							velY = -256;
							setAnimation(13);
							player.setAnimation(1);
							break;
						}
						if (stateTimer == 58) {
							stateTimer = 0;
							subMode = 8;
							GameCanvas.setCameraTarget(player, 0, false);
						}
						break;
					case 7:
						if (player.animDone) {
							player.playAnimation(15, true);
							playAnimation(21, true);
							frameIndex = 0;
							player.frameIndex = 0;
						}
						if (stateTimer >= 20) {
							mode = 2;
							stateTimer = 0;
						}
						break;
					default:
						break;
				}
				break;
			// Charge phase: the boss enters from just outside the side it faces, holds near the
			// edge 15 ticks, then crosses at 13 pixels per tick.
			case 2:
				switch (mode) {
					case 0:
						player.setPosition(player.posX, player.posY + (GameCanvas.cameraY + 120 - player.posY) / 10);
						if (stateTimer > 20) {
							mode = 2;
							stateTimer = 0;
							if (facingLeft) {
								setPosition(GameCanvas.cameraX + 240 + 50 + 20, player.posY);
							} else {
								setPosition(GameCanvas.cameraX - 50 - 20, player.posY);
							}
						}
						break;
					case 1:
						if (stateTimer > 15) {
							mode = 2;
							stateTimer = 0;
						}
						break;
					case 2:
					case 3:
						// Mode 2 allows extra keys; mode 3 pushes the player right by subValue
						// pixels, losing a pixel every 4 ticks.
						if (mode == 2) {
							GameCanvas.setVar(10, 1);
							keepKeys |= 0xc082;
						} else if (subValue > 0) {
							player.setPosition(player.posX + subValue, player.posY);
							if (stateTimer % 4 == 0) {
								subValue--;
							}
						}
						if (stateTimer < 15) {
							setPosition(facingLeft ? GameCanvas.cameraX + 240 + 50 - 15 : GameCanvas.cameraX - 50 + 15, posY);
						} else {
							setPosition(posX + (facingLeft ? -13 : 13), posY);
						}
						// The lunge animation starts when the player is 1 to 23 pixels ahead of
						// the point 50 pixels in front of the boss.
						if (!facingLeft && player.posX > posX + 50 && player.posX - (posX + 50) < 24
								|| facingLeft && player.posX < posX - 50 && posX - 50 - player.posX < 24) {
							setAnimation(4);
						}
						if (animId == 4 && animDone) {
							setAnimation(3);
						}
						// Once 191 pixels past the far edge the boss turns, the player faces it,
						// and the prompt subMode 7 begins.
						if (!facingLeft && posX > GameCanvas.cameraX + 240 - 50 + 191 || facingLeft && posX < GameCanvas.cameraX + 50 - 191) {
							facingLeft = !facingLeft;
							player.facingLeft = !facingLeft;
							stateTimer = 0;
							subMode = 7;
							mode = 0;
						}
						break;
					default:
						break;
				}
				break;
			// Scrolling run: the player moves 5 pixels per tick and the boss trails behind.
			case 3:
				GameCanvas.autoScroll = true;
				player.setPosition(player.posX + 5, player.posY);
				switch (mode) {
					case 0: {
						player.facingLeft = false;
						// Mode 0 moves the player 4 pixels per tick toward cameraY + 114 and
						// places the boss off the left edge after 10 ticks.
						int dy = GameCanvas.cameraY + 160 - 16 - player.posY - 30;
						if (Math.abs(dy) >= 4) {
							int step = dy > 0 ? 4 : -4;
							player.setPosition(player.posX, player.posY + step);
						}
						if (stateTimer > 10) {
							mode = 1;
							stateTimer = 0;
							setPosition(GameCanvas.cameraX - 50, player.posY);
						}
						break;
					}
					case 1:
						setPosition(GameCanvas.cameraX - 50 + stateTimer * 20 / 10, player.posY);
						if (posX + 50 - GameCanvas.cameraX >= 20) {
							setPosition(GameCanvas.cameraX - 50 + 20, posY);
							mode = 2;
							stateTimer = 0;
							value = 0;
						}
						break;
					case 2:
						keepKeys = 65552;
						// A press sets phase 3, giving three ticks of +1 pixel; without presses
						// the player slips back 1 pixel per tick.
						if (GameCanvas.isKeyDown(73776)) {
							phase = 3;
						}
						if (phase-- > 0) {
							player.setPosition(player.posX + 1, player.posY);
						} else {
							player.setPosition(player.posX - 1, player.posY);
						}
						setAnimation(4);
						// Past x 3620 the player jumps once, and past 3680 the run ends in the
						// charge phase, mode 3, with a push of 5.
						if (player.posX > 3620) {
							if (value++ == 0) {
								player.setAnimation(38);
							}
							if (player.posX > 3680) {
								subMode = 2;
								mode = 3;
								value = 0;
								subValue = 5;
								phase = 0;
								player.setAnimation(1);
							}
							player.velY = 1280;
							setAnimation(6);
							setPosition(GameCanvas.cameraX - 50 + 20 + stateTimer * 2 / 3, posY);
							break;
						}
						setPosition(GameCanvas.cameraX - 50 + 20 + stateTimer * 2 / 3, player.posY);
						break;
					default:
						break;
				}
				player.velX = 129;
				break;
			case 4:
				player.setPosition(player.posX + 5, player.posY + (GameCanvas.cameraY + 120 - player.posY) / 10);
				player.velX = 129;
				break;
			case 5:
				keepKeys = -1;
				break;
			// Prompt phase: mode 1 builds a random key sequence, mode 2 reads it, mode 3 sweeps
			// across, mode 4 finishes the pass.
			case 7:
				switch (mode) {
					case 0:
						if (stateTimer > 20) {
							mode = 1;
							stateTimer = 0;
						}
						break;
					case 1:
						setPosition(posX, player.posY);
						setAnimation(4);
						if (animDone) {
							setAnimation(3);
							mode = 2;
							stateTimer = 0;
							subValue = 0;
							// Builds the key prompt. Its length comes from PROMPT_LENGTHS by
							// difficulty, and each entry indexes KEY_BITS.
							for (int i = 0; i < PROMPT_LENGTHS[GameCanvas.difficulty]; i++) {
								sequence[i] = (byte) GameCanvas.random(0, KEY_BITS.length - 1);
							}
							player.facingLeft = !facingLeft;
						}
						break;
					case 2:
						// Only the expected key is tested, so other keys have no effect; each
						// correct key takes 6 ticks off the 30-tick limit.
						if (GameCanvas.isKeyDown(KEY_BITS[sequence[subValue]])) {
							if (++subValue >= PROMPT_LENGTHS[GameCanvas.difficulty]) {
								mode = 3;
								stateTimer = 0;
								if (player.posY - GameCanvas.cameraY > 150) {
									phase = -1280;
									break;
								}
								phase = 1280;
								break;
							}
							stateTimer -= 6;
						}
						if (stateTimer > 30) {
							mode = 3;
							stateTimer = 0;
							phase = 0;
						}
						break;
					// The sweep covers 140 pixels in 8 ticks. After a completed prompt, phase is
					// ±1280 chosen by the player's screen height, and from tick 2 the player is
					// flung with velY = phase << 9.
					case 3:
						setPosition(facingLeft ? GameCanvas.cameraX + 240 + 50 - stateTimer * 140 / 8 : GameCanvas.cameraX - 50 + stateTimer * 140 / 8, posY);
						if (player.isAlive() && phase != 0) {
							if (stateTimer >= 2 && stateTimer < 9) {
								player.setAnimation(38);
							} else {
								player.setAnimation(1);
							}
							if (stateTimer >= 2) {
								player.velY = phase << 9;
							}
						}
						if (facingLeft ? GameCanvas.cameraX + 240 - (posX - 50) >= 140 : posX + 50 - GameCanvas.cameraX >= 140) {
							setPosition(facingLeft ? GameCanvas.cameraX + 240 + 50 - 140 : GameCanvas.cameraX - 50 + 140, posY);
							setAnimation(4);
							if (animDone) {
								player.setAnimation(1);
								setAnimation(3);
								mode = 4;
								stateTimer = 0;
								player.facingLeft = !facingLeft;
							}
						}
						break;
					case 4:
						setPosition(posX + (facingLeft ? -13 : 13), posY);
						if (!facingLeft && player.posX > posX + 50 && player.posX - (posX + 50) < 24
								|| facingLeft && player.posX < posX - 50 && posX - 50 - player.posX < 24) {
							setAnimation(4);
						}
						// Each pass off the far edge counts in value; the third hides the boss in
						// subMode 5 and gives the camera back to the player.
						if (!facingLeft && posX > GameCanvas.cameraX + 240 - 50 + 191 || facingLeft && posX < GameCanvas.cameraX + 50 - 191) {
							if (++value >= 3) {
								subMode = 5;
								flags |= 0x40;
								GameCanvas.setCameraTarget(player, 0, false);
							} else {
								mode = 0;
							}
							facingLeft = !facingLeft;
							stateTimer = 0;
						}
						break;
					default:
						break;
				}
				break;
			case 9:
				if (animDone) {
					setAnimation(4);
					setPosition(player.posX - 50, player.posY);
					player.velX = 129;
				}
				break;
			default:
				break;
		}
		// Keeps the player between 60 and 220 pixels below the camera top, stopping vertical
		// motion at either limit.
		if (subMode != 5) {
			if (player.posY < GameCanvas.cameraY + 60) {
				player.setPosition(player.posX, GameCanvas.cameraY + 60);
				player.velY = 0;
			} else if (player.posY > GameCanvas.cameraY + 220) {
				player.setPosition(player.posX, GameCanvas.cameraY + 220);
				player.velY = 0;
			}
		}
		// Var 1 is set to 50 each tick, except while the grapple starts and in subMode 5 or while
		// a menu is open.
		if (subMode == 1) {
			if (mode != 0 && mode != 1 && (mode != 7 || stateTimer > 15)) {
				GameCanvas.setVar(1, 50);
			}
		} else if (subMode != 5 && GameCanvas.menuState == 0) {
			GameCanvas.setVar(1, 50);
		}
		GameCanvas.maskKeys(~keepKeys);
		// The camera creeps 5 pixels per tick in the run and charge phases, clamped to the player,
		// and follows the player directly otherwise.
		if (subMode == 3 && mode == 2) {
			GameCanvas.cameraX += 5;
			if (GameCanvas.cameraX < player.posX + 20 - 240) {
				GameCanvas.cameraX = player.posX + 20 - 240;
			}
		} else if (subMode == 2 && mode == 3) {
			GameCanvas.cameraX += 5;
			if (GameCanvas.cameraX > player.posX - 120) {
				GameCanvas.cameraX = player.posX - 120;
			}
		} else if (subMode == 0) {
			GameCanvas.cameraX = player.posX - 120 - 10;
		} else if (subMode != 1 || mode != 0) {
			GameCanvas.cameraX = player.posX - 120;
		}
		// The contact test uses this boss's attack box, loaded here; contact during the run moves
		// to the catch subMode 9.
		loadFrameData();
		if (player.overlapsActor(this)) {
			if (subMode == 3) {
				subMode = 9;
				stateTimer = 0;
			}
			player.takeHit(this, 21, 70);
		}
	}

	/**
	 * Camera pan state machine: mode 0 waits to start, 1 pans or tracks, 2 holds 20 ticks, 3 pans
	 * back to the player, 4 releases and either re-arms or ends.
	 */
	public void handleCameraPan() {
		switch (mode) {
			case 0:
				// params[1] 0 starts at once and 2 when the player enters the rectangle; other
				// values never start it.
				switch (params[1]) {
					case 0:
						mode = 1;
						break;
					case 2:
						if (containsPoint(player.posX, player.posY)) {
							mode = 1;
						}
						break;
					default:
						break;
				}
				if (mode != 0) {
					GameCanvas.setCameraTarget(this, 1, false);
					flags |= 0x10;
					stateTimer = 0;
				}
				break;
			case 1: {
				// Tracking keeps the camera on the midpoint of the player and the watched actor,
				// raised 40 pixels and clamped: player x 300 and actor x 500 give 400 - 120 = 280.
				if (params[2] == 1) {
					short watchedId = params[0];
					if (watchedId >= 0) {
						Actor a = actors[watchedId];
						if (!a.isAlive()) {
							GameCanvas.setCameraTarget(player, 0, false);
							deactivate(true);
							return;
						}
						if (containsPoint(player.posX, player.posY) || player.animId == 93) {
							int camX = (player.posX + a.posX) / 2 - 120;
							int camY = (player.posY + a.posY) / 2 - 40 - 120;
							int clampedX = GameCanvas.clamp(camX, GameCanvas.cameraMinX, GameCanvas.cameraMaxX);
							int clampedY = GameCanvas.clamp(camY, GameCanvas.cameraMinY, GameCanvas.cameraMaxY);
							if (a.type == 30 && GameCanvas.ticks % 2L == 0L) {
								clampedY++;
							}
							GameCanvas.setCameraTarget(this, 1, false);
							GameCanvas.panCamera(clampedX, clampedY, 20);
							break;
						}
					}
					mode = 4;
					break;
				}
				int camX = posX - 120;
				int camY = posY - 120;
				// panCamera returns true when it arrives, which advances to the hold.
				if (GameCanvas.panCamera(GameCanvas.clamp(camX, GameCanvas.cameraMinX, GameCanvas.cameraMaxX), GameCanvas.clamp(camY, GameCanvas.cameraMinY, GameCanvas.cameraMaxY), 20)) {
					mode = 2;
				}
				break;
			}
			case 2:
				if (++stateTimer > 20) {
					mode = 3;
				}
				break;
			case 3:
				GameCanvas.focusOn(player);
				if (GameCanvas.panCamera(GameCanvas.focusX, GameCanvas.focusY, 20)) {
					mode = 4;
				}
				break;
			// A retriggerable pan clears 0x10 and waits in mode 0 again; others terminate.
			case 4:
				GameCanvas.setCameraTarget(player, 0, false);
				if (params[1] == 2) {
					mode = 0;
					flags &= 0xffffffef;
					break;
				}
				deactivate(true);
				break;
			default:
				break;
		}
	}

	/**
	 * Makes this zone the camera bounds while the player is inside it. With no script running and
	 * the player alive, it takes over from a zone that is missing, flagged 0x20, inactive or not
	 * containing the player.
	 */
	public void claimCameraZone() {
		if (!(GameCanvas.scriptId < 0) || !player.isAlive()) {
		} else {
			if (GameCanvas.cameraZone != this) {
				if (containsPoint(player.posX, player.posY)
						&& (GameCanvas.cameraZone == null || (GameCanvas.cameraZone.flags & 0x20) != 0
						|| !GameCanvas.cameraZone.containsPoint(player.posX, player.posY) || !GameCanvas.cameraZone.active)) {
					GameCanvas.cameraZone = this;
					GameCanvas.setCameraBounds(left, top, right, bottom);
				}
			}
			// With flag 4, the owning zone waits 50 ticks, then every other tick value runs 0 up
			// to 4, down to -4 and back to 0, which is 16 changes over 32 ticks before waiting
			// again.
			if (GameCanvas.cameraZone == this && (flags & 4) != 0) {
				stateTimer++;
				if (stateTimer >= 50) {
					if (GameCanvas.ticks % 2L == 0L) {
						switch (mode) {
							case 0: {
								value++;
								if (value >= 4) {
									mode = 1;
								}
								break;
							}
							case 1: {
								value--;
								if (value <= -4) {
									mode = 2;
								}
								break;
							}
							case 2: {
								value++;
								if (value >= 0) {
									mode = 0;
									stateTimer = 0;
								}
								break;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Terminates and saves a checkpoint once the player's position is inside the rectangle.
	 */
	public void handleCapture() {
		if (containsPoint(player.posX, player.posY)) {
			deactivate(true);
			GameCanvas.saveCheckpoint();
		}
	}

	/**
	 * In mode 1, set by event 12, opens once: activates the linked actors, then moves to the next
	 * animation and mode 3, which handleSwitch kind 1 watches.
	 */
	public void handleOpen() {
		switch (mode) {
			case 1:
				if (params[0] == 2) {
					short targetId = params[2];
					if (targetId != -1) {
						Actor target = actors[targetId];
						if (target.type == 21 && target.animId == 0) {
							target.handleEvent(25, posX, posY, index);
						} else if (target.type == 65) {
							target.activate();
							target.setAnimation(5);
						}
						short linked = params[1];
						if (linked != -1) {
							actors[linked].activate();
						}
					}
				} else {
					for (int i = 0; i < 3; i++) {
						if (params[2 + i] != -1) {
							actors[params[2 + i]].activate();
						}
					}
					short linked = params[1];
					if (linked != -1) {
						actors[linked].activate();
					}
				}

				setAnimation(animId + 1);
				mode = 3;
				break;
			default:
				break;
		}
	}

	/**
	 * Lift tick. Mode 0 gathers the player and riders and departs, mode 1 carries them along the
	 * path, mode 2 waits at the stop until living riders step off. params[0] == -1 marks a lift
	 * with no path, which stays inert.
	 */
	public void handleLift() {
		if (params[0] == -1) {
			return;
		}
		if (baseAnim == 2) {
			if (velY != 0) {
				setAnimation(3);
			} else {
				setAnimation(2);
			}
		}
		switch (mode) {
			case 0: {
				// The animation 6 lift is larger: riders count within 40 pixels instead of 20.
				int w = animId == 6 ? 40 : 20;
				int h = animId == 6 ? 40 : 24;

				// value becomes the player's index when the player stands on the lift and is
				// alive; subValue counts filled rider slots.
				if (overlapsBox(player) && Math.abs(posX - player.posX) < w && player.health > 0) {
					this.value = player.index;
				}
				subValue = 0;
				boolean hasLivingRider = false;
				if (params[1] != -1) {
					Actor a = actors[params[1]];
					if (overlapsBox(a) && Math.abs(posX - a.posX) < w / 2) {
						heldSlots[subValue++] = a.index;
						if (a.isAlive()) {
							hasLivingRider = true;
						}
					}
				}
				// With the player aboard, a living monster nearby counts as a rider; only if none
				// does the lift collect dead monsters within h, pushing farther ones clear of it.
				if (value != -1) {
					for (int i = 0; i < activeActors.size(); i++) {
						Actor a = (Actor) activeActors.elementAt(i);
						if (a.type == 33 && overlapsBox(a)
								&& Math.abs(posX - a.posX) < w + w / 2 && a.isAlive()) {
							hasLivingRider = true;
						}
					}
					if (!hasLivingRider) {
						for (int i = 0; i < actors.length; i++) {
							Actor a = actors[i];
							if (a.type == 33 && overlapsBox(a)
									&& !a.isAlive()) {
								if (Math.abs(posX - a.posX) < h) {
									heldSlots[subValue++] = a.index;
								} else {
									a.setPosition(posX > a.posX ? posX - h - 20
											: posX + h + 20, a.posY);
								}

								if (subValue == heldSlots.length)
									break;
							}
						}
					}
				}

				// The lift departs when a living rider boards without the player, or the player
				// boards without one.
				if (value == -1 && hasLivingRider || value != -1 && !hasLivingRider) {
					if (player.overlapsBox(this)) {
						player.setPosition(posX, posY - 30);
						player.settleOnGround();
					}
					for (int i = 0; i < heldSlots.length; i++) {
						if (heldSlots[i] != -1) {
							Actor a = actors[heldSlots[i]];
							if (a.overlapsBox(this)) {
								a.setPosition(posX, posY - 30);
								a.settleOnGround();
							}
						}
					}
					setMode(1);
				}
				break;
			}
			case 1: {
				Actor a = null;
				int y = -5;
				if (value != -1) {
					a = actors[value];
					// Riders sit 5 pixels above the lift plus one tick of its motion, and the
					// player gets event 52 with the lift x.
					a.posY = posY + (velY >> 8) + y;
					a.fixedY = a.posY << 8;
					player.handleEvent(52, posX, 0, 0);
				}
				for (int i = 0; i < subValue; i++) {
					if (heldSlots[i] == -1) {
						continue;
					}
					a = actors[heldSlots[i]];
					a.posY = posY + (velY >> 8) + y;
					a.fixedY = a.posY << 8;
				}
				// Within 5 pixels of the path target it arrives; a stop whose action is 0 ends the
				// lift.
				if (isWithin(targetX, targetY, 5)) {
					setMode(2);
					loadFrame(frameCursor);
					if (actionCode == 0) {
						deactivate(true);
					}
				}
				break;
			}
			// Stays in mode 2 while the player or any living rider still overlaps it.
			case 2: {
				if (value != -1
						&& overlapsBox(actors[value])
						&& actors[value].isAlive()) {
					break;
				}
				boolean hasLivingRider = false;
				for (int i = 0; i < heldSlots.length; i++) {
					if (heldSlots[i] != -1
							&& overlapsBox(actors[heldSlots[i]])
							&& actors[heldSlots[i]].isAlive()) {
						hasLivingRider = true;
						break;
					}
				}
				if (hasLivingRider) {
					break;
				}
				setMode(0);
				break;
			}
		}
	}

	public void handleTimer() {
		// Counts params[1] ticks down first; timer keeps falling below zero, so after that the
		// checks below run every tick.
		if (!player.isAlive()) {
			return;
		} else if (--timer > 0) {
			return;
		}
		// params[0] picks the behaviour: 2 alarm wake-up, 3, 5 and 6 presence triggers, 4
		// occupied-region trigger, anything else a one-shot.
		switch (params[0]) {
			case 2: {
				if (GameCanvas.alarmActive) {
					boolean anyAlive = false;
					short monsterId = -1;
					for (int i = 0; i < 3; i++) {
						monsterId = params[2 + i];
						if (monsterId != -1 && ((Monster) actors[monsterId]).isAlive()) {
							anyAlive = true;
							break;
						}
					}
					if (anyAlive)
						((Monster) actors[monsterId]).activate();
					deactivate(true);
				}
				break;
			}
			// Kind 5 watches the actor in params[5], the others the player; a type 40 target
			// counts as present while it has 0x40.
			case 3:
			case 5:
			case 6: {
				Actor tar = (params[0] == 5 ? actors[params[5]] : player);
				switch (mode) {
					case 0: {
						if (tar.isAlive() && (containsPoint(tar.posX, tar.posY) || (tar.type == 40 && (tar.flags & 0x40) != 0))) {
							for (int i = 2; i <= 4; i++) {
								if (params[i] != -1) {
									actors[params[i]].activate();
								}
							}
							mode = 1;
						}
						break;
					}
					// On leaving, the targets are deactivated and a type 26 target gives the
					// camera back; kind 6 then ends itself.
					case 1: {
						boolean targetLeft = false;
						if (tar.type == 40) {
							if ((tar.flags & 0x40) == 0) {
								targetLeft = true;
							}
						} else {
							targetLeft = !(containsPoint(tar.posX, tar.posY) && tar.isAlive());
						}
						if (targetLeft) {
							for (int i = 2; i <= 4; i++) {
								if (params[i] != -1) {
									Actor a = actors[params[i]];
									if (a.type == 26) {
										GameCanvas.setCameraTarget(player, 0, false);
									}
									a.deactivate(false);
								}
							}
							mode = 0;
							if (params[0] == 6) {
								deactivate(true);
							}
						}
						break;
					}
				}
				break;
			}
			// Occupied means a living monster or object of types 30, 54 or 55 inside, or with
			// params[5] set, that actor inside or a terminated type 29; the targets run only while
			// both that and the player are inside.
			case 4: {
				boolean occupied = false;
				if (params[5] <= 0) {
					for (int i = 0; i < activeActors.size(); i++) {
						Actor a = (Actor) activeActors.elementAt(i);
						if (a.isAlive()
								&& (a.type == 33 || a.type == 30 || a.type == 54 || a.type == 55)
								&& containsPoint(a.posX, a.posY)) {
							occupied = true;
							break;
						}
					}
				} else {
					Actor a = actors[params[5]];
					if (containsPoint(a.posX, a.posY) || a.type == 29 && (a.flags & 0x80) != 0) {
						occupied = true;
					}
				}
				switch (mode) {
					case 0: {
						if (occupied && containsPoint(player.posX, player.posY)) {
							for (int i = 2; i <= 4; i++) {
								if (params[i] != -1) {
									actors[params[i]].activate();
								}
							}
							mode = 1;
						}
						break;
					}
					case 1: {
						if (occupied && containsPoint(player.posX, player.posY)) {
							break;
						}
						for (int i = 2; i <= 4; i++) {
							if (params[i] != -1) {
								actors[params[i]].deactivate(false);
							}
						}
						mode = 0;
						break;
					}
				}
				break;
			}
			// One-shot: once the target is inside, activates params[2..4] and ends.
			default: {
				Actor tar = (params[0] == 1 ? actors[params[5]] : player);
				if (containsPoint(tar.posX, tar.posY)) {
					for (int i = 2; i <= 4; i++) {
						if (params[i] != -1) {
							actors[params[i]].activate();
						}
					}
					deactivate(true);
				}
				break;
			}
		}
	}

	public void noop() {
	}

	/**
	 * Checks a trigger condition picked by params[0]. When it fires, it resets vars 13, 14 and 16,
	 * posts event 3, starts the script actor in params[3], and stores follow-up values in vars 12
	 * and 13. While a script runs it only forwards event 0 in menu state 3.
	 */
	public void handleSwitch() {
		if (GameCanvas.scriptId >= 0) {
			if (3 == GameCanvas.menuState) {
				GameCanvas.postEvent((byte) 0, 0);
			}
			return;
		}
		short watchedId = params[2];
		short sceneActor = params[3];
		short nextValue = params[1];
		boolean triggered = false;
		Actor a = null;
		if (watchedId != -1) {
			a = actors[watchedId];
		}
		// Kinds: 0 a watched scene terminated, 1 a watched type 28 opened, 2 the player inside, 3
		// a watched monster terminated, 4 a charge count, 5 a watched type 21 finished its
		// opening.
		switch (params[0]) {
			case 0: {
				int watchedFlags = (watchedId != -1 ? a.flags : 0);
				if (watchedId != -1 && a.type == 19 && (watchedFlags & 0x80) != 0) {
					Actor linked = (sceneActor != -1 ? actors[sceneActor] : null);
					triggered = true;
				}
				break;
			}
			case 1: {
				if (watchedId != -1
						&& (a.type == 28)
						&& a.mode == 3) {
					triggered = true;
				}
				break;
			}
			case 2: {
				if (containsActor(player)) {
					triggered = true;
				}
				break;
			}
			case 3: {
				if (watchedId != -1 && a.type == 33 && (a.flags & 0x80) != 0) {
					triggered = true;
				}
				break;
			}
			case 4: {
				GameCanvas.setVar(14, 1);
				if (player.progress >= 5) {
					deactivate(true);
					player.inChargeZone = false;
					GameCanvas.setVar(16, 0);
				}
				break;
			}
			// Kind 5 falls into kind 6 when its condition fails.
			case 5: {
				if (watchedId != -1
						&& a.type == 21
						&& a.animId == a.baseAnim + 1 && a.animDone) {
					triggered = true;
					break;
				}
			}
			// falls through
			case 6: {
				// Kind 6 activates params[4] once the player is inside with progress 5, and
				// returns without the trigger handling below.
				short unlockId = params[4];
				if (unlockId != -1 && containsActor(player)
						&& player.progress >= 5) {
					actors[unlockId].activate();
					deactivate(true);
				}
				return;
			}
		}
		if (triggered) {
			GameCanvas.setVar(13, 0);
			GameCanvas.setVar(14, 0);
			GameCanvas.setVar(16, 0);
			GameCanvas.postEvent((byte) 3, sceneActor);
			if (sceneActor != -1) {
				GameCanvas.nextScript = sceneActor;
				GameCanvas.startScript();
			}
			deactivate(true);
			GameCanvas.setVar(1, 50);
			// With no follow-up value but a script, the value comes from the script actor's
			// params[1] and var 13 is not written.
			if (nextValue == -1 && sceneActor != -1) {
				nextValue = actors[sceneActor].params[1];
				GameCanvas.postEvent((byte) 3, -3);
				GameCanvas.setVar(16, 1);
				sceneActor = -1;
			}
			GameCanvas.setVar(12, nextValue);
			if (sceneActor != -1) {
				GameCanvas.setVar(13, actors[sceneActor].params[1]);
			}
		}
	}

	/**
	 * The player's hit box touching this zone freezes the player and counts one progress step per
	 * entry, up to 5. After the player leaves, 12 ticks with a progress bar complete the zone and
	 * lead to exit 16 if progress is below 5.
	 */
	public void handleAttackTimer() {
		if (overlapsBox(player) && !player.frozen) {
			// A climbing player is released and the countdown wound back to -12.
			if (player.wantsClimb) {
				player.frozen = false;
				stateTimer = -12;
				return;
			}
			player.frozen = true;
			if (player.progress < 5) {
				player.progress++;
			}
		} else if (player.frozen) {
			// The bar shows stateTimer out of 12 as a percentage: 6 ticks show 50.
			stateTimer++;
			if (stateTimer >= 12) {
				short linked = params[0];
				if (linked >= 0) {
					actors[linked].deactivate(true);
				}
				deactivate(true);
				flags |= 0x40;
				stateTimer = 0;
				if (5 > player.progress) {
					GameCanvas.exitTarget = 16;
					GameCanvas.setVar(5, 40);
				} else if (GameCanvas.vars[14] > 0) {
					GameCanvas.postEvent((byte) 3, 2);
					GameCanvas.setVar(12, 10);
				}
				player.frozen = false;
				GameCanvas.vars[11] = 16;
			} else {
				GameCanvas.drawProgress(posX, posY - 30, stateTimer * 100 / 12, -15598063);
			}
		}
		player.inChargeZone = true;
	}

	/**
	 * Sentry beam: after its start delay it measures the free run ahead, traces a ray at beam
	 * height and switches to the locked animation 1 when the player is hit. It also patrols by
	 * turning around on a period.
	 */
	public void handleSeek() {
		if (--timer > 0) {
			value = 0;
			return;
		}
		if (GameCanvas.alarmActive || GameCanvas.alarmPending) {
			if (player.posX < posX)
				facingLeft = true;
			else if (player.posX > posX)
				facingLeft = false;
		}
		// Fires every params[0] + 1 ticks while locked; params[1] is the turn period and params[2]
		// an optional beam height.
		int speed = params[0] + 1;
		short option = params[1];
		int beamOn = 1;
		short height = -1;
		if (params[2] != -1)
			height = params[2];
		if (params[3] != -1)
			beamOffsetX = params[3];
		int range = facingLeft ? posX - GameCanvas.cameraX : 240 - Math.abs(posX - GameCanvas.cameraX) - beamOffsetX;
		int reach = 0;
		// Scans one pixel at a time until the tile at beam height is blocking or the run passes
		// range + 20.
		while (reach <= range + 20) {
			reach++;
			if ((probeTile(reach + beamOffsetX, -beamOffsetY) & ~0x7f) != 0) {
				break;
			}
		}
		int x = facingLeft ? posX - reach : posX + reach;
		int limit = posY - (height == -1 ? beamHeight : height);
		// subValue is the world x where the beam ends, which draw reads.
		subValue = facingLeft ? x - beamOffsetX + 1 : x + beamOffsetX - 1;
		int vy = posY - GameCanvas.cameraY - beamOffsetY + 30;
		value = 1;
		// Hides the beam when its screen height leaves the band 30 to 270.
		if (vy >= 270 || vy <= 30) {
			value = 0;
		}
		int srcX = facingLeft ? posX - beamOffsetX : posX + beamOffsetX;
		int endX = facingLeft ? x - 4 : x;
		if (player.animId != 32 && player.animId != 16 && player.animId != 77) {
			player.loops = true;
		} else {
			player.loops = false;
		}
		findPath(srcX << 8, limit << 8, endX << 8, limit << 8);
		if (foundIndex != -1) {
			if (animId == 0) {
				player.takeHit(this, 5, 45);
				stateTimer = 1;
			}
			setAnimation(1);
			if (!GameCanvas.alarmActive) {
				GameCanvas.raiseAlarm();
			}
		} else if (animId == 1) {
			setAnimation(0);
		}
		switch (animId) {
			case 0:
			case 7: {
				if (!GameCanvas.alarmActive && !GameCanvas.alarmPending) {
					// Unflagged sentries start an 11-tick flicker every option ticks; flagged ones
					// turn around at once.
					if ((flags & 0x20) == 0 && option > 0 && (stateTimer + 1) % option == 0 && phase == 0) {
						phase = 11;
						setAnimation(7);
					} else if ((flags & 0x20) != 0 && option > 0 && (stateTimer + 1) % option == 0) {
						stateTimer = 0;
						facingLeft = !facingLeft;
						value = 0;
						return;
					}
				} else {
					phase = 0;
				}
				if (phase == 0) {
					if (beamOn != 0) {
						value = 1;
					}
					break;
				}
				// During the flicker, even phases show the beam and odd ones hide it; at phase 1
				// the sentry turns around.
				phase--;
				if (phase > 1) {
					if (phase % 2 == 0) {
						if (beamOn != 0) {
							value = 1;
						}
						break;
					}
					value = 0;
					break;
				}
				facingLeft = !facingLeft;
				setAnimation(0);
				phase = 0;
				stateTimer = 0;
				value = 0;
				break;
			}
			// Locked: the beam ends at the target's near hit-box edge when in reach, and every
			// speed ticks a player target takes 45 with a spark along the beam.
			case 1: {
				Actor lockedActor = actors[foundIndex];
				int hitX = facingLeft ? lockedActor.posX + lockedActor.hitBox[2] : lockedActor.posX + lockedActor.hitBox[0];
				if (Math.abs(hitX - posX) <= reach) {
					subValue = hitX - GameCanvas.cameraX;
				} else {
					subValue = x - GameCanvas.cameraX;
				}
				if (stateTimer % speed == 0 && lockedActor.type == 1) {
					drawLine(srcX, posY - beamOffsetY, hitX, posY - beamOffsetY, 35);
					player.takeHit(this, 5, 45);
					stateTimer = 1;
				}
				break;
			}
			default:
				break;
		}
		stateTimer++;
	}

	/**
	 * While the player is inside, sets the swim angle, and the first lane entered also stores its
	 * bounds and index on the player; leaving that lane clears them.
	 */
	public void handleLink() {
		if (containsActor(player)) {
			// Positive params[0] is the angle as given, values below -2 wrap (-90 becomes 270),
			// and -2 to 0 leave it unchanged.
			if (params[0] > 0) {
				player.swimAngle = params[0];
			} else if (params[0] < -2) {
				player.swimAngle = 360 + params[0];
			}
			if (player.laneWidth == 0) {
				player.laneWidth = params[1];
				player.pathEnd = top;
				player.pathStart = bottom;
				player.laneLeftX = left;
				player.laneRightX = right;
				player.swimFlags = index;
			}
		} else {
			if (index == player.swimFlags) {
				player.swimAngle = 0;
				player.laneWidth = 0;
				player.pathEnd = 0;
				player.pathStart = 0;
				player.laneLeftX = 0;
				player.laneRightX = 0;
				player.swimFlags = 0;
			}
		}
	}

	/**
	 * A moving block: removed and hidden off screen, deals 100 to the first monster it touches and
	 * vanishes, and stops but stays visible at a tile reading -127 20 pixels ahead.
	 */
	public void handleFall() {
		if (velX != 0) {
			if (animId != 3) {
				setAnimation(3);
			}
			if (!onScreen) {
				deactivate(true);
				flags |= 0x40;
			}
			for (int i = 0; i < activeActors.size(); i++) {
				Actor a = (Actor) activeActors.elementAt(i);
				if (a.type == 33
						&& overlapsBox(a)) {
					a.takeHit(this, 4, 100);
					deactivate(true);
					flags |= 0x40;
					break;
				}
			}
			if (animId == 3 && probeTile(mirrorX(20), 0) == -127) {
				velX = 0;
				deactivate(true);
				flags &= 0xffffffbf;
			}
		}
	}

	/**
	 * Switch that alternates between modes 0 and 1. The first change comes when the params[3]
	 * delay runs out, later ones after params[1] or params[2] ticks when params[0] is nonzero.
	 * Mode 2 is broken and only finishes its animation.
	 */
	public void handleWaiting() {
		if (mode == 2) {
			if (animId == baseAnim + 1 && animDone) {
				setAnimation(baseAnim + 2);
			}
			return;
		}
		boolean timeUp = false;
		// The start delay runs first, and stateTimer counting begins only after it.
		if (timer > 0) {
			timer--;
			if (timer == 0) {
				timeUp = true;
			}
		} else if (params[0] != 0) {
			stateTimer++;
			if (mode == 0 && stateTimer == params[1] || mode == 1
					&& stateTimer == params[2]) {
				timeUp = true;
			}
		}
		if (animId == 12 || animId == 16) {
			loadFrameData();
			if (player.overlapsActor(this)) {
				GameCanvas.raiseAlarm();
			}
		}
		// The closing animation baseAnim + 3 returns to mode 0 when it ends.
		if (animId == baseAnim + 3 && animDone) {
			setAnimation(baseAnim);
			setMode(0);
		}
		if (timeUp) {
			if (mode == 1)
				setAnimation(baseAnim + 3);
			else
				setMode(1);
		}
	}

	/**
	 * Marks the rectangle, widened by 19 pixels in each direction, as active or not, and restarts
	 * the state timer.
	 */
	public void setFlagsFromTrigger(boolean isActive) {
		GameCanvas.tilesChanged = true;
		GameCanvas.markArea(this.left, this.top,
				this.right - this.left + 20 - 1,
				this.bottom - this.top + 20 - 1, isActive);
		this.stateTimer = 0;
	}

	public void noop2() {
	}

	/**
	 * Flag 0x20 sets full light (100), otherwise -100.
	 */
	public void handleLight() {
		if ((flags & 0x20) != 0) {
			GameCanvas.lightLevel = 100;
		} else
			GameCanvas.lightLevel = -100;
	}

	/**
	 * Timed or watched events picked by params[0]: 2 counts ticks, 4 and 5 post event 9, 9 and 10
	 * count down to a level end or a blast.
	 */
	public void handleTimedEvent() {
		switch (params[0]) {
			case 2: {
				value++;
				break;
			}
			case 4: {
				if (containsActor(player)) {
					GameCanvas.postEvent((byte) 9, 0);
				}
				break;
			}
			// Posts event 9 once the watched monster has no health or the watched boss no hit
			// points; other watched types do nothing.
			case 5: {
				short watched = params[6];
				if (watched != -1) {
					Actor a2 = actors[watched];
					if (a2.type != 33 && a2.type != 5) {
						return;
					}
					if (a2.type == 33 && ((Monster) a2).health > 0) {
						return;
					}
					if (a2.type == 5 && a2.value > 0) {
						return;
					}
					GameCanvas.postEvent((byte) 9, 0);
				}
				break;
			}
			// Counts only outside scripts and only with a positive limit; var 19 shows the
			// remaining ticks in tenths: limit 600 at tick 100 shows 50.
			case 9:
			case 10: {
				short limit = params[1];
				if (GameCanvas.scriptId < 0 && limit > 0) {
					if (++stateTimer >= limit) {
						if (params[0] == 10) {
							if (stateTimer == limit) {
								GameCanvas.addEffect(1, 5, 5, 0, posX, posY);
								GameCanvas.addEffect(1, 5, 5, 0, posX + 40, posY - 60);
								GameCanvas.addEffect(1, 5, 5, 0, posX - 40, posY - 60);
								break;
							}
							if (stateTimer == limit + 4 && GameCanvas.distance(posX - player.posX, posY - player.posY) <= 190) {
								player.takeHit(this, 29, 140);
							}
							break;
						}
						GameCanvas.endLevel(6);
						break;
					}
					// stateTimer keeps rising after the limit, so kind 10's blast at limit + 4
					// hits the player at most once.
					GameCanvas.setVar(19, (limit - stateTimer) / 10);
				}
				break;
			}
			default: {
				break;
			}
		}
	}

	/**
	 * Tutorial prompt that closes when the player presses its key, when a linked actor finishes,
	 * or after 180 ticks for keyless prompts without 0x20. Closing plays animation 10 and removes
	 * it after, or removes it at once if not yet shown.
	 */
	public void handleHintBox() {
		boolean isOver = false;
		stateTimer++;
		if (params[0] >= 0) {
			// Counts as pressed only when the player is ready (animation done, or in animation 6
			// or 0) and not in animations 11 to 13 or 34; animation 19 is forced to count as done.
			int mask = KEY_MASKS[params[0]];
			if (player.animId == 19) {
				player.animDone = true;
			}
			if (GameCanvas.isKeyDown(mask) && (player.animDone || player.animId == 6 || player.animId == 0)
					&& player.animId != 11 && player.animId != 12 && player.animId != 13 && player.animId != 34) {
				isOver = true;
			} else {
				mask = 0;
			}
			// While waiting, only the 0xE0000 group stays enabled; once pressed, the prompted key
			// does too.
			GameCanvas.maskKeys(~(mask | 0xe0000));
			if (params[0] == 0) {
				lockFlag = true;
			}
		} else if (params[1] >= 0) {
			int mask = KEY_MASKS[params[1]];
			if (params[1] == 0) {
				lockFlag = true;
			}
			if (GameCanvas.isKeyDown(mask)) {
				isOver = true;
			}
		}
		if ((flags & 0x20) == 0 && stateTimer > 180 && params[0] < 0) {
			isOver = true;
		}
		// The actor in params[3] closes the prompt when it reaches a finished state for its type.
		if (params[3] > 0) {
			Actor a = actors[params[3]];
			switch (a.type) {
				case 28: {
					if (a.mode == 3 || player.animId == 59) {
						isOver = true;
					}
					break;
				}
				case 70: {
					if (a.animId == a.baseAnim + 1) {
						isOver = true;
					}
					break;
				}
				case 40: {
					if ((a.flags & 0x40) != 0) {
						isOver = true;
					}
					break;
				}
				case 29: {
					if ((a.flags & 0x80) != 0) {
						isOver = true;
					}
					break;
				}
				case 67: {
					if (a.animId != a.baseAnim) {
						isOver = true;
					}
					break;
				}
				case 33: {
					if (!a.isAlive()) {
						isOver = true;
					}
					break;
				}
				case 8: {
					if (a.mode == 2) {
						isOver = true;
					}
					break;
				}
			}
		}
		if (animId == 8 && animDone) {
			setAnimation(9);
		}
		if (!isOver)
			return;
		if (animId == 9) {
			setAnimation(10);
			pendingAction = -2;
		} else {
			deactivate(true);
		}
	}

	/**
	 * Relaunches the first inactive party actor at (x, y), sliding left 1 pixel per tick within
	 * the current view. It reads all four slots, so they must all be filled.
	 */
	public static void spawnActor(int x, int y) {
		Actor partyActor = null;
		for (int j = 0; j < 4; j++) {
			partyActor = partySlots[j];
			if (!partyActor.active) {
				break;
			}
			partyActor = null;
		}
		if (partyActor != null) {
			partyActor.left = GameCanvas.cameraX;
			partyActor.top = GameCanvas.cameraY;
			partyActor.right = GameCanvas.cameraX + 240;
			partyActor.bottom = GameCanvas.cameraY + 240;
			partyActor.setPosition(x, y);
			partyActor.velX = -256;
			partyActor.velY = 0;
			partyActor.activate();
		}
	}

	/**
	 * Hazard and mine logic. Type 8 patrols or drifts; type 9 is a mine that changes animation as
	 * the player nears. Mode 0 waits for contact, 1 is a 5-tick chain delay, 2 explodes, 3 resumes
	 * a patrol.
	 */
	public void handleExplosive() {
		if (type != 9) {
			if (params[1] == 3 && !isInside(GameCanvas.cameraX, GameCanvas.cameraY)) {
				deactivate(false);
			}
			// Patrol kinds reverse once farther than params[2] from the start, horizontally for 1
			// and vertically for 2.
			if (mode != 3) {
				switch (params[1]) {
					case 1:
						if (Math.abs(posX - startX) > params[2]) {
							velX = -velX;
						}
						break;
					case 2:
						if (Math.abs(posY - startY) > params[2]) {
							velY = -velY;
						}
						break;
					default:
						break;
				}
			}
		} else if (mode == 0) {
			// Within 50 pixels the mine shows animation 4 if flagged 0x20, else 3; farther away it
			// shows 2.
			if (isWithin(player.posX, player.posY, 50)) {
				if ((flags & 0x20) != 0) {
					setAnimation(4);
				} else {
					setAnimation(3);
				}
			} else {
				setAnimation(2);
			}
		}
		switch (mode) {
			// The first active actor of the listed types that touches it, itself excepted, sets it
			// off; a shot of type 35 is consumed.
			case 0: {
				int i = 0;
				while (i < activeActors.size()) {
					Actor a = (Actor) activeActors.elementAt(i);
					if (a.index == index || a.type != 1 && a.type != 49 && a.type != 35 && a.type != 33 && a.type != 8
							|| !overlapsBox(a)) {
						i++;
						continue;
					}
					stateTimer = 0;
					setMode(2);
					if (type == 9) {
						setAnimation(baseAnim);
					}
					// With alternate sprites the player is hurt on contact: 70, or 35 in animation
					// 16 on difficulty 1 or lower.
					if (GameCanvas.useAltSprites && a.type == 1) {
						int damage = 70;
						if (animId == 16 && GameCanvas.difficulty <= 1) {
							damage = 35;
						}
						a.takeHit(this, 22, damage);
					}
					if (a.type == 35) {
						a.deactivate(false);
					}
					break;
				}
				// A hazard also goes off on a tile reading -127.
				if (probeTile(0, 0) == -127 && type != 9) {
					setMode(2);
				}
				break;
			}
			case 1:
				if (++stateTimer > 5) {
					stateTimer = 0;
					setMode(2);
					if (type == 9) {
						setAnimation(1);
					}
				}
				break;
			// Explosion: an effect on the second to last frame, and the mine waits for its
			// animation to end.
			case 2:
				if (frameIndex == sprite.getPartCount(1) - 2) {
					GameCanvas.addEffect(1, 5, 0, 0, posX, posY);
				}
				if (type == 9 && !animDone) {
					break;
				}
				loadFrameData();
				// All actors are scanned, not only active ones, so touched targets not yet active
				// are activated and then damaged.
				for (int i = 0; i < actors.length; i++) {
					Actor a = actors[i];
					if ((a.flags & 0x40) == 0 && (!GameCanvas.useAltSprites && a.type == 1 || a.type == 49 || a.type == 33 || a.type == 5)
							&& a.overlapsActor(this)) {
						if (!a.active && (a.type != 33 || a.isAlive())) {
							a.activate();
						}
						if (type == 9) {
							a.takeHit(this, 29, 140);
						} else {
							a.takeHit(this, 22, 70);
						}
					}
					// Untriggered hazards and mines in the blast start their 5-tick delay,
					// chaining explosions.
					if (a != this && (a.flags & 0x40) == 0 && (a.type == 8 || a.type == 9) && a.overlapsActor(this) && a.mode == 0) {
						a.stateTimer = 0;
						a.setMode(1);
						if (!a.active) {
							a.activate();
						}
					}
				}
				explode();
				break;
			// After the delay the patrol restarts toward the start at params[3] pixels per tick.
			case 3:
				if (--stateTimer <= 0) {
					int speed = Math.abs(params[3]) << 8;
					if (params[1] == 1) {
						velX = posX > startX ? -speed : speed;
						setPosition(posX + (velX >> 8), posY);
					} else {
						velY = posY > startY ? -speed : speed;
						setPosition(posX, posY + (velY >> 8));
					}
					mode = 0;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Hides, clears the mine's tile or spawns an effect, shakes the screen, stops, terminates and
	 * plays sound 9.
	 */
	private void explode() {
		flags |= 0x40;
		if (type == 9) {
			if (GameCanvas.getTile(posX, posY) == 16) {
				GameCanvas.setTiles(posX, posY, 1, 1, (byte) 0);
			}
		} else {
			GameCanvas.addEffect(1, 5, 0, 0, posX, posY);
		}
		GameCanvas.shakeScreen(5);
		velY = 0;
		velX = 0;
		deactivate(true);
		GameCanvas.playMusic(9);
	}

	/**
	 * In mode 2, set by takeHit, explodes and deals 140 to active players and monsters inside its
	 * attack box.
	 */
	public void handleDoor() {
		if (mode == 2) {
			explode();
			loadFrameData();
			for (int i = 0; i < activeActors.size(); i++) {
				Actor a = (Actor) activeActors.elementAt(i);
				if ((a.type == 1 || a.type == 33) && a.overlapsActor(this)) {
					a.takeHit(this, 29, 140);
				}
			}
		}
	}

	public void noop3() {
	}

	/**
	 * Moves up one pixel every second tick.
	 */
	public void handleRise() {
		if (++stateTimer > 1) {
			posY--;
			stateTimer = 0;
		}
		setPosition(posX, posY);
	}

	public void reactToPlayer() {
		if (containsPoint(player.posX, player.posY)) {
			setAnimation(4);
			pendingAction = 3;
		}
	}

	/**
	 * Turret sweep: value holds the aim angle in sixteenths of a degree. Each tick it sets the
	 * animation and muzzle row from the angle, traces a 480-pixel ray and raises the alarm when
	 * the player is hit. Modes: 0 aims, 1 rests, 2 alerted, 3 firing flicker.
	 */
	public void handleSweepAim() {
		targetY = -1;
		targetX = -1;
		stateTimer++;
		// In mode 1 it rests for params[5] ticks before aiming again; mode 4 does nothing.
		if (mode != 0 && mode != 2 && mode != 3) {
			if (mode == 1 && stateTimer > params[5]) {
				stateTimer = 0;
				mode = 0;
			}
		} else {
			int hit = 0;
			switch (params[1]) {
				case 0:
					// Sweep mode: turns by phase (params[3]) a tick and reverses once the angle
					// passes params[2] degrees.
					value += phase;
					// With phase 8 and params[2] 40 the limit is 640, passed after 81 ticks.
					if (Math.abs(value) > params[2] << 4) {
						phase = -phase;
					}
					break;
				case 1:
					value = params[2] << 4;
					break;
				default:
					break;
			}
			// Angles of 35 degrees and over use animation 7, 25 to 34 use 8, 15 to 24 use 9, and
			// below that 10.
			int angle = Math.abs(value >> 4);
			int offsetIndex;
			if (angle >= 35) {
				setAnimation(7);
				offsetIndex = 3;
			} else if (angle >= 25 && angle < 35) {
				setAnimation(8);
				offsetIndex = 2;
			} else if (angle >= 15 && angle < 25) {
				setAnimation(9);
				offsetIndex = 1;
			} else {
				setAnimation(10);
				offsetIndex = 0;
			}
			facingLeft = value >> 4 < 0;
			if (mode == 2 && stateTimer > 100) {
				setMode(0);
				stateTimer = 0;
			}
			if (mode == 0 || mode == 3) {
				if (!isFloating()) {
					// No ray is cast while the turret is floating, so no hit is possible then.
					int endX = (480 * GameCanvas.sinCos(value >> 4, true) >> 8) + posX;
					int endY = (480 * GameCanvas.sinCos(value >> 4, false) >> 8) + posY;
					findPath(posX + (facingLeft ? -FIRE_OFFSETS[offsetIndex * 2] : FIRE_OFFSETS[offsetIndex * 2]) << 8,
							posY + FIRE_OFFSETS[offsetIndex * 2 + 1] << 8, endX << 8, endY << 8);
					if (foundIndex != -1 && !player.isFloating()) {
						hit = 1;
					}
					aimFlag = hit != 0 ? 1 : 0;
					// Mode 3 updates the beam on even ticks only, a flicker, and after 10 ticks
					// moves to mode 2, which returns to 0 after 100.
					if (mode == 3) {
						if ((stateTimer & 1) == 0) {
							targetX = (short) (traceX >> 8);
							targetY = (short) (traceY >> 8);
						}
						if (stateTimer > 10) {
							setMode(2);
							stateTimer = 0;
						}
					} else {
						targetX = (short) (traceX >> 8);
						targetY = (short) (traceY >> 8);
					}
				}
				if (mode == 0 && stateTimer > params[4]) {
					stateTimer = 0;
					if (params[5] != 0) {
						mode = 1;
					}
				}
				// A held hit raises the alarm at once and then every 5 ticks while it lasts.
				if (hit != 0) {
					if (subValue == 0) {
						GameCanvas.raiseAlarm();
						subValue = 5;
					}
					subValue--;
				} else {
					subValue = 0;
				}
			}
		}
	}

	/**
	 * Fire or guard object: mode 3 emits its effect until timer ends, mode 2 is the attack, and
	 * during an alarm it moves toward the sensor stored in value. When calm it returns to its
	 * path.
	 */
	public void handleFire() {
		if (mode == 3) {
			if (effectId != -1) {
				GameCanvas.addEffect(4, effectId & 0x7f, posX, posY + hitBox[1], facingLeft ? 1 : 0, 0);
			}
			if (--timer <= 0) {
				timer = 0;
				setMode(0);
			}
		} else if (mode == 2) {
			// The attack raises the alarm unless flagged 0x20 or on level 0, deals 140 to the
			// player, and triggers the first type 51 it touches.
			if ((flags & 0x20) == 0 && GameCanvas.level != 0) {
				GameCanvas.raiseAlarm();
			}
			loadFrameData();
			if (overlapsBox(player)) {
				player.takeHit(this, 5, 140);
			}
			for (int i = 0; i < activeActors.size(); i++) {
				Actor a = (Actor) activeActors.elementAt(i);
				if (a.type == 51 && a.animId == 0 && a.overlapsActor(this)) {
					a.setAnimation(1);
					a.pendingAction = 2;
					return;
				}
			}
		} else if (GameCanvas.alarmActive) {
			// The target point is the sensor's position plus its params[1] and params[2] offsets.
			if (value > 0) {
				Actor trig = actors[value];
				setMode(1);
				int x = trig.posX + trig.params[1];
				int y = trig.posY + trig.params[2];
				int speed = 1536;
				if (trig.containsPoint(player.posX, player.posY)) {
					if (isWithin(x, y, 6)) {
						// At the point it holds still and strikes every 9 ticks for 70.
						if (stateTimer++ > 7) {
							setAnimation(1);
							player.takeHit(this, 5, 70);
							GameCanvas.addEffect(1, 9, 1, 0, player.posX + player.hitBox[0], player.posY);
							stateTimer = 0;
						}
						velX = 0;
						velY = 0;
						setPosition(x, y);
						return;
					}
				} else {
					// With the player outside the sensor it paces 10 pixels either side of the
					// point at 2 pixels per tick.
					speed = 512;
					if (subMode == 1) {
						x -= 10;
						if (isWithin(x, y, 2))
							subMode = 2;
					} else {
						x += 10;
						if (isWithin(x, y, 2))
							subMode = 1;
					}
				}
				// Velocity is the offset to the point clamped to the speed: 30 pixels gives 7680,
				// clamped to 1536.
				velX = x - posX << 8;
				velX = GameCanvas.clamp(velX, -speed, speed);
				velY = y - posY << 8;
				velY = GameCanvas.clamp(velY, -speed, speed);
				timer = 0;
			}
		} else if (mode != 0) {
			// When the alarm ends it returns to idle with path following back on.
			setAnimation(0);
			setMode(0);
			flags |= 0x8;
		}
	}

	/**
	 * Same mirroring as overlapsActor, but against this actor's left, top, right and bottom
	 * rectangle. It too leaves the shared attackBox as loaded.
	 */
	public boolean attackBoxInBounds(Actor a) {
		// An all-zero box means the frame has no attack.
		if (attackBox[2] == 0 && attackBox[0] == 0 && attackBox[3] == 0 && attackBox[1] == 0) {
			return false;
		}
		int boxLeft = attackBox[0], boxRight = attackBox[2];
		if (a.facingLeft) {
			boxLeft = -attackBox[2];
			boxRight = -attackBox[0];
		}
		if (boxRight + a.posX < left) {
			return false;
		}
		if (boxLeft + a.posX > right) {
			return false;
		}
		if (attackBox[3] + a.posY < top) {
			return false;
		}
		if (attackBox[1] + a.posY > bottom) {
			return false;
		}
		return true;
	}

	/**
	 * Light sensor: the actor in params[0] loads its attack box and the sensor switches mode 0 and
	 * 1 and its animation by contact. When lit with the player inside and no alarm, it reports the
	 * player. During an alarm it offers itself as the watched actor's nearest sensor.
	 */
	public void handleSensor() {
		Actor watched = actors[params[0]];
		watched.loadFrameData();
		if (overlapsActor(watched)) {
			if (mode == 0) {
				mode = 1;
				if (animId == baseAnim) {
					setAnimation(baseAnim + 1);
				}
			}
		} else if (mode == 1) {
			mode = 0;
			if (animId == baseAnim + 1) {
				setAnimation(baseAnim);
			}
		}
		if (mode == 1 && containsPoint(player.posX, player.posY) && !GameCanvas.alarmActive) {
			GameCanvas.spotPlayer();
		}
		if (GameCanvas.alarmActive) {
			// remember the sensor closest to the player on the watched actor
			int dist = GameCanvas.distance(player.posX - posX, player.posY - posY);
			// The owning sensor always refreshes the distance; another takes over when closer, or
			// when no distance is stored (below 0).
			if (watched.value == index) {
				watched.subValue = dist;
			} else if (dist < watched.subValue || watched.subValue < 0) {
				watched.subValue = dist;
				watched.value = index;
			}
		}
	}

	/**
	 * With params[1] 1, value counts every other tick and wraps to 0 after 128.
	 */
	public void handleCount() {
		short option = params[1];
		if (option != 0 && option == 1 && GameCanvas.ticks % 2L == 0L && ++value > 128) {
			value = 0;
		}
	}

	/**
	 * Waits value ticks before turning path following on. It grabs the monster in params[2] on
	 * contact, carries it along, and hides both once off screen.
	 */
	public void handleGoto() {
		if ((flags & 8) == 0) {
			if (--value < 0) {
				flags |= 8;
				reset();
			}
		}
		if (params[2] != -1) {
			Actor a2 = actors[params[2]];
			if (a2.type == 33) {
				if (a2.active) {
					if (overlapsBox(a2)) {
						a2.setAnimation(72);
						a2.deactivate(true);
					}
				} else {
					if (a2.animId == 72 && a2.animDone) {
						a2.setAnimation(73);
					}
					if (a2.animId == 73) {
						a2.setPosition(posX + (velX >> 8), posY + (velY >> 8));
					}
					if (!isOnScreen(GameCanvas.cameraX, GameCanvas.cameraY)) {
						deactivate(true);
						flags |= 0x40;
						if (overlapsBox(a2)) {
							a2.flags |= 0x40;
						}
					}
				}
			}
		}
	}

	/**
	 * Advances the ring of 8 before returning, so successive calls hand out different pooled
	 * actors; past the last pooled actor it goes back to the first. It returns null while the
	 * pool is empty.
	 */
	public static Actor popFree() {
		// An empty current slot means the pool is empty and null is returned.
		if (freePool[freePoolIndex] != null) {
			freePoolIndex = (freePoolIndex + 1) % 8;
			if (freePool[freePoolIndex] == null)
				freePoolIndex = 0;
			return freePool[freePoolIndex];
		}
		return null;
	}

	/**
	 * Requires a free shot, since popFree's result is used directly.
	 */
	public static void spawnFrom(Actor source, Actor target) {
		popFree().launchAt(source, target);
	}

	/**
	 * Fires this actor from 20 px ahead of and 10 px above source at 3072 (12 px per tick). For
	 * example, a target 30 and 40 px away gives dist 50, velX 1843 and velY 2457. A target right on
	 * the launch point leaves it still there.
	 */
	public void launchAt(Actor source, Actor target) {
		if (source == null)
			return;
		activate();
		// The rectangle is set to the view at launch, and isOnScreen tests it for type 35.
		left = GameCanvas.cameraX;
		top = GameCanvas.cameraY;
		right = GameCanvas.cameraX + 240;
		bottom = GameCanvas.cameraY + 240;
		int launchX = source.posX + (source.facingLeft ? -20 : 20);
		int launchY = source.posY - 10;

		setPosition(launchX, launchY);
		// The shooter's index goes in value so handleShot never hits it.
		value = source.index;

		if (target != null) {
			int dist = Math.max(1, GameCanvas.distance(launchX - target.posX, launchY - target.posY));
			velX = MAX_SPEED * (target.posX - launchX) / dist;
			velY = MAX_SPEED * (target.posY - launchY) / dist;
		} else {
			velX = source.facingLeft ? -MAX_SPEED : MAX_SPEED;
			velY = 0;
		}

		// A climbing player's own horizontal speed is added to the shot.
		if (source.type == 1 && player.wantsClimb) {
			velX += source.velX;
		}
	}

	/**
	 * Checks the first active actor it hits: the player, monsters for player shots, type 10 in
	 * animation 4, or the boss; it also hits the boss through the boss's attack box while the
	 * player climbs. A hit deals 35 and removes the shot.
	 */
	public void handleShot() {
		for (int i = 0; i < activeActors.size(); i++) {
			Actor a = (Actor) activeActors.elementAt(i);
			if (a.index != value
					&& (a.type == 1
					|| player.index == value && a.type == 33
					|| a.type == 10 && a.animId == 4 || a.type == 5)
					&& overlapsBox(a) && (a.flags & 0x40) == 0
					|| a.overlapsActor(this) && player.wantsClimb && a.type == 5) {
				a.takeHit(this, 19, 35);
				deactivate(false);
				return;
			}
		}
		// The shot also ends on a blocking tile or when its position leaves the view.
		if (((GameCanvas.getTile(posX, posY) & 0xffffff80) == 0)
				&& (isInside(GameCanvas.cameraX, GameCanvas.cameraY))) {
			return;
		}
		deactivate(false);
	}

	/**
	 * After animation 5 ends it resets, terminates and writes a row of tile 2 under its hit box,
	 * rounded up to whole cells: top -30 and bottom 10 give (40 + 19) / 20 = 2.
	 */
	public void handleSpawn() {
		if (animDone && animId == 5) {
			setAnimation(0);
			deactivate(true);
			GameCanvas.setTiles(posX, posY + hitBox[1],
					(hitBox[3] - hitBox[1] + 20 - 1) / 20, 1,
					(byte) 2);
		}
	}

	/**
	 * Ambient flyer: waits value ticks, then enters from the right edge when the view scrolls or
	 * the player moves fast, else from the bottom. It crosses with random speeds and waits again
	 * once past the left or top edge.
	 */
	public void handleWander() {
		switch (mode) {
			case 0: {
				if (++stateTimer > value) {
					if (GameCanvas.autoScroll
							|| Math.abs(player.velX) >= player.carrySpeed << 8) {
						setPosition(GameCanvas.cameraX + 240, GameCanvas.cameraY + GameCanvas.random(0, 240));
					} else
						setPosition(GameCanvas.cameraX + GameCanvas.random(0, 240), GameCanvas.cameraY + 240);
					setAnimation(8 + GameCanvas.random(0, 1));
					mode = 1;
				}
				break;
			}
			case 1: {
				if (GameCanvas.autoScroll || Math.abs(player.velX) >= player.carrySpeed << 8) {
					velX = -(GameCanvas.random(6, 9) << 8);
					velY = GameCanvas.random(-velY, velY);
					if (posX < GameCanvas.cameraX) {
						mode = 0;
						value = GameCanvas.random(100, 200);
					}
				} else {
					velY = -(GameCanvas.random(3, 6) << 8);
					velX = GameCanvas.random(-velY, velY);
					if (posY < GameCanvas.cameraY) {
						mode = 0;
						value = GameCanvas.random(150, 300);
					}
				}
				break;
			}
		}
	}

	/**
	 * Static ray march in 12-bit fixed point from (fromX, fromY) to (toX, toY), returning
	 * layerMask when a sample matches it and 0 otherwise. traceX and traceY get the matching
	 * point.
	 */
	public static int traceSteps(int fromX, int fromY, int toX, int toY,
								 int layerMask) {
		int dx = toX - fromX;
		int dy = toY - fromY;
		// Two samples per 20-pixel cell plus one: dx 100 gives 5 * 2 + 1 = 11 steps, and the first
		// sample is already one step out.
		int dist = Math.max(Math.abs(dx) / 20, Math.abs(dy) / 20) << 1;
		dist++;
		int cx = fromX << 12;
		int cy = fromY << 12;
		int sx = (dx << 12) / dist;
		int sy = (dy << 12) / dist;
		cx += sx;
		cy += sy;
		// Mask 100 matches a blocking tile, or tile 2 with 0 or 16 above it.
		if (layerMask == 100) {
			byte c1 = GameCanvas.getTile(cx >> 12, cy >> 12);
			byte c2 = GameCanvas.getTile(cx >> 12, (cy >> 12) - 20);
			if ((c1 & ~127) != 0 || (c1 == 2 && (c2 == 0 || c2 == 16))) {
				traceX = cx >> 12;
				traceY = cy >> 12;
				return layerMask;
			} else {
				for (int k = 0; k < dist - 1; k++) {
					cx += sx;
					cy += sy;
					c1 = GameCanvas.getTile(cx >> 12, cy >> 12);
					c2 = GameCanvas.getTile(cx >> 12, (cy >> 12) - 20);
					// check for unpassable background tile
					if ((c1 & ~127) != 0 || (c1 == 2 && (c2 == 0 || c2 == 16))) {
						traceX = cx >> 12;
						traceY = cy >> 12;
						return layerMask;
					}
				}
			}
		} else {
			// Other masks match the exact tile value, and -128 matches any blocking tile.
			if (GameCanvas.getTile(cx >> 12, cy >> 12) == layerMask
					|| (layerMask == -128 && (GameCanvas.getTile(cx >> 12, cy >> 12) & ~127) != 0)) {
				traceX = cx >> 12;
				traceY = cy >> 12;
				return layerMask;
			} else
				for (int k = 0; k < dist - 1; k++) {
					cx += sx;
					cy += sy;
					if (GameCanvas.getTile(cx >> 12, cy >> 12) == layerMask
							|| (layerMask == -128 && (GameCanvas.getTile(cx >> 12, cy >> 12) & ~127) != 0)) {
						traceX = cx >> 12;
						traceY = cy >> 12;
						return layerMask;
					}
				}
		}
		// On a miss traceX and traceY keep earlier values.
		return 0;
	}

	/**
	 * Tile at an offset from the position, with x mirrored by facing so positive tx is ahead.
	 */
	public int probeTile(int tx, int ty) {
		int x = this.posX;
		int y = this.posY;
		if (this.facingLeft) {
			x -= tx;
		} else {
			x += tx;
		}
		return GameCanvas.getTile(x, y + ty);
	}

	public void updateHitBoxes() {
		// Syncs pixel position from fixed point, then samples the four mirrored hit-box corners
		// and the centre into tileSamples.
		posX = fixedX >> 8;
		posY = fixedY >> 8;
		if (!facingLeft) {
			tileSamples[0] = GameCanvas.getTile(hitBox[2] + posX, hitBox[1] + posY);
			tileSamples[1] = GameCanvas.getTile(hitBox[2] + posX, hitBox[3] + posY);
			tileSamples[2] = GameCanvas.getTile(hitBox[0] + posX, hitBox[1] + posY);
			tileSamples[3] = GameCanvas.getTile(hitBox[0] + posX, hitBox[3] + posY);
		} else {
			tileSamples[0] = GameCanvas.getTile(-hitBox[2] + posX, hitBox[1] + posY);
			tileSamples[1] = GameCanvas.getTile(-hitBox[2] + posX, hitBox[3] + posY);
			tileSamples[2] = GameCanvas.getTile(-hitBox[0] + posX, hitBox[1] + posY);
			tileSamples[3] = GameCanvas.getTile(-hitBox[0] + posX, hitBox[3] + posY);
		}
		tileSamples[4] = GameCanvas.getTile(posX, posY);
	}

	/**
	 * A negative animation id falls back to lastAnim.
	 */
	public void loadHitBox(int animParam, int frameParam) {
		if (animParam < 0) {
			animParam = lastAnim;
		}
		System.arraycopy(sprite.partPalette,
				(sprite.partIndices[sprite.getFrameWidth(animParam, frameParam) * 2] & 0xff) * 4,
				hitBox, 0, 4);
	}

	/**
	 * Hit and attack boxes are 4 bytes in sprite.partPalette. The even partIndices entry of a frame
	 * selects the hit box and the odd entry selects the attack box.
	 */
	public void loadHitBox() {
		System.arraycopy(
				sprite.partPalette,
				(sprite.partIndices[frameRef * 2] & 0xff) * 4, hitBox, 0, 4);
	}

	/**
	 * Loads this actor's current attack box into the shared attackBox; overlapsActor and
	 * attackBoxInBounds read it, so they must follow this call.
	 */
	public void loadFrameData() {
		System.arraycopy(
				sprite.partPalette,
				(sprite.partIndices[frameRef * 2 + 1] & 0xff) * 4, attackBox,
				0, 4);
	}

	/**
	 * Hit box against hit box, each mirrored by its own facing; edges touching count as overlap.
	 */
	public boolean overlapsBox(Actor other) {
		int x_diff = other.posX - this.posX;
		int y_diff = other.posY - this.posY;
		// Mirroring [l, r] gives [-r, -l], the same as shifting by -(l + r): a box of -10..6
		// facing left becomes -6..10.
		if (this.facingLeft) {
			x_diff += this.hitBox[2] + this.hitBox[0];
		}
		if (other.facingLeft) {
			x_diff -= other.hitBox[2] + other.hitBox[0];
		}
		if (this.hitBox[2] < other.hitBox[0] + x_diff) {
			return false;
		}
		if (this.hitBox[0] > other.hitBox[2] + x_diff) {
			return false;
		}
		if (this.hitBox[3] < other.hitBox[1] + y_diff) {
			return false;
		}
		if (this.hitBox[1] > other.hitBox[3] + y_diff) {
			return false;
		}
		return true;
	}

	/**
	 * Tests the loaded attackBox, placed at other's position and mirrored by other's facing,
	 * against this actor's hit box, which is used unmirrored. The usual call loads the attacker's
	 * box and passes the attacker as other.
	 */
	public boolean overlapsActor(Actor other) {
		int x_diff = this.posX - other.posX;
		int y_diff = this.posY - other.posY;
		if (attackBox[2] == 0 && attackBox[0] == 0 && attackBox[3] == 0
				&& attackBox[1] == 0) {
			return false;
		}
		// The mirroring is kept out of the shared attackBox, so one load serves a test against
		// each of several actors.
		int boxLeft = attackBox[0], boxRight = attackBox[2];
		if (other.facingLeft) {
			boxLeft = -attackBox[2];
			boxRight = -attackBox[0];
		}
		if (boxRight < this.hitBox[0] + x_diff) {
			return false;
		}
		if (boxLeft > this.hitBox[2] + x_diff) {
			return false;
		}
		if (attackBox[3] < this.hitBox[1] + y_diff) {
			return false;
		}
		if (attackBox[1] > this.hitBox[3] + y_diff) {
			return false;
		}
		return true;
	}

	/**
	 * True when a's mirrored hit box touches this rectangle, edges included.
	 */
	public boolean containsActor(Actor a) {
		int aX = a.posX;
		if (a.facingLeft) {
			aX += -a.hitBox[2] - a.hitBox[0];
		}
		if (right >= a.hitBox[0] + aX && left <= a.hitBox[2] + aX
				&& bottom >= a.hitBox[1] + a.posY && top <= a.hitBox[3] + a.posY)
			return true;
		return false;
	}

	/**
	 * Events from other actors: 3 launches upward, 12 opens, 25 opens and then removes, 33
	 * attaches, 41 and 42 activate linked actors, 44 alerts a turret, 46 grants a reward, 47
	 * switches and ends.
	 */
	public void handleEvent(int event, int x, int y, int arg) {
		switch (event) {
			// Launch: 4 pixels per tick sideways, 16 up, then gravity of half a pixel per tick
			// each tick.
			case 3:
				mode = 1;
				accelX = 0;
				accelY = 128;
				velX = 1024;
				velY = -4096;
				break;
			case 12:
				mode = 1;
				break;
			// Only an actor in its base animation 0 opens, and it is removed when that animation
			// ends.
			case 25:
				if (animId == baseAnim && animId == 0) {
					setAnimation(baseAnim + 1);
					pendingAction = -2;
				}
				break;
			// A type 3 in animation 93 attaches to the player's current target when that target is
			// a type 30.
			case 33:
				if (type == 6 && animId == 6) {
					setMode(2);
				}
				if (type == 3 && animId == 93 && player.target.type == 30) {
					value = player.target.index;
					flags |= 0x10;
				}
				break;
			case 41:
				actors[params[2]].activate();
				setMode(0);
				break;
			case 42:
				actors[params[3]].activate();
				break;
			case 44:
				if (type == 39 && mode != 4) {
					setMode(3);
				}
				break;
			// Same effect as collectReward in mode 1.
			case 46: {
				if (player.progress < 3) {
					player.progress++;
				}
				for (int i = 0; i <= 2; i++) {
					if (params[i] != -1) {
						Actor a = actors[params[i]];
						if (a.type == 21) {
							if (a.animId == 0) {
								a.handleEvent(25, posX, posY, index);
							}
						} else {
							a.activate();
						}
					}
				}
				setAnimation(11);
				deactivate(true);
				GameCanvas.postEvent((byte) 3, 2);
				GameCanvas.setVar(12, 10);
				GameCanvas.setVar(20, 16);
				GameCanvas.setVar(21, 1);
				break;
			}
			case 47: {
				short first = params[0];
				if (first >= 0) {
					actors[first].activate();
				}
				short second = params[1];
				if (second >= 0) {
					actors[second].activate();
				}
				setAnimation(baseAnim + 1);
				deactivate(true);
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Sends the event to every other active monster and to type 28 actors overlapping this one.
	 */
	public void broadcast(int event) {
		for (int i = 0; i < activeActors.size(); i++) {
			Actor a = (Actor) activeActors.elementAt(i);
			if (a != this) {
				if (a.type == 33) {
					a.handleEvent(event, posX, posY, 125);
				}
				if (a.type == 28 && overlapsBox(a)) {
					a.handleEvent(event, posX, posY, 125);
				}
			}
		}
	}

	/**
	 * Drops one pixel at a time, at the hit-box centre column, until the tile one pixel below is
	 * blocking or is tile 2 whose own row reads 0 or 16. Then it syncs the fixed position.
	 */
	public void settleOnGround() {
		int x = hitBox[0] + hitBox[2] >> 1;
		while ((probeTile(x, 1) & ~127) == 0 && (probeTile(x, 1) != 2
				|| probeTile(x, 0) != 0 && probeTile(x, 0) != 16)) {
			posY++;
		}
		fixedX = posX << 8;
		fixedY = posY << 8;
	}

	/**
	 * Aligns the mirrored right edge down to a 20-pixel cell boundary, then adds 19 when facing
	 * right.
	 */
	public void snapToRight() {
		posX = (mirrorX(hitBox[2]) + posX) / 20 * 20 - mirrorX(hitBox[2]);
		if (!facingLeft) {
			posX += 19;
		}
		fixedX = posX << 8;
	}

	/**
	 * Moves right until posX - hitBox[2] is on the next multiple of 20: posX 53 and hitBox[2] 8
	 * give 45 % 20 = 5, so +15 gives 68. An already aligned edge moves a full 20.
	 */
	public void snapToLeft() {
		if ((posX - hitBox[2]) >= 0)
			posX += (20 - ((posX - hitBox[2]) % 20));
		else
			posX = hitBox[2];
		fixedX = posX << 8;
	}

	/**
	 * Puts the right edge on the last pixel of the previous cell: posX 53 and hitBox[2] 8 give 61
	 * % 20 + 1 = 2, so 51, and the edge lands at 59.
	 */
	public void snapToWall() {
		posX -= (posX + hitBox[2]) % 20 + 1;
		fixedX = posX << 8;
	}

	public int mirrorX(int v) {
		return facingLeft ? -v : v;
	}

	/**
	 * Applies velocity then acceleration. Stepped actors move in 20-pixel chunks per axis with
	 * tile checks after each chunk, so a fast actor cannot pass through a one-cell wall.
	 */
	public void moveActor() {
		if (animId >= 0 || animId == 93) {
			if (!stepMovement) {
				fixedX += velX;
				posX = fixedX >> 8;
				fixedY += velY;
				posY = fixedY >> 8;
			} else {
				// move in steps of one tile so walls are not skipped
				int dx = 0;
				while (velX > 0 ? dx < velX : dx > velX) {
					// 5120 is 20 pixels in 8.8 fixed point; the last chunk takes the remainder: 50
					// pixels moves 20, 20, 10.
					int i = 5120;
					if (velX < 0) {
						i = -i;
					}
					dx += i;
					if (velX > 0 ? dx > velX : dx < velX) {
						fixedX += velX - (dx - i);
						dx = velX;
					} else {
						fixedX += i;
					}
					posX = fixedX >> 8;
					updateHitBoxes();
					// The leading side is checked at top, middle and bottom.
					if ((tileSamples[0] & ~127) == 0
							&& (probeTile(hitBox[2], (hitBox[1] + hitBox[3]) >> 1) & ~127) == 0
							&& (tileSamples[1] & ~127) == 0) {
						continue;
					}
					// The chest bounces on walls: it turns and halves its speed, reverses a rising
					// bounce and moves down a cell, or reverses when falling.
					if (type == 63) {
						if ((probeTile(hitBox[0], hitBox[1]) & ~127) == 0
								&& (probeTile(hitBox[2], hitBox[1]) & ~127) == 0) {
							facingLeft = !facingLeft;
							velX /= -2;
						} else if (velY < 0) {
							velY /= -2;
							setPosition(posX, posY + 20);
						} else if (velY > 0) {
							facingLeft = !facingLeft;
							velX = -velX;
						}
						break;
					}
					if (velX > 0) {
						snapToWall();
						break;
					}
					if (velX < 0) {
						snapToLeft();
						break;
					}
				}
				// Standing still with the leading top in a wall and the back top free, it is
				// pushed out.
				if (velX == 0) {
					updateHitBoxes();
					if ((tileSamples[0] & ~127) != 0 && (tileSamples[2] & ~127) == 0) {
						if (!facingLeft) {
							snapToWall();
						} else {
							snapToLeft();
						}
					}
				}
				updateHitBoxes();
				int dy = 0;
				// updateHitBoxes also copies fixedY into posY before sampling.
				while (velY > 0 ? dy < velY : dy > velY) {
					int i = 5120;
					if (velY < 0) {
						i = -i;
					}
					dy += i;
					if (velY > 0 ? dy > velY : dy < velY) {
						fixedY += velY - (dy - i);
						dy = velY;
					} else {
						fixedY += i;
					}
					updateHitBoxes();
					if (velY > 0) {
						// Falling continues while both bottom corners are free and the tile below
						// the centre is not a tile 2 with an empty tile above.
						if ((probeTile(hitBox[0], hitBox[3]) & ~127) == 0
								&& (probeTile(hitBox[2], hitBox[3]) & ~127) == 0
								&& (probeTile(0, hitBox[3]) != 2 || probeTile(0,
								hitBox[3] - 20) != 0)) {
							continue;
						}

						if (type == 63) {
							if (mode == 1) {
								setMode(2);
								setAnimation(4);
								GameCanvas.shakeScreen(5);
								setPosition(posX, posY - 20);
								velY = 0;
								velX = 0;
								accelY = 0;
							}
							break;
						}
						// Landing puts the feet one pixel above the cell they entered.
						posY -= ((posY + hitBox[3]) % 20) + 1;
						fixedY = posY << 8;
						break;
					}
					// Rising into a blocking tile at either top corner pushes it below that cell.
					if (velY < 0) {
						if ((tileSamples[0] & ~127) != 0
								|| (tileSamples[2] & ~127) != 0) {
							if ((posY + hitBox[1]) > 0)
								posY += (20 - ((posY + hitBox[1]) % 20)) + 1;
							else
								posY = Math.abs(hitBox[1]);
							fixedY = posY << 8;
							break;
						}
					}
				}
			}
			velX += accelX;
			velY += accelY;
			updateFacing();
		}
	}

	/**
	 * Resets the fraction, so sub-pixel motion restarts from the new pixel.
	 */
	public void setPosition(int x, int y) {
		posX = x;
		posY = y;
		fixedX = posX << 8;
		fixedY = posY << 8;
	}

	/**
	 * When the living player touches it and params[0] is positive, exits to 66 through transition
	 * 2, with var 5 set to 10 if flagged 0x20 else 40.
	 */
	public void handleTrigger() {
		if (player.health > 0 && overlapsBox(player)) {
			if (params[0] > 0) {
				GameCanvas.exitTarget = 66;
				GameCanvas.setVar(5, (flags & 32) == 0 ? 40 : 10);
				GameCanvas.startTransition(2);
				flags |= 0x40;
				deactivate(true);
			}
		}
	}

	/**
	 * Carryable object: mode 0 is picked up on contact, mode 1 is thrown, mode 2 has landed and
	 * after 101 ticks returns to storage, ready for launchStored.
	 */
	public void handleChest() {
		switch (mode) {
			case 0:
				if (overlapsBox(player)) {
					if (GameCanvas.heldItems[0] == null) {
						GameCanvas.heldItems[0] = this;
					}
					if (params[0] != -1) {
						actors[params[0]].activate();
					}
					player.handleEvent(43, posX, posY, 4);
					deactivate(true);
					flags |= 0x40;
					GameCanvas.setVar(22, 16);
				}
				break;
			case 1:
				setAnimation(3);
				phase = 0;
				break;
			case 2:
				// On the fourth tick after landing it alerts nearby actors if its position is
				// inside its rectangle.
				if (phase++ > 100) {
					deactivate(true);
					flags &= 0xffffffef;
					setMode(0);
					setAnimation(2);
					phase = 0;
					flags |= 0x40;
					GameCanvas.heldItems[0] = this;
					break;
				}
				if (phase == 4) {
					if (containsPoint(posX, posY)) {
						alertNearby();
					}
					setAnimation(8);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Sends event 44 to every active monster and to turrets whose rectangle contains this
	 * position.
	 */
	public void alertNearby() {
		int size = activeActors.size();
		for (int i = 0; i < size; i++) {
			Actor b = (Actor) activeActors.elementAt(i);
			if (b.type == 33 || b.type == 39 && b.containsPoint(posX, posY)) {
				b.handleEvent(44, posX, posY, 100);
			}
		}
	}

	/**
	 * Throws the stored item from (pX, pY) in trigger's facing. It returns false with nothing
	 * stored, and the slot is emptied before launch.
	 */
	public static boolean launchStored(Actor trigger, int pX, int pY) {
		Actor a1 = GameCanvas.heldItems[0];
		if (a1 == null) {
			return false;
		}
		GameCanvas.heldItems[0] = null;
		a1.left = GameCanvas.cameraX;
		a1.top = GameCanvas.cameraY;
		a1.right = GameCanvas.cameraX + 240;
		a1.bottom = GameCanvas.cameraY + 240;
		a1.setPosition(pX, pY);
		// Clears hidden and terminated, and sets 0x10 so it stays active out of view.
		a1.flags &= 0xffffffbf;
		a1.flags &= 0xffffff7f;
		a1.flags |= 0x10;
		a1.activate();
		a1.setMode(1);
		a1.setAnimation(3);
		a1.facingLeft = trigger.facingLeft;
		// In free space it flies 16 pixels per tick sideways and 8 down with gravity of 4 per
		// tick; on a blocking tile it lands at once.
		if ((a1.probeTile(0, 0) & ~127) == 0) {
			a1.velX = a1.facingLeft ? -4096 : 4096;
			a1.velY = 2048;
			a1.accelY = 1024;
		} else {
			a1.setMode(2);
			a1.setAnimation(4);
			GameCanvas.shakeScreen(5);
		}
		a1.value = 75;
		a1.subValue = 1;
		return true;
	}

	/**
	 * Collectible carry item: not while the player climbs, is in animation 34 or faces left. A
	 * positive value arms it on first overlap, then the player's body entering the rectangle
	 * collects it and passes params to the player.
	 */
	public void handleCollect() {
		if (player.wantsClimb || player.animId == 34 || player.facingLeft) {
			return;
		}
		if (this.value > 0) {
			if (overlapsBox(player)) {
				this.value = 0;
			}
		} else if (containsActor(player) && this.value == 0) {
			deactivate(true);
			flags |= 0x40;
			player.handleEvent(45, params[1], params[0], params[2]);
			player.carrySpeed = params[1];
			player.driftSpeed = params[0];
			player.pushRate = params[2];
			player.target = this;
		}
	}

	/**
	 * Plays this actor's keyframe track for the running script at GameCanvas.scriptFrame. Each key
	 * sets visibility, facing and pose, and positions in between are eased toward the next key.
	 * Type 41 posts text events, and type 19 drives the camera and ends the script.
	 */
	public void playScriptTrack() {
		if (GameCanvas.menuState == 17 || GameCanvas.scriptId < 0) {
			return;
		}
		int currentFrame = GameCanvas.scriptFrame;
		if (currentFrame < 0)
			return;
		// Entry 0 is a header whose top bit pauses the track.
		short[] scriptEntry = GameCanvas.scripts[GameCanvas.scriptId][scriptIndex];
		if ((scriptEntry[0] & 0x8000) != 0)
			return;
		// keys are groups of four: frame, x, y, flags/pose
		int prevKey = -1;
		int nextKey = -1;
		// prevKey ends at the last key at or before the current frame, and nextKey at the first key
		// after it. nextKey stays -1 after the final key.
		for (int j = 1; j < scriptEntry.length; j += 4) {
			if (currentFrame < scriptEntry[j]) {
				nextKey = j;
				break;
			}
			prevKey = j;
		}
		// Key flags: 0x8000 hides, 0x4000 ends the actor, 0x2000 faces left, 0x1000 flips, 0x800
		// and 0x400 move the draw category, 0x200 holds position, and the low byte is the pose,
		// with 0xff meaning none.
		short keyFlags = scriptEntry[prevKey + 3];
		if ((keyFlags & 0x8000) != 0) {
			this.flags |= 0x40;
		} else {
			this.flags &= ~0x40;
		}
		if ((keyFlags & 0x4000) != 0) {
			deactivate(true);
			return;
		}
		facingLeft = (keyFlags & 0x2000) != 0;
		flipVertical = (keyFlags & 0x1000) != 0;
		int x_dest = posX;
		int y_dest = posY;
		int pose = scriptEntry[prevKey + 3] & 0xff;
		// Text actors jump straight to key positions; kinds 1 and 2 show the pose as a value,
		// others post their event on the exact key frame.
		if (type == 41) {
			if (pose != 0xff && (keyFlags & 0x100) != 0) {
				pose += 0x400;
			}
			switch (this.params[0]) {
				case 1:
				case 2: {
					if (pose != 0xff)
						value = pose;
					else
						value = -1;
				}
				break;
				default: {
					if (scriptEntry[prevKey] == currentFrame && pose != 0xff) {
						if ((flags & 0x20) != 0 || params[0] == 3) {
							GameCanvas.postEvent((byte) 0xa, pose);
						} else if (params[0] == 4) {
							GameCanvas.postEvent((byte) 0xb, pose);
							if ((keyFlags & 0x8000) == 0)
								GameCanvas.vars[0x1a] = 1;
							else
								GameCanvas.vars[0x1a] = 0;
						} else if (params[0] == 5) {
							GameCanvas.postEvent((byte) 0xe, pose);
							if ((keyFlags & 0x8000) == 0)
								GameCanvas.vars[0x1a] = 1;
							else
								GameCanvas.vars[0x1a] = 0;
						}
					}
				}
				break;
			}

			this.setPosition(scriptEntry[prevKey + 1], scriptEntry[prevKey + 2]);
			return;
		}
		// Interpolation moves 1 / (frames left + 1) of the way each frame: x 100 toward 200 five
		// frames away moves to 100 + 100 / 6 = 116, and it lands on the key.
		int count = currentFrame - scriptEntry[prevKey];
		if (count == 0) {
			if ((keyFlags & 0x200) == 0) {
				x_dest = scriptEntry[prevKey + 1];
				y_dest = scriptEntry[prevKey + 2];
			}
			if ((keyFlags & 0x800) != 0)
				category--;
			if ((keyFlags & 0x400) != 0)
				category++;
			if (!GameCanvas.soundOff && sprite != null && sprite.id == 5 && (pose == 0 || pose == 5))
				GameCanvas.playMusic(9);
			if (!GameCanvas.soundOff && sprite != null && sprite.id == 16
					&& (pose == 32 || pose == 18))
				GameCanvas.playMusic(0);
			// With alternate sprites the player takes poses only from tracks with more than one
			// key.
			if (type != 1 || type == 1 && !GameCanvas.useAltSprites || type == 1 && scriptEntry.length > 5 && GameCanvas.useAltSprites) {
				this.setAnimation(pose);
			}
		} else if (nextKey > 0 && (keyFlags & 0x200) == 0) {
			// interpolate toward the next key
			x_dest += (scriptEntry[nextKey + 1] - x_dest)
					/ (scriptEntry[nextKey] - currentFrame + 1);
			y_dest += (scriptEntry[nextKey + 2] - y_dest)
					/ (scriptEntry[nextKey] - currentFrame + 1);
		}
		this.setPosition(x_dest, y_dest);
		// The scene actor carries the camera, ends the script after its last key, and marks tiles
		// changed on back-to-back keys.
		if (type == 19) {
			if ((keyFlags & 0x8000) != 0) {
				GameCanvas.setVar(0, 1);
			}
			if (GameCanvas.cameraActor == this) {
				GameCanvas.cameraX = this.posX - 120;
				GameCanvas.cameraY = this.posY - 120;
			}
			if (nextKey < 0) {
				GameCanvas.scriptFinished = true;
				GameCanvas.scriptSkippable = false;
				GameCanvas.setVar(1, -1);
			}
			if (count == 0 && prevKey > 4 && scriptEntry[prevKey]
					- scriptEntry[prevKey - 4] <= 1) {
				GameCanvas.tilesChanged = true;
			}
			if (pose == 1) {
				GameCanvas.postEvent((byte) 0x11, 8224);
				GameCanvas.scriptSkippable = false;
			}
		}
		if (type == 1 && player.animId == 0
				&& !GameCanvas.useAltSprites) {
			player.settleOnGround();
		}
	}

	/**
	 * Appends anim, packed flags, x, y, category, subMode, mode, variant, path cursor and
	 * velocity, then extra fields for types 5, 23 and 24.
	 */
	public void saveState() {
		stateBuffer[stateIndex++] = animId;
		// Facing, active and reverse are packed into bits 29, 28 and 27 of the flags word.
		stateBuffer[stateIndex++] = flags | (facingLeft ? 1 : 0) << 29 | (active ? 1 : 0) << 28 | reverse << 27;
		stateBuffer[stateIndex++] = posX;
		stateBuffer[stateIndex++] = posY;
		stateBuffer[stateIndex++] = category;
		stateBuffer[stateIndex++] = subMode;
		stateBuffer[stateIndex++] = mode;
		stateBuffer[stateIndex++] = variant;
		// A monster partway along a path leg stores the previous entry.
		if (type == 33) {
			if (frameCursor != 0 && !atEnd && !checkHit()) {
				stateBuffer[stateIndex++] = frameCursor - 1;
			} else {
				stateBuffer[stateIndex++] = frameCursor;
			}
		} else {
			stateBuffer[stateIndex++] = frameCursor;
		}
		stateBuffer[stateIndex++] = velX;
		stateBuffer[stateIndex++] = velY;
		if (type == 5) {
			stateBuffer[stateIndex++] = value;
		} else if (type == 24) {
			stateBuffer[stateIndex++] = stateTimer;
		}
		if (type == 23) {
			stateBuffer[stateIndex++] = stateTimer;
			stateBuffer[stateIndex++] = timer;
		}
		if (type == 6) {
			value = -1;
		}
	}

	/**
	 * Reads back exactly what saveState wrote, in the same order, then per-type fixups rebuild
	 * state that was not saved.
	 */
	public void restoreState() {
		int storedMode;
		setAnimation(stateBuffer[stateIndex++]);
		flags = stateBuffer[stateIndex++];
		facingLeft = (flags & 0x20000000) != 0;
		active = (flags & 0x10000000) != 0;
		// active is cleared first so activate runs its first-time path and re-adds the actor to
		// activeActors.
		if (active) {
			active = false;
			activate();
		}
		reverse = (flags & 0x8000000) != 0 ? 1 : 0;
		flags &= 0xc7ffffff;
		// Java evaluates the arguments left to right, so x is read before y.
		setPosition(stateBuffer[stateIndex++], stateBuffer[stateIndex++]);
		category = stateBuffer[stateIndex++];
		subMode = stateBuffer[stateIndex++];
		storedMode = stateBuffer[stateIndex++];
		if (type != 6 && (flags & 0x80) == 0) {
			this.setMode(storedMode);
		}
		variant = stateBuffer[stateIndex++];
		frameCursor = stateBuffer[stateIndex++];
		velX = stateBuffer[stateIndex++];
		velY = stateBuffer[stateIndex++];
		// Non-monsters re-enter their path entry; monsters keep the saved cursor.
		if (type != 33)
			reset();
		scriptIndex = -1;
		stateTimer = 0;
		switch (type) {
			case 5: {
				value = stateBuffer[stateIndex++];
				GameCanvas.vars[24] = -1;
				break;
			}
			case 6: {
				value = -1;
				for (int i = 0; i < heldSlots.length; i++) {
					heldSlots[i] = -1;
				}
				setMode(2);
				break;
			}
			case 9: {
				if (mode == 0 && GameCanvas.getTile(posX, posY) == 0) {
					GameCanvas.setTiles(posX, posY, 1, 1, (byte) 16);
				}
				break;
			}
			case 10: {
				if (animId == 21) {
					pendingAction = -2;
				}
				break;
			}
			case 21: {
				if (animId == 0) {
					GameCanvas.setTiles(posX, posY - 50, 3, 1, (byte) 129);
				}
				break;
			}
			case 23: {
				stateTimer = stateBuffer[stateIndex++];
				timer = stateBuffer[stateIndex++];
				break;
			}
			case 24: {
				stateTimer = stateBuffer[stateIndex++];
				// A running kind 9 countdown is left at most 1200 ticks: limit 3000 saved at 2500
				// becomes 1800.
				if (params[0] == 9 && active && params[1] - stateTimer < 1200 && params[1] - stateTimer > 0) {
					stateTimer = params[1] - 1200;
				}
				break;
			}
			case 30: {
				subValue = -1;
				break;
			}
			case 39: {
				value = 0;
				phase = params[3];
				if (mode == 2 || mode == 3) {
					setMode(0);
				}
				handleSweepAim();
				break;
			}
			case 45: {
				if (animId == 10) {
					flags |= 0x40;
				}
				break;
			}
			case 49: {
				value = 0;
				subValue = 0;
				phase = 0;
				flipVertical = false;
				break;
			}
			case 54: {
				value = params[1];
				break;
			}
			case 56: {
				value = 0;
				break;
			}
			case 63: {
				left = posX - 5;
				right = posX + 5;
				top = posY - 5;
				bottom = posY + 5;
				accelY = 0;
				accelX = 0;
				phase = 0;
				if (value != 0) {
					GameCanvas.heldItems[0] = this;
					if (animId == 8) {
						deactivate(true);
					}
				}
				break;
			}
			case 64: {
				left = posX - Player.swimReach;
				right = posX + Player.swimReach;
				top = posY - 21;
				bottom = posY + 21;
				break;
			}
		}
	}

	/**
	 * In mode 1 grants progress up to 3, triggers the actors in params[0..2], removes itself and
	 * sets the reward vars.
	 */
	public void collectReward() {
		int first = 0;
		int last = 2;
		switch (mode) {
			case 1: {
				if (player.progress < 3) {
					player.progress++;
				}
				for (int i = first; i <= last; i++) {
					if (params[i] != -1) {
						Actor a = actors[params[i]];
						if (a.type == 21) {
							if (a.animId == 0) {
								a.handleEvent(25, posX, posY, index);
							}
						} else {
							a.activate();
						}
					}
				}
				setAnimation(11);
				deactivate(true);
				GameCanvas.postEvent((byte) 3, 2);
				GameCanvas.setVar(12, 10);
				GameCanvas.setVar(20, 16);
				GameCanvas.setVar(21, 1);
				break;
			}
			default:
				break;
		}
	}
}
