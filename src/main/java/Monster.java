/*
 * Runs one enemy's AI and death sequence on top of Actor. updateLogic, called each frame,
 * refreshes target through canTarget's zone, angle, range and ray tests, pushes monsters into the
 * chase while GameCanvas.alarmActive is set, and then dispatches on phase (0 calm, 1 alert, 2
 * chase) to a handler that switches on mode. setMode resets stateTimer and sets each mode's
 * velocity and animation, but ignores every call once mode is 70. In mode 70, handleDyingState
 * chains knock-down animations to a final pose, or in difficulty slots 2 and 3 to a revival.
 * takeHit takes health off, picks the reaction animation and enters mode 70 on a kill. saveState
 * and restoreState store health ahead of Actor's own state.
 */
import javax.microedition.lcdui.Graphics;

//a monster
public class Monster extends Actor {
    /**
     * WALK_SPEED_SLOW, _FAST and _MIN are velocity values in the same fixed-point scale as fixedX,
     * which this class keeps equal to posX << 8. So 512 is 2 << 8 and 1024 is 4 << 8. moveToward,
     * runToward and the walking modes pick among them.
     */
    public static final int WALK_SPEED_SLOW = 512;
    public static final int WALK_SPEED_FAST = 1024;
    public static final int WALK_SPEED_MIN = 256;
    public static final int SIGHT_NEAR = 25;
    /**
     * canTarget uses CHASE_RANGE in phase 0 and CHASE_RANGE_LONG afterwards as the sight range to
     * a grounded hero. Both are 310, so that range does not change when the monster becomes alert.
     */
    public static final int CHASE_RANGE = 310;
    public static final int CHASE_RANGE_SHORT = 270;
    public static final int FLEE_RANGE = 250;
    public static final int CHASE_RANGE_LONG = 310;
    public static final int HIT_STUN_SHORT = 125;
    public static final int HIT_STUN_LONG = 115;
    public static final int ATTACK_RANGE_A = 28;
    public static final int ATTACK_RANGE_B = 28;
    public static final int ATTACK_RANGE_C = 30;
    public static final int LEDGE_CHECK_DIST = 25;
    public static final int WALL_CHECK_DIST = 56;
    public static final int BODY_SIZE_MAX = 200;
    /**
     * ATTACK_RANGE_NEAR and ATTACK_RANGE_MID are the sight ranges canTarget sets for a floating
     * hero outside an alarm, in phase 0 and in later phases. Both are 42, far shorter than the 310
     * used for a grounded hero.
     */
    public static final int ATTACK_RANGE_NEAR = 42;
    public static final int ATTACK_RANGE_MID = 42;
    public static final int WAIT_TIME_SHORT = 20;
    public static final int WAIT_TIME_MID = 50;
    public static final int WAIT_TIME_LONG = 70;
    public static final int PATROL_TIME = 100;
    public static final int ALERT_TIME = 80;
    public static final int RETREAT_TIME = 100;
    public static final int THINK_INTERVAL = 90;
    public static final int TURN_DELAY_UNITS = 1024;
    public static final int FRAME_COUNT = 4;
    /**
     * sightRange is rewritten on each canTarget pass that reaches the non-alarm range test, so the
     * 310 set in initState only stands until then.
     */
    public int sightRange;
    /**
     * health starts at 100, and DAMAGE_PER_HIT is also 100, so most hits in takeHit are lethal.
     * Only a type-5 hit on a monster outside phase 0 whose upper body is not below the trace point
     * takes 50. saveState stores 0 for any value at or below zero.
     */
    public int health;
    /**
     * waitTicks counts frames spent standing at the investigated point in mode 80. Facing flips at
     * 15 and 30, and at 45 the monster gives up. It is cleared during the 20-frame opening pause
     * of that mode.
     */
    public int waitTicks;
    /**
     * lastHitType records hit types 28, 30 and 40 as they are, and type 32 as 2. handleDyingState
     * reads it to choose branches for animations 18, 61 and 66. Other hit types leave the previous
     * value in place.
     */
    int lastHitType;
    /**
     * returnMode is the mode restored when the walk home in mode 86 ends. returnToSpawn sets it to
     * savedMode only on the no-path branch, so after a path walk it keeps whatever it held before.
     */
    int returnMode;
    /**
     * owner is set from Actor.actors[arg] by command 2 of handleEvent, which then falls through to
     * turn toward x.
     */
    Actor owner;
    /**
     * instances has three slots, which initState fills with mode-3 monsters, first free slot
     * first. A fourth such monster finds no free slot and is not recorded.
     */
    static Monster[] instances = new Monster[3];
    static boolean paused;
    static int instanceCount;
    /**
     * target is rewritten by updateTarget on every frame that runs it: the player when canTarget
     * passes, otherwise null. The handlers test it for null to choose between attacking and
     * searching.
     */
    Player target;
    public static final int DAMAGE_PER_HIT = 100;
    public static final int HALF_TILE = 256;
    public static final int THREE_QUARTER_TILE = 768;
    public static final int FIXED_FRAME_TIME = 4096;
    public static final int STATE_IDLE = 0;
    public static final int STATE_NONE = 0;
    public static final int MAX_COMBO = 12;
    public static final int GRAVITY = 40;
    public static final int JUMP_SPEED = 50;

    // --- data tables ---
    public static final int[] ALARM_SIGHT_RANGES = {80, 100, 200, 200};
    /**
     * These are indexed by GameCanvas.difficulty (0..3). A higher slot gives a shorter wait before the
     * countdown starts.
     */
    public static final int[] SPOT_DELAYS = {15, 12, 8, 4};
    /**
     * This array is built once, when the Monster class is initialised. Later changes to
     * Player.startHealth do not reach it.
     */
    public static final int[] HIT_DAMAGES = {
            Player.startHealth / 4, Player.startHealth / 2,
            Player.startHealth, Player.startHealth};
    public static final int HEAL_INTERVAL = 20;
    public static final int[] REVIVE_DELAYS = {-1, -1, 150, 80};
    public static final int STATE_ONE = 2;
    public static final int PHASE_ONE_TIME = 30;
    /**
     * animFrame steps through the parts of sprite sheet 8 while animId is 66, wrapping by modulo.
     * It is reset to 0 on any frame drawn in another animation.
     */
    public int animFrame = 0;
    public static final int PHASE_TWO_TIME = 15;
    public static final int STATE_ZERO = 0;
    public static final int STATE_ZERO_ALT = 1;
    public static final int REST_TIME = 10;
    public static final int STATE_THREE = 3;

    // Sets the monster up at spawn: outside versus mode it is settled on the
    // ground, its start mode comes from the params, mode-3 monsters take the
    // first free slot in instances and the difficulty tier follows the level.
    @Override
    public void initState() {
        // Under useAltSprites the monster keeps its spawn position. Otherwise settleOnGround runs
        // both before and after super.initState, so the monster is grounded on both sides of the
        // base setup.
        if (GameCanvas.useAltSprites) {
            super.initState();
        } else {
            settleOnGround();
            super.initState();
            settleOnGround();
        }
        // savedMode is read back after setMode, so it holds the mode that was actually set from
        // params[4].
        setMode(params[4]);
        savedMode = mode;
        health = 100;
        sightRange = 310;
        if (mode == 3) {
            // The loop stops at the first empty slot. If all three slots are taken, nothing is
            // stored.
            for (int i = 0; i < 3; ++i) {
                if (instances[i] == null) {
                    instances[i] = this;
                    break;
                }
            }
        }
        // Alternate sprites use palette 1, and levels 3, 4 and 5 use 2, 3 and 1. On any other
        // level paletteIndex keeps the value it had.
        if (GameCanvas.useAltSprites) {
            paletteIndex = 1;
        } else if (GameCanvas.level == 3) {
            paletteIndex = 2;
        } else if (GameCanvas.level == 4) {
            paletteIndex = 3;
        } else if (GameCanvas.level == 5) {
            paletteIndex = 1;
        }
    }

    // Snaps the monster away from a solid tile found at the middle height of
    // either side of its box.
    private void avoidLedge() {
        // The shift binds looser than the sum, so the y offset is (hitBox[3] + hitBox[1]) >> 1,
        // the box's middle height. The hitBox[0] side is tested first: when it is solid, a
        // left-facing monster calls snapToWall and a right-facing one snapToLeft, and the
        // hitBox[2] side swaps the two calls. At most one side is acted on.
        if ((probeTile(hitBox[0], hitBox[3] + hitBox[1] >> 1) & -128) != 0) {
            if (facingLeft) {
                snapToWall();
            } else {
                snapToLeft();
            }
        } else if ((probeTile(hitBox[2], hitBox[3] + hitBox[1] >> 1) & -128) != 0) {
            if (facingLeft) {
                snapToLeft();
            } else {
                snapToWall();
            }
        }
    }

    // Per-frame update: picks up the player or a nearby monster as target,
    // then runs the handler of the current phase.
    public void updateLogic() {
        // While both scriptIndex and GameCanvas.scriptId are non-negative, only the script track
        // plays. There is no targeting, no phase handler and no moveActor this frame.
        if (scriptIndex >= 0 && GameCanvas.scriptId >= 0) {
            playScriptTrack();
            return;
        }
        // nearby stays null unless no target is found and the monster is on screen.
        // handleAlertState uses it to tell whether a fallen ally is still in sight.
        Actor nearby = null;
        // In mode 70 all target and alarm logic is skipped, but the phase switch below still runs.
        // takeHit leaves a dying monster in phase 0, so handleCalmState passes it on to
        // handleDyingState.
        if (mode != 70) {
            // Mode 180, entered by command 7 of handleEvent, returns before the handlers and
            // moveActor, so the monster stays frozen. checkHit also refuses hits in this mode.
            if (mode == 180) {
                return;
            }

            // Once GameCanvas.alarmActive is set, every monster not dying, scripted or walking to a
            // fallen ally is pushed into chase phase 2, mode 90.
            if (mode != 70 && mode != 230
                    && (phase == STATE_ZERO || mode != 11)
                    && mode != 81 && mode != 82 && mode != 83) {
                if (GameCanvas.alarmActive) {
                    // With no target, the chase point is the monster's own position, so mode 90
                    // starts from where it stands.
                    targetX = (short) posX;
                    targetY = (short) posY;
                    if (phase != 2) {
                        setPhase2(2);
                    }
                    // Mode 100 is the pause after an attack. Leaving it alone lets its 20-frame
                    // count finish before it goes back to 90.
                    if (mode != 90 && mode != 100) {
                        setMode(90);
                    }
                }
            }

            // Mode 8 is excluded as well, so a monster in that mode neither gains nor loses a
            // target.
            if (mode != 70 && mode != 8) {
                updateTarget();
                if (target != null) {
                    // A floating target only raises a calm monster to alert mode 220, with its
                    // spotting delay. A grounded one sends any monster below phase 2 straight to
                    // chase mode 40. In both cases targetX and targetY follow the target each
                    // frame.
                    if (target.isFloating()) {
                        if (phase == STATE_ZERO) {
                            setPhase2(1);
                            setMode(220);
                        }
                    } else if (phase < 2) {
                        setPhase2(2);
                        setMode(40);
                    }
                    targetX = (short) target.posX;
                    targetY = (short) target.posY;
                } else if (isInside(GameCanvas.cameraX, GameCanvas.cameraY)) {
                    nearby = findFallenAlly();
                    if (nearby != null && (phase == STATE_ZERO || GameCanvas.alarmActive)) {
                        // The 4194304 flag is set in mode 81 while the alarm is on. Once the alarm
                        // has ended, a monster carrying it stands guard in mode 83, with timer and
                        // velocity cleared, instead of walking over again in mode 81.
                        if ((flags & 4194304) != 0 && !GameCanvas.alarmActive) {
                            setPhase2(1);
                            setMode(83);
                            velY = 0;
                            velX = 0;
                            timer = 0;
                        } else {
                            setPhase2(1);
                            setMode(81);
                        }

                        targetX = (short) nearby.posX;
                        targetY = (short) nearby.posY;
                    }
                }
            }
        }

        // Phase 0 also follows the patrol path when the handler left the monster calm and not
        // dying. In phase 2, any mode except 90 turns toward the player before the chase handler
        // runs.
        switch (phase) {
            case STATE_ZERO:
                handleCalmState();
                if (mode != 70 && phase == STATE_ZERO) {
                    followPath();
                }
                break;
            case 1:
                handleAlertState(nearby);
                break;
            case 2:
                if (mode != 90) {
                    faceTarget(Actor.player);
                }
                handleChaseState();
        }

        // moveActor runs only when timer is 0, so the timed modes 130 and 210, which count timer
        // down, hold the monster in place until their count ends.
        if (timer == 0) {
            moveActor();
        }
    }

    // Plays the death and knock-back animations through, chaining each one to
    // the next when it has finished.
    void handleDyingState() {
        // In the alternate sprite set the chain is 23 to 25, 22 to 3 with motion stopped, and
        // anything else to 3. The deactivate check runs right after, so the monster is deactivated
        // on the same frame it starts animation 3 or 25.
        if (GameCanvas.useAltSprites) {
            if (animDone) {
                if (animId == 23) {
                    setAnimation(25);
                } else if (animId == 22) {
                    setAnimation(3);
                    velY = 0;
                    velX = 0;
                } else {
                    setAnimation(3);
                }

                if (animId == 3 || animId == 25) {
                    deactivate(true);
                }
            }

        } else {
            // landed is set when a falling body touches ground in animations 33 and 61. After the
            // switch it wakes overlapping type-9 actors that are still in mode 0.
            boolean landed = false;
            // Each branch runs only once the current animation has finished. A branch that sets no
            // new animation, such as 26 or 60 while still waiting, is tried again on later frames
            // while animDone stays true.
            if (animDone) {
                switch (animId) {
                    case 13:
                        setAnimation(35);
                        break;
                    // Animation 15 restarts itself, so it loops until something else changes it.
                    // takeHit, for example, still accepts hits during animation 15.
                    case 15:
                        setAnimation(15);
                        break;
                    // Flag 64 makes draw skip this monster entirely. Animation 16 is also in the
                    // final-pose list below, so the monster is deactivated as well.
                    case 16:
                        flags |= 64;
                        break;
                    case 17:
                        setAnimation(8);
                        velX = 0;
                        break;
                    case 18:
                        // savedMode 22, or a type-32 hit stored as lastHitType 2, ends in
                        // animation 48, a final pose. Otherwise the body lies in animation 69,
                        // from which case 69 may revive it, and is nudged off any wall at its
                        // middle height.
                        if (savedMode == 22 || lastHitType == 2) {
                            setAnimation(48);
                        } else {
                            setAnimation(69);
                            avoidLedge();
                            category = 2;
                            GameCanvas.actorsChanged = true;
                        }
                        break;
                    case 26: {
                        // params[6] names a linked actor slot. If the monster overlaps that actor,
                        // the actor takes a type-16 hit of strength 100 and the monster moves to
                        // 35. With no link, a solid tile 2 pixels past hitBox[0] at foot level
                        // leads to 27. In either case motion stops and the body is settled; a
                        // linked actor that is not touched leaves hit false.
                        short slot = params[6];
                        boolean hit;
                        if (slot != -1) {
                            if (hit = overlapsBox(Actor.actors[slot])) {
                                Actor.actors[slot]
                                        .takeHit(this, 16, 100);
                                setAnimation(35);
                            }
                        } else if (hit = (probeTile(hitBox[0] - 2,
                                hitBox[3]) & -128) != 0) {
                            setAnimation(27);
                        }

                        if (hit) {
                            velY = 0;
                            velX = 0;
                            settleOnGround();
                        }
                        break;
                    }
                    case 27:
                        setAnimation(37);
                        GameCanvas.shakeScreen(-5);
                        break;
                    case 32:
                        // The body jumps to targetX, which takeHit set to the attacker's x for hit
                        // types 12 and 31. fixedX is set to posX << 8 so that the fixed-point copy
                        // agrees with the new x. stepMovement is cleared for the fall and set
                        // again on landing in case 33.
                        setAnimation(33);
                        stepMovement = false;
                        posX = targetX;
                        fixedX = posX << 8;
                        break;
                    case 33:
                        // The fall speed is set only when velY is 0, so it starts once: 4096,
                        // which is 16 << 8, with no acceleration. Landing is detected by a solid
                        // tile 2 pixels below the middle of the box bottom. The body then drops 20
                        // pixels, is settled, and shakes the screen.
                        if (velY == 0) {
                            velX = 0;
                            velY = 4096;
                            accelX = 0;
                            accelY = 0;
                        }

                        if ((probeTile(hitBox[2] + hitBox[0] >> 1, hitBox[3] + 2) & -128) != 0) {
                            setAnimation(34);
                            stepMovement = true;
                            landed = true;
                            setPosition(posX, posY + 20);
                            settleOnGround();
                            GameCanvas.shakeScreen(-5);
                            accelY = 0;
                            accelX = 0;
                            velY = 0;
                            velX = 0;
                        }
                        break;
                    case 39:
                        setAnimation(69);
                        velX = 0;
                        avoidLedge();
                        category = 2;
                        GameCanvas.actorsChanged = true;
                        break;
                    case 43:
                        setAnimation(46);
                        GameCanvas.shakeScreen(-5);
                        break;
                    case 54:
                        setAnimation(56);
                        snapToLeft();
                        break;
                    case 55:
                        setAnimation(37);
                        break;
                    case 56:
                        // The body slides at 12 << 8 = 3072 against its facing, so facing left
                        // gives +12. It keeps sliding while the tiles 8 pixels past hitBox[0] at
                        // foot and head height are both open. When either is solid, a left-moving
                        // body whose foot tile at hitBox[0] is open moves 20 more pixels left and
                        // is snapped. The last animation set here is 55, which case 55 chains to
                        // 37.
                        velX = facingLeft ? 12 : -12;
                        velX <<= 8;
                        velY = 0;
                        if ((probeTile(hitBox[0] - 8, hitBox[3]) & -128) == 0
                                && (probeTile(hitBox[0] - 8, hitBox[1]) & -128) == 0) {
                            break;
                        }
                        setAnimation(37);
                        if (velX < 0 && (probeTile(hitBox[0], hitBox[3]) & -128) == 0) {
                            posX -= 20;
                            snapToLeft();
                        }
                        velX = 0;
                        setAnimation(55);
                        break;
                    case 59:
                        setAnimation(15);
                        break;
                    case 60:
                        // The body waits while the tiles 2 pixels below both foot corners are
                        // open. stateTimer advances only when both are open, and the values 0, 1
                        // and 2 break out, so the fourth such frame passes through even in
                        // mid-air. A solid tile under either corner passes at once.
                        if ((probeTile(hitBox[0] - 2, hitBox[3] + 2) & -128) == 0
                                && (probeTile(hitBox[2] + 2, hitBox[3] + 2) & -128) == 0
                                && stateTimer++ <= 2) {
                            break;
                        }
                        velY = 0;
                        velX = 0;
                        accelY = 0;
                        accelX = 0;
                        setAnimation(61);
                        break;
                    case 61: {
                        // Hit types 28 and 40 leave the monster lying in 68; any other type turns
                        // it round into the final pose 8. The code after this if runs in both
                        // cases and may still override the animation with 64.
                        boolean pushedBack = lastHitType == 28 || lastHitType == 40;
                        if (pushedBack) {
                            setAnimation(68);
                            avoidLedge();
                            velY = 0;
                            velX = 0;
                            landed = true;
                        } else {
                            velX = 0;
                            facingLeft = !facingLeft;
                            setAnimation(8);
                        }

                        // Two probes sit 18 pixels below the box bottom: one 8 pixels to the side
                        // of the centre (+8 when pushed back, -8 otherwise) and one under the
                        // centre. Standing on an overlapping type-6 actor, or a side tile that is
                        // 2 or solid, keeps the chosen animation. Otherwise the body starts
                        // falling in 64, is shifted 8 pixels off a solid centre tile, then moved 8
                        // pixels toward its facing.
                        byte probeDepth = 20;
                        int aheadTile = probeTile((hitBox[0] + hitBox[2] >> 1) + (pushedBack ? 8 : -8), hitBox[3] + probeDepth - 2);
                        int belowTile = probeTile(hitBox[0] + hitBox[2] >> 1, hitBox[3] + probeDepth - 2);
                        boolean onPlatform = false;

                        for (int i = 0; i < Actor.activeActors.size(); ++i) {
                            Actor other = (Actor) Actor.activeActors.elementAt(i);
                            if (other.type == 6 && overlapsBox(other)) {
                                onPlatform = true;
                                break;
                            }
                        }

                        if (onPlatform || aheadTile == 2 || (aheadTile & -128) != 0) {
                            break;
                        }
                        setAnimation(64);
                        if ((belowTile & -128) != 0) {
                            setPosition(posX + (facingLeft ^ pushedBack ? 8 : -8), posY);
                        }
                        avoidLedge();
                        setPosition(facingLeft ? posX - 8 : posX + 8, posY);
                        break;
                    }
                    case 63:
                        setAnimation(64);
                        break;
                    case 64:
                        // This is the same one-time 16 << 8 fall start as in case 33. While
                        // falling, every overlapping type-33 actor takes a type-1 hit of strength
                        // 100 each time this branch runs. The body lands when the tile 1 pixel
                        // below either bottom corner is solid, ending in animation 34 with
                        // deactivate(false).
                        if (velY == 0) {
                            velX = 0;
                            velY = 4096;
                            accelX = 0;
                            accelY = 0;
                        }

                        for (int i = 0; i < Actor.activeActors.size(); ++i) {
                            Actor other = (Actor) Actor.activeActors.elementAt(i);
                            if (other.type == 33 && overlapsBox(other)) {
                                other.takeHit(this, 1, 100);
                            }
                        }

                        if ((probeTile(hitBox[2], hitBox[3] + 1) & -128) == 0 && (probeTile(hitBox[0], hitBox[3] + 1) & -128) == 0) {
                            break;
                        }

                        setAnimation(34);

                        deactivate(false);
                        settleOnGround();

                        accelY = 0;
                        accelX = 0;
                        velY = 0;
                        velX = 0;
                        break;
                    case 66:
                        // The body slides at 4 << 8 = 1024 during 61. After a type-40 hit it moves
                        // against its facing; otherwise it moves away from the player's x.
                        setAnimation(61);
                        if (lastHitType == 40) {
                            velX = facingLeft ? 4 : -4;
                        } else {
                            velX = posX < Actor.player.posX ? -4 : 4;
                        }
                        velX <<= 8;
                        break;
                    case 68:
                        // This counts finished frames in 68. The 21st frame moves the body to the
                        // downed pose 69 and clears stateTimer, so case 69 starts its revival
                        // count from 0.
                        if (++stateTimer > 20) {
                            setAnimation(69);
                            stateTimer = 0;
                            category = 2;
                            GameCanvas.actorsChanged = true;
                        }
                        break;
                    case 69:
                        // REVIVE_DELAYS is indexed by GameCanvas.difficulty, which must be 0..3. A -1 entry turns
                        // off the timeout, so in slots 0 and 1 the monster stays down. In slot 2
                        // it rises after 150 counts, and in slot 3 after 80.
                        if ((flags & 33554432) == 0 && REVIVE_DELAYS[GameCanvas.difficulty] > 0 && ++stateTimer > REVIVE_DELAYS[GameCanvas.difficulty]) {
                            setAnimation(74);
                            category = 3;
                            GameCanvas.actorsChanged = true;
                        }
                        break;
                    case 74:
                        // On revival, health is refilled and mode is written directly, since
                        // setMode ignores every call while mode is 70. The alert mode 240 then
                        // looks around before returning home.
                        health = 100;
                        mode = 0;
                        setPhase2(1);
                        setMode(240);
                        break;
                    default:
                        // Any other finished animation ends in the final pose 8, except 15, which
                        // is left to loop.
                        if (animId != 15) {
                            setAnimation(8);
                        }
                        break;
                }

                if (landed) {
                    // Every entry of actors is read here, so every slot must hold an actor.
                    for (int i = 0; i < Actor.actors.length; ++i) {
                        Actor other = Actor.actors[i];
                        // A type-9 actor that overlaps the landed body and is still in mode 0 is
                        // switched to mode 1 and activated.
                        if (other.type == 9 && overlapsBox(other) && other.mode == 0) {
                            other.setMode(1);
                            other.activate();
                        }
                    }
                }

                // These are the final poses. Reaching one deactivates the monster and marks the
                // actor list as changed. Animation 37 skips the wall nudge, and a savedMode-22
                // monster also sends event 48 to the player.
                if (animId == 8 || animId == 16 || animId == 47 || animId == 34 || animId == 28
                        || animId == 46 || animId == 35 || animId == 8 || animId == 48
                        || animId == 37 || animId == 49 || animId == 67) {
                    deactivate(true);
                    category = 2;
                    GameCanvas.actorsChanged = true;
                    if (animId != 37) {
                        avoidLedge();
                    }

                    if (savedMode == 22) {
                        Actor.player.handleEvent(48, posX, posX, 10);
                    }
                }
            }

        }
    }

    // Phase 2: chases the target and attacks it once in reach.
    void handleChaseState() {
        switch (mode) {
            // In phase 2, mode 40 only calls GameCanvas.spotPlayer each frame; updateLogic has
            // already turned the monster toward the player.
            case 40:
                GameCanvas.spotPlayer();
                break;
            case 90:
                // Without alternate sprites, the chase runs only while fitsInside reports the
                // monster inside the camera view. Otherwise the last else branch walks it toward
                // the screen centre.
                if (GameCanvas.useAltSprites || fitsInside(GameCanvas.cameraX, GameCanvas.cameraY)) {
                    if (GameCanvas.useAltSprites) {
                        // With alternate sprites, when canSee passes, the monster stops, faces the
                        // player and plays animation 2, calling Actor.spawnFrom with itself and
                        // the target once that animation finishes; it then cools down in animation
                        // 1. When canSee fails, it calls flankTarget every fifth frame
                        // (stateTimer++ > 3 fails for 0 to 3), and at once if walking into a wall
                        // at both head and foot height.
                        if (target != null && target.isAlive()) {
                            GameCanvas.spotPlayer();
                            if (canSee(target)) {
                                velY = 0;
                                velX = 0;
                                faceTarget(Actor.player);
                                if (stateTimer == 0) {
                                    setAnimation(2);
                                    if (animDone) {
                                        Actor.spawnFrom(this, target);
                                        ++stateTimer;
                                    }
                                } else {
                                    setAnimation(1);
                                    ++stateTimer;
                                    // After a shot, stateTimer runs from 1 up to 50 as a cooldown
                                    // and then resets to allow the next shot.
                                    if (stateTimer >= 50) {
                                        stateTimer = 0;
                                    }
                                }
                            } else {
                                if (stateTimer++ > 3) {
                                    flankTarget(target);
                                    stateTimer = 0;
                                }

                                if (velX != 0 && (probeTile(hitBox[2] + 2, hitBox[1]) & -128) != 0 && (probeTile(hitBox[2] + 2, hitBox[3]) & -128) != 0) {
                                    flankTarget(target);
                                }
                            }
                        } else if (GameCanvas.alarmActive) {
                            setMode(100);
                        } else {
                            returnToSpawn();
                        }
                    } else {
                        // The attack animation follows the angle from target to monster: strictly
                        // between 30 and 150 gives 4, strictly between 210 and 330 gives 5, and
                        // anything else gives 3. For example, 90 gives 4 and 180 gives 3. Within
                        // 10 pixels the angle is forced to 270 (animation 5) for a jumping target
                        // and to 0 (animation 3) otherwise.
                        int angle = 0;
                        if (target != null) {
                            if (isWithin(target.posX, target.posY, 10)) {
                                if (target.isJumpState()) {
                                    angle = 270;
                                } else {
                                    angle = 0;
                                }
                            } else {
                                angle = GameCanvas.angleOf(posX - target.posX, posY - target.posY);
                            }
                        }

                        int attackAnim;
                        if (angle > 30 && angle < 150) {
                            attackAnim = 4;
                        } else if (angle > 210 && angle < 330) {
                            attackAnim = 5;
                        } else {
                            attackAnim = 3;
                        }

                        int hitKind = 5;
                        int damage = HIT_DAMAGES[GameCanvas.difficulty];
                        if (target != null) {
                            GameCanvas.spotPlayer();
                            if (target.health > 0) {
                                velX = 0;
                                velY = 0;
                                // When flag 32 is clear and no attack animation is in progress, a
                                // monster within 15 pixels of the target first backs off to 25
                                // pixels from it, turning round if the way behind is blocked.
                                // inPlace becomes true only when runToward reports arrival or a
                                // block, and the attack waits until then.
                                boolean inPlace = true;
                                if ((flags & 32) == 0 && (animId != attackAnim || animDone)) {
                                    if (GameCanvas.distance(posX - target.posX, posY - target.posY) < 15) {
                                        if (isBlockedBehind()) {
                                            facingLeft = !facingLeft;
                                        }

                                        inPlace = runToward(facingLeft ? target.posX + 25 : target.posX - 25, posY);
                                    }
                                }

                                if (inPlace) {
                                    faceTarget(Actor.player);
                                    // A linked type-51 actor in params[6] that is ahead of the
                                    // monster and in animation 7 is turned to the monster's
                                    // facing, set to animation 9, and given pendingAction 8.
                                    if (params[6] != -1) {
                                        Actor linked = Actor.actors[params[6]];
                                        if (linked.type == 51 && isAhead(linked)
                                                && linked.animId == 7) {
                                            linked.facingLeft = facingLeft;
                                            linked.setAnimation(9);
                                            linked.pendingAction = 8;
                                        }
                                    }

                                    // If the target is itself targeting a type-33 actor and faces
                                    // the same way as this monster, the attack is skipped and the
                                    // monster goes to the mode-100 pause.
                                    if (target.target != null && target.target.type == 33
                                            && target.facingLeft == facingLeft) {
                                        setMode(100);
                                        break;
                                    }
                                    setAnimation(attackAnim);
                                    // Beyond 20 pixels, drawLine is called from 10 pixels below
                                    // the monster's box top to 10 pixels below the target's, with
                                    // final argument 10.
                                    if (GameCanvas.distance(posX - target.posX, posY - target.posY) > 20) {
                                        drawLine(posX, posY + hitBox[1] + 10,
                                                target.posX, target.posY + target.hitBox[1] + 10, 10);
                                    }

                                    // Damage lands only on the last part of the attack animation:
                                    // music 7, a hit of kind 5 with HIT_DAMAGES[difficulty], then
                                    // mode 100. setMode(100) switches to a look animation, so the
                                    // next hit needs a fresh attack.
                                    if (frameIndex == sprite.getPartCount(attackAnim) - 1) {
                                        GameCanvas.playMusic(7);
                                        target.takeHit(this, hitKind, damage);
                                        setMode(100);
                                    }
                                }
                            } else {
                                // A target with no health left ends the chase in idle mode 0; the
                                // phase is not changed here.
                                setMode(0);
                            }

                            // stateTimer is cleared on every frame that a target exists, so the
                            // wall-stop count below only builds up while the target is lost.
                            stateTimer = 0;
                        } else if (GameCanvas.alarmActive) {
                            setMode(100);
                        } else {
                            returnToSpawn();
                        }

                        // == binds looser than <, so this tests whether the walk goes the way the
                        // monster faces. If so and the way is blocked, the monster stops in its
                        // stand pose: 11 under the alarm, 0 otherwise.
                        if (velX != 0 && facingLeft == velX < 0 && isBlockedAhead()) {
                            velX = 0;
                            int idleAnim = GameCanvas.alarmActive ? 11 : 0;
                            setAnimation(idleAnim);
                            ++stateTimer;
                        }
                    }
                } else {
                    // The monster faces toward cameraX + 120, half of the 240-pixel span that
                    // isBlockedBehind uses as the screen width.
                    facingLeft = posX > GameCanvas.cameraX + 120;
                    setAnimation(6);
                    // The monster walks at full speed toward that point and stops in animation 11
                    // when blocked. Once the alarm is off, it goes home instead.
                    velX = facingLeft ? -WALK_SPEED_FAST : WALK_SPEED_FAST;
                    if (isBlockedAhead()) {
                        setAnimation(11);
                        velX = 0;
                    }

                    if (!GameCanvas.alarmActive) {
                        returnToSpawn();
                    }
                }
                break;
            case 100:
                // The pause lasts 21 frames: setMode reset stateTimer to 0, and the first frame
                // here makes it 1. Afterwards a monster with a target attacks again in 90, and one
                // without a target searches in alert mode 230.
                ++stateTimer;
                if (target != null) {
                    GameCanvas.spotPlayer();
                }

                if (stateTimer > (target != null ? 20 : 20)) {
                    if (target != null) {
                        setMode(90);
                    } else {
                        setPhase2(1);
                        setMode(230);
                    }
                }
                break;
            default:
                break;
        }

    }

    // Phase 1: the monster has noticed something; it looks around or walks
    // over to it, and goes back when nothing turns up.
    void handleAlertState(Actor nearby) {
        switch (mode) {
            // In phase 1, mode 11 is a look-around, and a target sends the monster back to the
            // chase. Otherwise it turns every 16 frames (++stateTimer > 15). With normal sprites
            // and the player within 100 pixels vertically, it instead faces the player, with a
            // look animation chosen by the attack's angle bands. Without an alarm, the same frame
            // ends the search through returnToSpawn.
            case 11:
                if (target != null) {
                    setPhase2(2);
                    setMode(90);
                } else {
                    if (GameCanvas.useAltSprites) {
                        if (++stateTimer > 15) {
                            facingLeft = !facingLeft;
                            stateTimer = 0;
                        }
                    } else {
                        int angle = GameCanvas.angleOf(posX - Actor.player.posX, posY - Actor.player.posY);
                        int lookAnim;
                        if (angle > 30 && angle < 150) {
                            lookAnim = 19;
                        } else if (angle > 210 && angle < 330) {
                            lookAnim = 20;
                        } else {
                            lookAnim = 12;
                        }

                        setAnimation(lookAnim);
                        if (Math.abs(posY - Actor.player.posY) > 100) {
                            if (++stateTimer > 15) {
                                facingLeft = !facingLeft;
                                stateTimer = 0;
                            }
                        } else {
                            facingLeft = Actor.player.posX < posX;
                        }
                    }

                    if (!GameCanvas.alarmActive) {
                        returnToSpawn();
                    }
                }
                break;
            case 40:
                // In phase 1, mode 40 moves to the spotting mode 220 when there is a target.
                // Otherwise the monster turns at counts 10, 20, 30 and 40, ending with its first
                // facing, and goes home on the 41st frame.
                if (target != null) {
                    setMode(220);
                } else {
                    if (++stateTimer % 10 == 0) {
                        facingLeft = !facingLeft;
                    }

                    if (stateTimer > 40) {
                        returnToSpawn();
                    }
                }
                break;
            case 80:
                // Investigation starts from command 49. A target only makes the monster stop and
                // call spotPlayer. For the first 20 frames (stateTimer++ < 20 holds for 0 to 19)
                // it stands facing the point. After that it walks there at slow speed and waits
                // once within 5 pixels.
                if (target != null) {
                    GameCanvas.spotPlayer();
                    setAnimation(11);
                    velX = 0;
                } else if (stateTimer++ < 20) {
                    setAnimation(11);
                    velX = 0;
                    facingLeft = targetX < posX;
                    waitTicks = 0;
                } else if (isWithin(targetX, targetY, 5)) {
                    velX = 0;
                    // The spot becomes the new startX and startY, so later resets and no-path
                    // returns come back here.
                    startX = posX;
                    startY = posY;
                    setAnimation(11);
                    ++waitTicks;
                    if (waitTicks % 15 == 0) {
                        facingLeft = !facingLeft;
                    }

                    if (waitTicks >= 45) {
                        returnToSpawn();
                    }
                } else {
                    setAnimation(51);
                    velX = targetX > posX ? WALK_SPEED_SLOW : -WALK_SPEED_SLOW;
                }
                break;
            case 81:
                // The monster walks to the fallen ally's x while more than 5 pixels away with the
                // path ahead clear. Standing there, it calls spotPlayer while the ally stays in
                // sight and, under the alarm, sets the flag that later selects guard mode 83.
                // Losing sight of the ally sends it home, and a target overrides all of this with
                // the chase.
                if (Math.abs(targetX - posX) > 5 && !isBlockedAhead()) {
                    setAnimation(51);
                    velX = targetX > posX ? WALK_SPEED_SLOW : -WALK_SPEED_SLOW;
                } else {
                    velX = 0;
                    setAnimation(11);
                    if (nearby != null) {
                        GameCanvas.spotPlayer();
                        if (GameCanvas.alarmActive) {
                            flags |= 4194304;
                        }
                    } else {
                        returnToSpawn();
                    }
                }

                if (target != null) {
                    setPhase2(2);
                    setMode(90);
                }
                break;
            case 83:
                if (target != null) {
                    setMode(220);
                } else {
                    boolean blocked = true;
                    if (nearby != null) {
                        // The monster briefly faces the nearby actor only to test the path with
                        // isBlockedAhead, then restores its facing.
                        boolean wasFacingLeft = facingLeft;
                        facingLeft = nearby.posX < posX;
                        blocked = isBlockedAhead();
                        facingLeft = wasFacingLeft;
                    }

                    // blocked stays true when no ally is in view, so the monster then only stands
                    // and turns every 31 frames.
                    if (Math.abs(targetX - posX) > 5 && !blocked) {
                        setAnimation(51);
                        velX = targetX > posX ? WALK_SPEED_SLOW : -WALK_SPEED_SLOW;
                    } else {
                        setAnimation(11);
                        velX = 0;
                        if (++stateTimer > 30) {
                            facingLeft = !facingLeft;
                            stateTimer = 0;
                        }
                    }

                    // Once the actor linked through params[6] is alive again, the guard ends and
                    // the monster goes home.
                    if (params[6] != -1 && Actor.actors[params[6]].isAlive()) {
                        returnToSpawn();
                    }
                }
                break;
            case 220:
                if (target == null) {
                    returnToSpawn();
                } else {
                    faceTarget(target);
                    if (!GameCanvas.useAltSprites) {
                        // In non-versus play the countdown starts only after
                        // SPOT_DELAYS[difficulty] passes.
                        if (++stateTimer > SPOT_DELAYS[GameCanvas.difficulty]) {
                            // At difficulty 1 the delay is 12, so spotPlayer is first called on
                            // the 13th frame in this mode and on every frame after.
                            GameCanvas.spotPlayer();
                        }
                    } else {
                        GameCanvas.spotPlayer();
                    }
                }
                break;
            case 230:
                if (target != null) {
                    setPhase2(2);
                    setMode(90);
                } else {
                    // The search walks toward the player's x at WALK_SPEED_MIN until within 20
                    // pixels, then switches to the look-around mode 11. A block stops the monster
                    // in its stand animation. As in mode 11, having no alarm means an immediate
                    // return.
                    if (Math.abs(Actor.player.posX - posX) > 20) {
                        if (GameCanvas.useAltSprites) {
                            setAnimation(1);
                        } else {
                            setAnimation(51);
                        }

                        velX = Actor.player.posX > posX ? WALK_SPEED_MIN : -WALK_SPEED_MIN;
                        boolean blocked = isBlockedAhead();
                        if (blocked) {
                            int stopAnim;
                            if (GameCanvas.useAltSprites) {
                                stopAnim = 13;
                            } else {
                                stopAnim = 11;
                            }

                            setAnimation(stopAnim);
                            velX = 0;
                        }
                    } else {
                        setMode(11);
                    }

                    if (!GameCanvas.alarmActive) {
                        returnToSpawn();
                    }
                }
                break;
            case 240:
                // After a revival the monster looks about, turning every 10 frames and going home
                // after 31, unless a target appears first.
                setAnimation(11);
                if (target != null) {
                    setMode(220);
                } else {
                    ++stateTimer;
                    if (stateTimer % 10 == 0) {
                        facingLeft = !facingLeft;
                    }

                    if (stateTimer > 30) {
                        returnToSpawn();
                    }
                }
                break;
            default:
                break;
        }

    }

    // Phase 0: idle, scripted and dying modes.
    void handleCalmState() {
        switch (mode) {
            case 11:
                // params[3] is the idle wait, so facing flips every params[3] + 1 frames; a
                // params[3] of 20 flips every 21 frames.
                ++stateTimer;
                if (stateTimer > params[3]) {
                    facingLeft = !facingLeft;
                    stateTimer = 0;
                }
                break;
            case 23:
                // Animation 57, set by setMode(23), plays once, and then the monster rests in 0.
                if (animDone && animId == 57) {
                    setAnimation(0);
                }
                break;
            case 70:
                handleDyingState();
                break;
            case 86:
                // The walk home ends within 2 pixels of the target point or at a block, and the
                // stored mode and spawn facing are put back.
                if (isWithin(targetX, targetY, 2) || isBlockedAhead()) {
                    velY = 0;
                    velX = 0;
                    setMode(returnMode);
                    facingLeft = savedFacing;
                }
                break;
            case 130:
                // This is the timed wait entered from runAction. timer falls by one per frame, and
                // at 0 runAction runs again with timer 0, so this time the action is carried out.
                // updateLogic's moveActor also runs on that same frame.
                --timer;
                if (timer == 0) {
                    runAction();
                }
                break;
            case 170:
                if (++stateTimer > 20) {
                    returnToSpawn();
                }
                break;
            case 210:
                // Each frame adds effect 4 using the low 7 bits of effectId, at the monster's box
                // top and facing, while timer counts the duration down. At 0 or below, the monster
                // returns to idle.
                if (effectId != -1) {
                    GameCanvas.addEffect(4, effectId & 127, posX, posY + hitBox[1], facingLeft ? 1 : 0, 0);
                }

                --timer;
                if (timer <= 0) {
                    timer = 0;
                    setMode(0);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Within 5 pixels of x, the monster stops in its stand pose, 11 under the alarm and 0
     * otherwise. y is not used.
     */
    public void moveToward(int x, int y) {
        if (Math.abs(posX - x) < 5) {
            setAnimation(GameCanvas.alarmActive ? 11 : 0);
            velX = 0;
            velY = 0;
        } else {
            setAnimation(6);
            velX = x > posX ? WALK_SPEED_FAST : -WALK_SPEED_FAST;
        }

    }

    public void runAction() {
        // The action is the low byte of actionCode. A nonzero timer defers every action except 2
        // to mode 130, which calls back here when timer reaches 0. Action 2 instead uses the timer
        // as the length of mode 210.
        int action = actionCode & 255;
        if (timer != 0 && action != 2) {
            setMode(130);
        } else {
            switch (action) {
                case STATE_ZERO:
                    setMode(0);
                    return;
                case STATE_ZERO_ALT:
                case 12:
                case 13:
                case 14:
                case 18:
                    setMode(1);
                    return;
                case 2:
                    setMode(210);
                    return;
                case 4:
                    // Action 4 sends event 25, with this monster's position and index, to a
                    // carried type-21 actor in animation 0 whose slot is in effectId. It then
                    // clears effectId, so the hand-over happens once.
                    velY = 0;
                    velX = 0;
                    if (effectId != -1) {
                        Actor carried = Actor.actors[effectId];
                        if (carried.type == 21 && carried.animId == 0) {
                            carried.handleEvent(25, posX, posY, index);
                            effectId = -1;
                        }
                    }
                    break;
                case 17:
                    setMode(11);
                    return;
                case 20:
                    // Action 20 falls through into 21: both enter mode 7, and 20 also sets
                    // facingLeft to false.
                    facingLeft = false;
                case 21:
                    setMode(7);
                    break;
                case 23:
                case 24:
                case 25:
                    if (action == 24) {
                        facingLeft = false;
                    } else if (action == 23) {
                        facingLeft = true;
                    }

                    setMode(6);
                    return;
                case 26:
                    setMode(12);
                    return;
                case 190:
                    velY = 0;
                    velX = 0;
                    setMode(21);
                    break;
                case 191:
                    setMode(15);
                    break;
                case 192:
                    setMode(23);
                    break;
                // Any action not listed leaves the mode unchanged.
                default:
                    return;
            }

        }
    }

    public void returnToSpawn() {
        // A tile of value 16 two pixels above the monster's position is cleared to 0 before
        // leaving; restoreState does the same.
        if (GameCanvas.getTile(posX, posY - 2) == 16) {
            GameCanvas.setTiles(posX, posY - 2, 1, 1, (byte) 0);
        }

        // phase is written directly, so the music call in setPhase2 is skipped. A savedMode-3
        // monster simply resumes idle turning in mode 11 where it stands.
        phase = 0;
        if (savedMode == 3) {
            setMode(11);
        } else {
            // -17 is ~16, so bit 16 is cleared unless the spawn flags carried it.
            if ((savedFlags & 16) == 0) {
                flags &= -17;
            }

            // With a patrol path (params[0] not -1), the path restarts at variant 0 with flag 8
            // set, and loadFrame reloads the point at frameCursor. The monster then walks slowly
            // toward targetX unless it is within 6 pixels. Without a path, it aims for its start
            // position and stores savedMode in returnMode.
            if (params[0] != -1) {
                variant = 0;
                flags |= 8;
                loadFrame(frameCursor);
                timer = 0;
                atEnd = false;
                if (isWithin(targetX, targetY, 6)) {
                    velX = 0;
                } else {
                    velX = targetX > posX ? WALK_SPEED_SLOW : -WALK_SPEED_SLOW;
                }

                if (GameCanvas.useAltSprites) {
                    setAnimation(1);
                } else if (velX != 0) {
                    setAnimation(1);
                } else {
                    setAnimation(0);
                }
            } else {
                targetX = (short) startX;
                targetY = (short) startY;
                returnMode = savedMode;
            }

            // Both branches end in mode 86, whose setMode case sets the walking velocity and
            // facing toward targetX.
            setMode(86);
        }
    }

    public boolean isAlive() {
        return health > 0;
    }

    public boolean canTarget(Player hero) {
        // Without alternate sprites and without an alarm, the hero must be in the same zone as the
        // monster, taken at the middle height of the hero's box.
        if (!GameCanvas.useAltSprites && !GameCanvas.alarmActive && GameCanvas.getZoneAt(posX, posY) != GameCanvas.getZoneAt(hero.posX, hero.posY + (hero.hitBox[1] + hero.hitBox[3] >> 1))) {
            return false;
        } else {
            // A nonzero surface state or a dead hero is never targeted.
            int surface = hero.getSurfaceState();
            boolean floating = hero.isFloating();
            if (surface != 0 || hero.health <= 0) {
                return false;
            } else {
                boolean inRange;
                // Under the alarm, a grounded hero is always in range, and a floating one only
                // within ALARM_SIGHT_RANGES[difficulty] of its feet (80 at difficulty 0). The
                // line-of-sight test at the end still applies.
                if (GameCanvas.alarmActive) {
                    if (floating) {
                        inRange = isWithin(hero.posX, hero.posY + hero.hitBox[3], ALARM_SIGHT_RANGES[GameCanvas.difficulty]);
                    } else {
                        inRange = true;
                    }
                } else {
                    boolean ahead;
                    // With normal sprites, animation 38 counts as seeing in every direction.
                    if (!GameCanvas.useAltSprites && animId == 38) {
                        ahead = true;
                    } else {
                        ahead = isAhead(hero);
                    }

                    // Within 40 pixels of the hero's feet, only the alternate sprite set still
                    // requires the hero to be ahead. Farther away, the angle to the hero's feet is
                    // checked. Alternate sprites reject a facing-dependent band, strictly between
                    // 140 and 310 when not facing left. Normal sprites reject angles within 15 of
                    // 90 or 270, so 100 fails and 110 passes.
                    if (isWithin(hero.posX, hero.posY + hero.hitBox[3], 40)) {
                        if (GameCanvas.useAltSprites && !ahead) {
                            return false;
                        }
                    } else {
                        int margin = 40;
                        int angle = GameCanvas.angleOf(hero.posX - posX, hero.posY + hero.hitBox[3] - posY);
                        if (GameCanvas.useAltSprites) {
                            if (animId == 13 && !ahead) {
                                return false;
                            }

                            if (!facingLeft) {
                                if (angle > 180 - margin && angle < 270 + margin) {
                                    return false;
                                }
                            } else if (angle > 270 - margin || angle < margin) {
                                // the arc behind a left-facing monster wraps through 0
                                return false;
                            }
                        } else if (Math.abs(angle - 90) < 15 || Math.abs(angle - 270) < 15) {
                            return false;
                        }
                    }

                    // The range is 100 with alternate sprites, 42 for a floating hero, and 310
                    // otherwise. With normal sprites the hero must also be ahead, and the distance
                    // is measured to its feet; the alternate set measures to posY.
                    if (GameCanvas.useAltSprites) {
                        sightRange = 100;
                    } else if (floating) {
                        if (phase == 0) {
                            sightRange = ATTACK_RANGE_NEAR;
                        } else {
                            sightRange = ATTACK_RANGE_MID;
                        }
                    } else if (phase == 0) {
                        sightRange = CHASE_RANGE;
                    } else {
                        sightRange = CHASE_RANGE_LONG;
                    }

                    if (!GameCanvas.useAltSprites) {
                        inRange = isWithin(hero.posX, hero.posY + hero.hitBox[3],
                                sightRange) && ahead;
                    } else {
                        inRange = isWithin(hero.posX, hero.posY, sightRange);
                    }
                }

                int footY;
                int headY;
                // For hero animations 15, -29, 10 and 72 outside the alarm, the ray end points
                // come from the hero's attack box, which loadFrameData fills, instead of its hit
                // box.
                if (!GameCanvas.useAltSprites && !GameCanvas.alarmActive && (hero.animId == 15
                        || hero.animId == -29 || hero.animId == 10 || hero.animId == 72)) {
                    hero.loadFrameData();
                    footY = hero.posY + Actor.attackBox[3];
                    headY = hero.posY + Actor.attackBox[1] + 20;
                } else {
                    footY = hero.posY + hero.hitBox[3];
                    headY = hero.posY + hero.hitBox[1] + (GameCanvas.useAltSprites ? 0 : 20);
                }

                // The hero counts as seen if either ray, to the feet or to the head, returns 0
                // from traceSteps.
                return inRange && (Actor.traceSteps(posX, posY + hitBox[1], hero.posX, footY, 100) == 0 || Actor.traceSteps(posX, posY + hitBox[1], hero.posX, headY, 100) == 0);
            }
        }
    }

    public boolean canSeeFallen(Actor other) {
        // An actor more than 40 pixels above the monster is never noticed.
        if (other.posY < posY - 40) {
            return false;
        } else if (other.animId != 16 && !other.isAlive() && !other.isFloating() && (isAhead(other) || overlapsBox(other)) && other.isInside(GameCanvas.cameraX, GameCanvas.cameraY)) {
            return Actor.traceSteps(posX, posY + hitBox[1],
                    other.posX + other.hitBox[0], other.posY, -128) == 0 || Actor.traceSteps(posX, posY + hitBox[1], other.posX + other.hitBox[2], other.posY, -128) == 0;
        } else {
            return false;
        }
    }

    /**
     * Returns the first of the two linked monsters from params[6] and params[1] that
     * canSeeFallen accepts, or null.
     */
    public Actor findFallenAlly() {
        if (params[6] == -1) {
            return null;
        } else if (Actor.actors[params[6]].type != 33) {
            // params[6] and then params[1] are indices into actors. The cast to Monster
            // happens only after the type-33 check.
            return null;
        } else {
            Monster first = (Monster) Actor.actors[params[6]];
            if (canSeeFallen(first)) {
                return first;
            } else if (params[1] == -1) {
                return null;
            } else if (Actor.actors[params[1]].type != 33) {
                return null;
            } else {
                Monster second = (Monster) Actor.actors[params[1]];
                return canSeeFallen(second) ? second : null;
            }
        }
    }

    /**
     * updateLogic calls this on each frame outside modes 70 and 8. Because target is cleared as
     * soon as canTarget fails, every handler sees a lost target on that same frame.
     */
    public void updateTarget() {
        if (canTarget(Actor.player)) {
            target = Actor.player;
        } else {
            target = null;
        }

    }

    public void handleEvent(int command, int x, int y, int arg) {
        // Commands are ignored while a script runs. A dying monster ignores every command except
        // 30, unless it is in animation 15.
        if (scriptIndex < 0 || GameCanvas.scriptId < 0) {
            if (command != 30 && mode == 70 && animId != 15) {
                return;
            }

            switch (command) {
                // Command 50 falls into command 1 only when x, y lies within 60 pixels; otherwise
                // it does nothing.
                case 50:
                    if (!isWithin(x, y, 60)) {
                        break;
                    }
                case 1:
                    // Command 1 alerts a living monster into mode 40, unless it is already chasing
                    // or investigating in mode 80.
                    if (isAlive() && phase != 2 && mode != 80) {
                        setPhase2(1);
                        setMode(40);
                    }
                    break;
                case 2:
                    // Command 2 stores actors[arg] as owner and falls through into 10, turning
                    // toward x.
                    owner = Actor.actors[arg];
                case 10:
                    facingLeft = x < posX;
                    break;
                case 7:
                    setMode(180);
                    break;
                case 8:
                    setPhase2(0);
                    setMode(0);
                    break;
                case 13:
                    if (mode != 8 && animId != 38) {
                        // Command 13 starts a chase only when x lies on the side the monster faces
                        // and x, y is within 50 pixels. takeHit ends with broadcast(13).
                        if ((!facingLeft && x > posX || facingLeft && x < posX) && isWithin(x, y, 50)) {
                            setPhase2(2);
                            setMode(40);
                        }
                    }
                    break;
                case 15:
                    if (phase != 2) {
                        setPhase2(2);
                        facingLeft = x < posX;
                        setMode(40);
                    }
                    break;
                case 30:
                    // Command 30 is the only command a dying monster accepts; it sets animation 9.
                    setAnimation(9);
                    break;
                case 31:
                    setAnimation(59);
                    facingLeft = Actor.player.facingLeft;
                    break;
                case 49:
                    setPhase2(1);
                    setMode(80);
                    // Command 49 sends the monster to investigate x, y in mode 80.
                    targetX = (short) x;
                    targetY = (short) y;
                    break;
                default:
                    break;
            }

        }
    }

    public void setMode(int newMode) {
        // Once the mode is 70 this method ignores every call, so a dying monster cannot be pulled
        // out by AI code. The only ways out are direct writes to mode, as in the anim-74 branch of
        // handleDyingState and in restoreState.
        if (mode != 70) {
            mode = newMode;
            // Every mode change resets stateTimer, so all per-mode counters (turn timers, shot
            // cooldowns, give-up counts) start again from 0.
            stateTimer = 0;
            switch (newMode) {
                case 0:
                case 180:
                    velX = 0;
                    velY = 0;
                    if (GameCanvas.useAltSprites) {
                        setAnimation(13);
                    } else {
                        setAnimation(0);
                    }
                    break;
                // Mode 1 keeps only the sign of velX: a positive value becomes +speed, and zero or
                // a negative value becomes -speed, so a stopped monster starts leftward. In phase
                // 1 it walks at 256 in animation 9. Action code 1 runs at 1024 in animation 6, and
                // any other case walks at 512 in animation 1.
                case STATE_ZERO_ALT:
                    if (GameCanvas.useAltSprites) {
                        setAnimation(1);
                    } else {
                        if (phase == 1) {
                            setAnimation(9);
                            velX = velX > 0 ? WALK_SPEED_MIN : -WALK_SPEED_MIN;
                        } else {
                            if ((actionCode & 255) == STATE_ZERO_ALT) {
                                setAnimation(6);
                                velX = velX > 0 ? WALK_SPEED_FAST : -WALK_SPEED_FAST;
                            } else {
                                setAnimation(1);
                                velX = velX > 0 ? WALK_SPEED_SLOW : -WALK_SPEED_SLOW;
                            }
                        }
                        velY = 0;
                    }
                    break;
                case 3:
                    // Mode 3 sets flag 64, which stops draw, and flag 16, then deactivates the
                    // monster. initState records such monsters in instances.
                    flags |= 16;
                    flags |= 64;
                    deactivate(false);
                    break;
                case 6:
                    velY = 0;
                    velX = 0;
                    setAnimation(36);
                    break;
                case 7:
                    velY = 0;
                    velX = 0;
                    setAnimation(42);
                    break;
                case 8:
                    setAnimation(40);
                    break;
                case 11:
                    velX = 0;
                    velY = 0;
                    if (GameCanvas.useAltSprites) {
                        setAnimation(13);
                    } else {
                        setAnimation(0);
                    }
                    break;
                case 12:
                    // Mode 12 moves the monster onto the actor whose slot is in effectId before
                    // stopping in animation 38.
                    if (effectId != -1) {
                        setPosition(Actor.actors[effectId].posX, Actor.actors[effectId].posY);
                    }

                    velY = 0;
                    velX = 0;
                    setAnimation(38);
                    break;
                case 17:
                    setAnimation(22);
                    break;
                case 18:
                    setAnimation(0);
                    break;
                case 21:
                    setAnimation(41);
                    break;
                case 23:
                    // Entering mode 23 clears savedMode, so later returns and resets use idle mode
                    // 0.
                    savedMode = 0;
                    velY = 0;
                    velX = 0;
                    setAnimation(57);
                    break;
                case 40:
                    velY = 0;
                    velX = 0;
                    if (GameCanvas.useAltSprites) {
                        setAnimation(26);
                    } else {
                        setAnimation(11);
                    }
                    break;
                case 70:
                    // phase is written directly here as well. Bit 16 goes back to its spawn value
                    // only when that was clear, and takeHit sets it again right after this call.
                    phase = 0;
                    if ((savedFlags & 16) == 0) {
                        flags &= -17;
                    }
                    break;
                case 81:
                    timer = 0;
                    velY = 0;
                    velX = 0;
                    break;
                case 86:
                    if (GameCanvas.useAltSprites) {
                        // With alternate sprites, the return is a straight glide whose velocity is
                        // a tenth of the gap shifted by 8. A 50-pixel gap gives (50 << 8) / 10 =
                        // 1280. The shift binds looser than the minus, so the gap is taken before
                        // shifting.
                        velX = (targetX - posX << 8) / 10;
                        velY = (targetY - posY << 8) / 10;
                        setAnimation(1);
                    } else {
                        if (isWithin(targetX, targetY, 2)) {
                            velY = 0;
                            velX = 0;
                        } else {
                            velX = targetX > posX ? WALK_SPEED_SLOW : -WALK_SPEED_SLOW;
                            facingLeft = velX < 0;
                            setAnimation(1);
                        }
                    }
                    break;
                case 90:
                    // Mode 90 starts with no motion and timer cleared, so moveActor keeps running
                    // during the chase.
                    velY = 0;
                    velX = 0;
                    timer = 0;
                    break;
                case 100:
                    velY = 0;
                    velX = 0;
                    // The look pose after an attack matches the attack: 4 gives 19, 5 gives 20,
                    // and anything else gives 12. These are the same bands as the look-around in
                    // mode 11.
                    if (animId == 4) {
                        setAnimation(19);
                    } else if (animId == 5) {
                        setAnimation(20);
                    } else {
                        setAnimation(12);
                    }
                    break;
                case 130:
                    // Mode 130 shows the pose of the action that is waiting on timer. Actions 20
                    // and 21 use 42, 22 uses 9, 23 to 25 use 36 with facing set as in runAction,
                    // 26 uses 38, and 190 uses 41.
                    if (GameCanvas.useAltSprites) {
                        setAnimation(13);
                    } else {
                        int action = actionCode & 255;
                        switch (action) {
                            case 20:
                                facingLeft = false;
                                setAnimation(42);
                                break;
                            case 21:
                                setAnimation(42);
                                break;
                            case 22:
                                setAnimation(9);
                                break;
                            case 23:
                            case 24:
                            case 25:
                                if (action == 24) {
                                    facingLeft = false;
                                } else if (action == 23) {
                                    facingLeft = true;
                                }

                                setAnimation(36);
                                break;
                            case 26:
                                setAnimation(38);
                                break;
                            case 190:
                                setAnimation(41);
                                break;
                            default:
                                setAnimation(0);
                        }
                    }
                    break;
                case 170:
                    setAnimation(22);
                    velY = 0;
                    velX = 0;
                    break;
                case 210:
                    velY = 0;
                    velX = 0;
                    setAnimation(53);
                    break;
                case 220:
                    // Mode 220 stands still in the look pose (26 with alternate sprites) while
                    // handleAlertState counts the spotting delay.
                    velY = 0;
                    velX = 0;
                    if (GameCanvas.useAltSprites) {
                        setAnimation(26);
                    } else {
                        setAnimation(11);
                    }
                    break;
                case 240:
                    setAnimation(11);
                    break;
                default:
                    break;
            }
            return;
        }
    }

    // Applies a hit of the given kind: takes health off, picks the reaction
    // animation and, once health runs out, switches to the dying mode 70.
    public void takeHit(Actor attacker, int hitType, int strength) {
        // Hits on a monster lying in 68 or 69 go to the else branches at the end. Types 29, 5 and
        // 30 put it in final pose 8. Other types restart animation 68 and its count, so the rest
        // in case 68 starts over.
        if (animId != 69 && animId != 68) {
            // Animations 15, 59 and 74 take hits even with no health left; otherwise a dead
            // monster ignores hits.
            if (animId == 15 || animId == 59 || animId == 74 || health > 0) {
                int reactAnim;
                // Type 5 hits take the full 100 only when the monster's upper body (hitBox[1] +
                // 10) is below traceY >> 8, or while the monster is in phase 0. Otherwise
                // they take 50, so an alerted monster survives one such hit.
                if (hitType == 5) {
                    if ((Actor.traceY >> 8) < posY + hitBox[1] + 10) {
                        health -= DAMAGE_PER_HIT;
                    } else {
                        if (phase == 0) {
                            health -= DAMAGE_PER_HIT;
                        } else {
                            health -= 50;
                        }
                    }
                } else {
                    health -= DAMAGE_PER_HIT;
                }

                // Every hit stops motion and clears timer. The default reaction is 2, or 3 with
                // alternate sprites, when the hit type sets none.
                timer = 0;
                velY = 0;
                velX = 0;
                if (GameCanvas.useAltSprites) {
                    reactAnim = 3;
                } else {
                    reactAnim = 2;
                }

                switch (hitType) {
                    // Type 32 records lastHitType 2 and falls through to type 1's reaction.
                    case 32:
                        lastHitType = 2;
                    case 1:
                        reactAnim = 18;
                        GameCanvas.playMusic(0);
                        break;
                    case 2:
                        reactAnim = 17;
                        GameCanvas.playMusic(0);
                        break;
                    case 4:
                        GameCanvas.playMusic(0);
                        reactAnim = 54;
                        facingLeft = attacker.velX > 0;
                        break;
                    case 29:
                        // Type 29 sends event 51 to the player during animation 15, then falls
                        // through into type 5.
                        if (animId == 15) {
                            Actor.player.handleEvent(51, posX, posY, 0);
                        }
                    case 5:
                        // A lethal type-5 or type-29 hit knocks the body away from the attacker at
                        // 4 << 8 in animation 61. A monster that survives switches to chase mode
                        // 40.
                        if (health <= 0 && (flags & 1048576) == 0) {
                            GameCanvas.triggerEffect(1);
                        }

                        if (health <= 0) {
                            reactAnim = 61;
                            velX = posX < attacker.posX ? -4 : 4;
                            velX <<= 8;
                        } else {
                            setPhase2(2);
                            setMode(40);
                        }
                        break;
                    case 7:
                        reactAnim = 15;
                        GameCanvas.playMusic(-1);
                        break;
                    case 8:
                        reactAnim = 16;
                        break;
                    case 9:
                        GameCanvas.playMusic(-1);
                        reactAnim = 15;
                        break;
                    case 11:
                        reactAnim = 2;
                        break;
                    case 12:
                    case 31:
                        if (hitType == 31 && isAhead(attacker)) {
                            facingLeft = !facingLeft;
                        }

                        reactAnim = 32;
                        targetX = (short) attacker.posX;
                        GameCanvas.playMusic(0);
                        break;
                    case 14:
                        reactAnim = 63;
                        if (health <= 0) {
                            // A lethal type-14 hit moves the body by 5 to 30 pixels, stepping by 5
                            // while probeTile(offset, 4) is nonzero, then turns it round. If the
                            // probes at 5 and 10 are nonzero and the one at 15 is zero, the shift
                            // is 15.
                            int offset = 5;

                            while (offset <= 25 && probeTile(offset, 4) != 0) {
                                offset += 5;
                            }

                            setPosition(posX + (facingLeft ? -offset : offset), posY);
                            velX = 0;
                            facingLeft = !facingLeft;
                        }

                        GameCanvas.playMusic(0);
                        break;
                    case 16:
                        // A savedMode-18 monster reacts with 26, facing the attacker; on death, 26
                        // slides the body at 8 << 8. Other monsters turn round when the attacker
                        // is not ahead and use 13.
                        if (savedMode == 18) {
                            reactAnim = 26;
                            facingLeft = attacker.posX < posX;
                        } else {
                            if (!isAhead(attacker)) {
                                facingLeft = !facingLeft;
                            }

                            reactAnim = 13;
                        }

                        GameCanvas.playMusic(0);
                        break;
                    case 18:
                        reactAnim = 39;
                        GameCanvas.playMusic(0);
                        break;
                    case 19:
                        // Type 19 triggers effect 1 on a kill, then falls through to type 23:
                        // animation 22 with velY set to -512.
                        if (health <= 0) {
                            GameCanvas.triggerEffect(1);
                        }
                    case 23:
                        GameCanvas.playMusic(0);
                        reactAnim = 22;
                        velY = -512;
                        break;
                    case 20:
                        if (health <= 0) {
                            GameCanvas.triggerEffect(1);
                        }

                        reactAnim = 19;
                        GameCanvas.playMusic(0);
                        break;
                    case 22: {
                        int dist = Math.max(1, GameCanvas.distance(posX - attacker.posX, posY - attacker.posY));
                        int speed = 1024;
                        // This pushes the monster straight away from the attacker at a speed of
                        // 1024. For dx 30, dy 40 and dist 50, velX is 614 and velY is 819. An
                        // attacker right on the monster pushes it nowhere.
                        velX = (posX - attacker.posX) * speed / dist;
                        velY = (posY - attacker.posY) * speed / dist;
                        reactAnim = 34;
                        break;
                    }
                    case 24:
                        reactAnim = 23;
                        velY = -512;
                        GameCanvas.playMusic(0);
                        break;
                    case 28:
                    case 30:
                    case 40:
                        lastHitType = hitType;
                        // Types 28, 30 and 40 are recorded in lastHitType for the 61 and 66
                        // branches of handleDyingState. A kill by 28 or 30 also triggers effect 1,
                        // once.
                        if (hitType != 40 && health <= 0 && (flags & 1048576) == 0) {
                            GameCanvas.triggerEffect(1);
                        }

                        reactAnim = 66;
                        GameCanvas.playMusic(0);
                        break;
                    default:
                        break;
                }

                if (health <= 0) {
                    // The same handled-death bit guards effect 0, so a body hit again in 15, 59 or
                    // 74 does not repeat it.
                    if ((flags & 1048576) == 0) {
                        GameCanvas.triggerEffect(0);
                    }

                    setAnimation(reactAnim);
                    // Animation 26 slides the body at 8 << 8 against its facing.
                    if (animId == 26) {
                        velX = facingLeft ? 8 : -8;
                        velX <<= 8;
                        velY = 0;
                    }

                    // A lethal type-12 hit tests the landing spot. The monster is placed at the
                    // attacker's x in fall pose 33 and turns round if the tile at the middle of
                    // its box bottom is solid there; then x and animation are restored.
                    // handleDyingState later moves it to targetX in case 32.
                    if (hitType == 12) {
                        targetX = (short) attacker.posX;
                        if (isAhead(attacker)) {
                            facingLeft = !facingLeft;
                        }

                        int savedX = posX;
                        int savedAnim = animId;
                        setPosition(targetX, posY);
                        setAnimation(33);
                        if ((probeTile(hitBox[0] + hitBox[2] >> 1, hitBox[3]) & -128) != 0) {
                            facingLeft = !facingLeft;
                        }

                        setPosition(savedX, posY);
                        setAnimation(savedAnim);
                    }

                    // setMode(70) is the last mode change this hit can make, since setMode ignores
                    // every later call. Phase 0, which both setPhase2 here and the mode-70 case
                    // set, routes the monster through handleCalmState to handleDyingState.
                    setPhase2(0);
                    setMode(70);
                    flags |= 16;
                    // This bit marks a death that has already been handled. Every later death
                    // check that gates GameCanvas.triggerEffect tests it, so the effect fires only once
                    // per kill.
                    flags |= 1048576;
                    // Types 18 and 2 test the final pose's box for an empty tile 2 pixels below
                    // either bottom edge, snapping toward it if found. Position and animation are
                    // then restored, and the snap becomes a slide: velX is one eighth of the snap
                    // distance in fixed point, so a 16-pixel snap gives (16 << 8) / 8 = 512.
                    if (hitType == 18 || hitType == 2) {
                        int savedX = posX;
                        int savedAnim = animId;
                        boolean moved = false;
                        if (hitType == 18) {
                            setAnimation(69);
                        } else if (hitType == 2) {
                            setAnimation(8);
                        }

                        if (probeTile(hitBox[2], hitBox[3] + 2) == 0) {
                            moved = true;
                            if (facingLeft) {
                                snapToLeft();
                            } else {
                                snapToWall();
                            }
                        } else if (probeTile(hitBox[0], hitBox[3] + 2) == 0) {
                            moved = true;
                            if (facingLeft) {
                                snapToWall();
                            } else {
                                snapToLeft();
                            }
                        }

                        if (moved) {
                            velX = (posX - savedX << 8) / 8;
                        }

                        setPosition(savedX, posY);
                        setAnimation(savedAnim);
                    }
                }

                // Every hit that gets this far, lethal or not, ends with broadcast(13).
                broadcast(13);
                return;
            }
        } else if (hitType != 29 && hitType != 5 && hitType != 30) {
            setAnimation(68);
            stateTimer = 0;
        } else {
            setAnimation(8);
        }

    }

    public boolean isBlockedAhead() {
        // Outside phase 0, another living type-33 actor that overlaps this one on the facing side
        // blocks the way.
        if (phase != 0) {
            for (int i = 0; i < Actor.activeActors.size(); ++i) {
                Actor other = (Actor) Actor.activeActors.elementAt(i);
                if (other.type == 33 && other != this && other.isAlive() && overlapsBox(other) && (!facingLeft && other.posX > posX || facingLeft && other.posX < posX)) {
                    return true;
                }
            }
        }

        boolean wallAhead = false;
        // The probes sit 8 pixels past hitBox[2]. A tile of 16 just above the feet, or a solid
        // tile at head or foot height, counts as a wall. The floor probe 8 pixels below the feet
        // treats any tile without solid bits, 2 included, as blocked, so a drop stops the walk
        // like a wall.
        if (probeTile(hitBox[2] + 8, hitBox[3] - 2) == 16 || (probeTile(hitBox[2] + 8, hitBox[1]) & -128) != 0 || (probeTile(hitBox[2] + 8, hitBox[3]) & -128) != 0) {
            wallAhead = true;
        }

        int floorTile = probeTile(hitBox[2] + 8, hitBox[3] + 8);
        return wallAhead || (floorTile & -128) == 0 || floorTile == 2;
    }

    public boolean isBlockedBehind() {
        // The probes sit 8 pixels past hitBox[0]. The screen edge also blocks: edgeX, inset 4 from
        // hitBox[0] and mirrored by facing, must stay within cameraX to cameraX + 240.
        int footTile = probeTile(hitBox[0] - 8, hitBox[3]);
        boolean blocked = false;
        int edgeX = facingLeft ? posX - hitBox[0] + 4 : posX + hitBox[0] - 4;
        if ((probeTile(hitBox[0] - 8, hitBox[1]) & -128) != 0 || (footTile & -128) != 0 || footTile == 16 || edgeX < GameCanvas.cameraX || edgeX > GameCanvas.cameraX + 240) {
            blocked = true;
        }

        int floorTile = probeTile(hitBox[0] - 8, hitBox[3] + 8);
        // Unlike isBlockedAhead, a floor tile of value 2 counts as ground here. Any other tile
        // without solid bits is a drop and blocks.
        return blocked || (floorTile & -128) == 0 && floorTile != 2;
    }

    public void setPhase2(int newPhase) {
        // Only phase 1 plays music -1, on every call with 1; code that writes phase directly skips
        // it.
        phase = newPhase;
        switch (newPhase) {
            case 1:
                GameCanvas.playMusic(-1);
                break;
            default:
                break;
        }
    }

    // Walks toward x at full speed; returns true once within 5 pixels of it
    // or when blocked.
    boolean runToward(int x, int y) {
        if (Math.abs(posX - x) < 5 || isBlockedBehind()) {
            velX = 0;
            return true;
        } else {
            setAnimation(7);
            velX = x > posX ? WALK_SPEED_FAST : -WALK_SPEED_FAST;
            return false;
        }
    }

    @Override
    public boolean checkHit() {
        // Mode 180 cannot be hit; every other mode defers to Actor.checkHit.
        if (mode == 180) {
            return false;
        } else {
            return super.checkHit();
        }
    }

    public boolean canSee(Actor other) {
        // canSee refuses targets within 30 pixels, and those within 30 degrees of 90 or 270
        // measured to the target's feet. An angle of 115 fails (25 off 90); 125 passes.
        if (isWithin(other.posX, other.posY, 30)) {
            return false;
        } else {
            int angle = GameCanvas.angleOf(other.posX - posX, other.posY + other.hitBox[3] - posY);
            int margin = 30;
            if (Math.abs(angle - 90) < margin || Math.abs(angle - 270) < margin) {
                return false;
            }
        }

        return true;
    }

    public void flankTarget(Actor other) {
        int startAngle;
        if (!isWithin(other.posX, other.posY, 30)) {
            // The search starts at the direction to the target rounded down to a multiple of 45,
            // so 100 gives 90. A target within 30 pixels starts the search from 180 if its velX is
            // positive, otherwise from 0.
            startAngle = GameCanvas.angleOf(other.posX - posX, other.posY - posY) / 45 * 45;
        } else {
            startAngle = other.velX > 0 ? 180 : 0;
        }

        int destX = other.posX;
        int destY = other.posY;

        // Up to eight points 40 pixels from the target are tried, 45 degrees apart, skipping
        // angles equal to 90 and 270. A point is taken when its tile has no solid bits and rays
        // from both box edges at mid height reach it with traceSteps returning 0. If none
        // qualifies, the last point tried is used.
        for (int angle = startAngle; angle < startAngle + 360; angle += 45) {
            if (angle != 90 && angle != 270) {
                destX = other.posX + (40 * GameCanvas.sinCos(angle, false) >> 8);
                destY = other.posY + (40 * GameCanvas.sinCos(angle, true) >> 8);
                if ((GameCanvas.getTile(destX, destY) & -128) == 0 && Actor.traceSteps(posX + mirrorX(hitBox[0]), posY + (hitBox[1] + hitBox[3]) / 2, destX, destY, -128) == 0 && Actor.traceSteps(posX + mirrorX(hitBox[2]), posY + (hitBox[1] + hitBox[3]) / 2, destX, destY, -128) == 0) {
                    break;
                }
            }
        }

        int dist = Math.max(1, GameCanvas.distance(posX - destX, posY - destY));
        // The speed of 1024 is split along the direction to the chosen point; on it, the monster
        // stays.
        velX = 1024 * (destX - posX) / dist;
        velY = 1024 * (destY - posY) / dist;
        setAnimation(1);
    }

    public void faceTarget(Actor other) {
        facingLeft = other.posX < posX;
    }

    void resetToSpawn() {
        // This teleports the monster back to its spawn point in phase 0, with its saved mode and
        // facing. A monster with path flag 8 and a valid params[variant] restarts the path from
        // its first point.
        velY = 0;
        velX = 0;
        setPosition(startX, startY);
        setPhase2(0);
        setMode(savedMode);
        facingLeft = savedFacing;
        timer = 0;
        if ((flags & 8) != 0 && params[variant] != -1) {
            frameCursor = 0;
            followPath();
        }

    }

    public void draw(Graphics g, int viewX, int viewY) {
        // Flag 64, set by animation 16 or mode 3, hides the monster completely.
        if ((flags & 64) == 0) {
            super.draw(g, viewX, viewY);
            SpriteSheet sheet;
            // In animation 66, an extra frame from sheet 8 is drawn at the body, advancing one
            // part per drawn frame.
            if (animId == 66) {
                sheet = SpriteSheet.sheets[8];

                animFrame %= sheet.getPartCount(0);
                int shape = sheet.getFrameWidth(0, animFrame);
                sheet.drawFrameParts(GameCanvas.graphics, posX - GameCanvas.cameraX,
                        posY - viewY, facingLeft, flipVertical, shape,
                        0, false);
                ++animFrame;
            } else {
                animFrame = 0;
            }

            // GameCanvas.drawCount counts living monsters in view.
            if (isAlive() && isInside(GameCanvas.cameraX, GameCanvas.cameraY)) {
                GameCanvas.drawCount++;
            }

            if (scriptIndex < 0 || GameCanvas.scriptId < 0) {
                int frame;
                // A living alert monster gets frame 9 (8 with alternate sprites) drawn 3 pixels
                // above its box top. A living chaser gets 10, or 9 while searching in 230 or
                // pausing in 100 without a target; with alternate sprites it always gets 9.
                if (phase == 1 && health > 0) {
                    if (GameCanvas.useAltSprites) {
                        frame = 8;
                    } else {
                        frame = 9;
                    }

                    drawFrame(g, posX - viewX - 1,
                            posY - viewY + hitBox[1] - 3, false, flipVertical,
                            sprite.getFrameWidth(frame, 0), 0);
                } else if (phase == 2 && health > 0) {
                    if (GameCanvas.useAltSprites) {
                        frame = 9;
                    } else if (mode != 230 && (mode != 100 || target != null)) {
                        frame = 10;
                    } else {
                        frame = 9;
                    }

                    drawFrame(g, posX -
                                    viewX - 1, posY - viewY + hitBox[1] - 3, false, flipVertical,
                            sprite.getFrameWidth(frame, 0), 0);
                }

                // On level 3, when the tile at the box centre is 6 and the body is in 64 or 33,
                // row climbs 20-pixel tile rows up from the box top while the tile stays 6. Sheet
                // 22 is then drawn at the top of the highest 6 tile, animated by GameCanvas.ticks.
                if (GameCanvas.level == 3 && probeTile((hitBox[0] +
                        hitBox[2]) / 2, 0) == 6 && (animId == 64 || animId == 33)) {
                    int row;
                    for (row = (posY + hitBox[1]) / 20; GameCanvas.getTile
                            (posX, row * 20) == 6; --row) {
                    }

                    sheet = SpriteSheet.sheets[22];
                    sheet.drawFrameParts(g, posX + (hitBox[0] + hitBox[2]) / 2 -
                                    viewX, row * 20 + 20 - viewY, facingLeft, flipVertical,
                            sheet.getFrameWidth(5, (int) (GameCanvas.ticks %
                                    sheet.getPartCount(6))), 0, false);
                }
            }

        }
    }

    public void saveState() {
        // health is written first, at start, before Actor's own state; restoreState reads it back
        // in the same order.
        int start = stateIndex;
        stateBuffer[stateIndex++] = health;
        super.saveState();
        // For a dead monster, the value Actor.saveState wrote right after health is replaced. It
        // becomes 3 with alternate sprites. Otherwise it becomes 69 for animations 15 and 59, and
        // 8 for any animation other than the lying poses 34, 35, 37, 68 and 69. The stored health
        // becomes 0.
        if (!isAlive()) {
            if (GameCanvas.useAltSprites) {
                stateBuffer[start + 1] = 3;
            } else if (animId != 34 && animId != 35 && animId != 37 &&
                      animId != 69 && animId != 68) {
                if (animId != 15 && animId != 59) {
                    stateBuffer[start + 1] = 8;
                } else {
                    stateBuffer[start + 1] = 69;
                }
            }

            stateBuffer[start] = 0;
        }
    }

    // Reads back the health written by saveState and puts the AI back into a
    // calm state.
    public void restoreState() {
        // This clears the same value-16 tile above the monster that returnToSpawn clears.
        if (GameCanvas.getTile(posX, posY - 2) == 16) {
            GameCanvas.setTiles(posX, posY - 2, 1, 1, (byte) 0);
        }

        mode = savedMode;
        // health is read before super.restoreState to match the order saveState writes in.
        health = stateBuffer[stateIndex++];
        super.restoreState();
        boolean returned = false;
        // Any phase other than 0 after the restore sends the monster home, which also sets phase
        // 0.
        if (phase != 0) {
            returnToSpawn();
            returned = true;
        }

        // reset() runs only for a monster that is alive again.
        if (isAlive()) {
            reset();
        }

        if (!GameCanvas.useAltSprites) {
            settleOnGround();
        }

        // A monster that did not start going home and has no path flag 8 is left with no
        // horizontal speed.
        if (!returned && (flags & 8) == 0) {
            velX = 0;
        }

    }
}
