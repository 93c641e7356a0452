/*
 * Runs the player-controlled actor as a state machine keyed on animId. Each tick, updateLogic
 * moves the actor and advances the animation. When the animation ends or reaches a listed key
 * frame, handleStateAction applies end-of-animation effects, and then pendingAction becomes the
 * next animation. handleSpecialStates runs per-tick checks for the animation now playing, and
 * handleStateInput reads keys per animation, passing standing states to handleGroundInput and -3,
 * 45 and 48 to handleInputMovement. Actors with flag 0x20 skip all of that and run applyPhysics
 * then handleSwimInput, steering with velX, velY, accelX and accelY in 8-bit fixed point. Weapons
 * live in the static attackTable indexed by attackMode, and saveState and restoreState round-trip
 * a fixed-order savedState array.
 */
import javax.microedition.lcdui.Graphics;

public class Player extends Actor {
    /**
     * Same value as the literal 1370 that applyPhysics uses for maxSpeed outside wantsClimb and
     * that the 32 case of handleSwimInput uses to cap velY; those sites do not read this constant,
     * so changing it does not change them.
     */
    public static final int MAX_AIR_SPEED = 1370;
    public static final int CARRY_PROBE = 32;
    /**
     * Amount decelerate removes from velX or velY per call, 64 fixed units or a quarter pixel per
     * tick; a speed left below it snaps to 0 unless the matching current flag is set.
     */
    public static final int SWIM_FRICTION = 64;
    public static final int ACCEL_STEP = 128;
    /**
     * bounceOff sets each velocity axis to plus or minus this, two pixels per tick in 8-bit fixed
     * point, pointing away from the attacker.
     */
    public static final int KNOCKBACK_SPEED = 512;
    public static final int SWIM_ACCEL = 256;
    public static final int SWIM_DAMPING = 205;
    /**
     * When a key asks for a drop, tryJumpOver probes this many pixels beyond the front edge of the
     * hitbox and moves the player by it if that column is open.
     */
    public static final int LEDGE_REACH = 14;
    public static final int CLIMB_HEIGHT = 40;
    /**
     * interactNearby and the aim stance shift posX by this much toward the facing side before
     * overlapsBox, so a type 33 actor just out of contact still counts as touching.
     */
    public static final int GRAB_REACH = 13;
    /**
     * draw uses CHARGE_BAR_HEIGHT as the full height of the bar shown in animation 102 and
     * CHARGE_BAR_OFFSET as its distance left of posX. The filled part is grabTimer * 40 / 100
     * pixels, so grabTimer 50 fills 20.
     */
    public static final int CHARGE_BAR_HEIGHT = 40;
    public static final int CHARGE_BAR_OFFSET = 40;
    /**
     * performAttack sets attackCooldown to this after each shot in modes other than 4 and 6, and
     * event 48 sets it when switching to mode 2; updateLogic counts it down one per tick.
     */
    public static final int ATTACK_COOLDOWN = 10;
    /**
     * hitTouchingEnemy compares velY against this for a falling hit in 63 or 72: at or above it
     * the hit kind becomes 32, and below it with velX at 0 the player bounces into 88 instead.
     */
    public static final int STOMP_SPEED = 9210;
    /**
     * Equals the literal 8860 that handleLanding uses to choose the hard landing 39 over 34; that
     * code does not read this constant.
     */
    public static final int JUMP_PEAK = 8860;
    public static final int TURN_STEP = 7;
    public static final int LEAP_STEP = 5;
    public static final int BLOCK_HEIGHT = 32;
    public static final int SWING_SPEED = 5100;
    public static final int SWING_LIMIT = 2048;
    public static final int SWING_DRAG = -256;
    public static final int DEFAULT_STAMINA_MAX = 140;
    public static final int WALL_JUMP_TICKS = 10;
    public static final int WAIT_TICKS = 3;
    /**
     * Stamina ceiling. updateLogic refills 20 per tick out of water and drains 2 per tick in it,
     * so a full meter lasts 50 ticks under water and refills from empty in 5 ticks.
     */
    public static final int MAX_STAMINA = 100;
    /**
     * Current hit points. takeHit subtracts and clamps at 0, initState resets to maxHealth, and
     * the crush and fall checks set it straight to 0.
     */
    public int health = 140;
    public int maxHealth = 140;
    public int stamina = MAX_STAMINA;
    /**
     * Actor the player is bound to; each use checks target.type to decide its role, such as 7 and
     * 55 for platforms found by findPlatform, 33 for a held actor, 40 for the hook the line is
     * drawn to and 54 for a ridden actor. Animations such as 22, 59, 102 and 121 dereference it
     * without a null check, so they must only run after it was set.
     */
    public Actor target;
    /**
     * Static progress counter shared by several holds. Animation 59 adds 5 per tick and finishes
     * past 100, animation 102 adds 16 per fire press and loses 1 per tick, and grabbing a flagged
     * type 30 actor starts it at 50. Being static, it is shared by all Player instances.
     */
    static int grabTimer;
    /**
     * Static destination of the next climb or mount. findClimbSpot, handleGroundInput and the 10
     * case of handleSpecialStates fill it, and handleStateAction moves the player there with
     * setPosition when animation 10 ends.
     */
    static int jumpTargetX;
    static int jumpTargetY;
    public int savedX;
    /**
     * Y at which the current drop began. handleLanding treats a landing in 72 at 100 or more
     * pixels below it as fatal, and hitTouchingEnemy skips a stomp if it lies below the enemy's
     * top. The 11 to 13 fall case measures its speed thresholds from it.
     */
    public int fallStartY;
    public static final int ACTION_IDLE = 0;
    public static final int ACTION_RUN = 1;
    public static final int ACTION_ATTACK = 2;
    public static final int ACTION_JUMP = 6;
    public static final int ACTION_FALL = 4;
    public static final int ACTION_GUARD = 3;
    public static final int ACTION_HOLD = 5;
    public static final int MODE_NONE = 0;
    public static final int MODE_MELEE = 1;
    public static final int MODE_RANGED = 2;
    /**
     * Static weapon table indexed by attackMode. Column 0 is the remaining count, and -1 there
     * keeps initState from selecting the row. Column 1 is the shot length that scales the aim
     * vector. Column 2 is set by initState and written by saveState. initState fills rows 1 to 6
     * from params, and row 3's count also backs the item spent by key 2048.
     */
    public static int[][] attackTable = new int[7][4];
    /**
     * Row of attackTable in use. initState leaves it at the highest row whose count is not -1,
     * event 48 forces 2, and the end of 131 or 135 forces 4.
     */
    public static int attackMode;
    /**
     * In most modes this counts the ticks until another shot is allowed. In mode 2 the HUD shows
     * 10 minus it as a recharge bar. In mode 6 it instead grows by 5 per held tick of the charge
     * animation -32, and updateLogic caps it at 13.
     */
    public int attackCooldown = 0;
    /**
     * Action code handed to performAttack when the charge animation -32 is released: 0, 48, 38 or
     * the current aim stance animation, set where the charge starts.
     */
    public static int bufferedAttack;
    /**
     * Base palette index. moveActor and the script path set paletteIndex to this plus 1 when
     * floating or when getSurfaceState returns 1, and push the result to HUD slot 1 for type 1.
     */
    public int hudState;
    public static boolean flipControls = false;
    public static int startHealth = 140;
    public static final int STATE_DEAD = 0;
    public static final int STATE_LIVE = 1;
    public static final int STATE_HURT = 2;
    public static final int STATE_STUN = 3;
    public static final int STATE_HIT = 4;
    public static final int STATE_FLY = 5;
    public static final int STATE_FREEZE = 6;
    /**
     * Result of the latest shot trace: hitIndex is Actor.foundIndex and is used only when it is 0
     * or more, and hitX and hitY are the end point in fixed point. For modes other than 2 and 6,
     * performAttack only records them, and handleStateAction applies the damage when the recoil
     * animation ends.
     */
    private int hitIndex;
    private int hitX;
    private int hitY;
    static final int GRAVITY_A = 1732;
    static final int GRAVITY_B = 839;
    static final int GRAVITY_C = 364;
    static final int STEP_SPEED = 768;
    static final int SPRINT_LIMIT = 30;
    static final int SPRINT_STEP = 3;
    static final int SPRINT_STEP2 = 2;
    static final int SPRINT_STEP3 = 6;
    static final int SPRINT_STEP4 = 10;
    public static int aimMin = 30;
    public static int grabStart = 50;
    static final int BEAM_IDLE = 0;
    static final int BEAM_FIRE = 1;
    static final int BEAM_HIT = 2;
    public static final int AIM_FRAME = 3;
    public static final int FIRE_FRAME_FIRST = 3;
    public static final int FIRE_FRAME_SECOND = 5;
    public static final int FIRE_FRAME_STEP = 2;
    public static final int GRENADE_INDEX = 3;
    public static final int RAPID_INDEX = 4;
    public static final int ROPE_FRAMES = 3;
    public int walkTicks;
    /**
     * Ticks spent in animation 0, or in -5 away from frame 3. The idle case of handleStateInput
     * switches to animation 6 once this passes 32.
     */
    public int idleTimer;
    static final int CLIMB_FALL_SPEED = 5376;
    static final int CLIMB_FALL_MARGIN = 1536;
    static final int CLIMB_FALL_DEPTH = 4096;
    static final int CLIMB_JUMP_SPEED = 2048;
    static final int CLIMB_DROP_SPEED = 3072;
    static final int CLIMB_DRIFT_SPEED = 2048;
    static final int CLIMB_DRIFT_DRAG = -256;
    static final int CLIMB_FALL_EXTRA = 4096;
    static final int ROPE_MAX_SPEED = 2048;
    static final int ROPE_ACCEL_X = 128;
    static final int ROPE_ACCEL_Y = 128;
    static final int ROPE_MAX_SPEED_X = 2048;
    static final int ROPE_DEADZONE_X = 256;
    static final int ROPE_MAX_SPEED_Y = 2048;
    static final int ROPE_DEADZONE_Y = 512;
    static final int ROPE_BUMP_LEFT = 1024;
    static final int ROPE_BUMP_RIGHT = 1024;
    static final int ROPE_BUMP_UP = 1024;
    static final int ROPE_BUMP_DOWN = 1024;
    static final int ROPE_SEGMENT = 12;
    static final int ROPE_HIT_TYPE = 25;
    int pendingIndex = -1;
    /**
     * Recomputed at the start of each normal updateLogic tick: true when the tile at the player's
     * origin is 6 or when posY is below Actor.focusActor. While it is set, the hop keys and the
     * long-held run into 49 are refused and stepping is limited by canStep.
     */
    boolean inDanger = false;
    public static final int TYPE = 1;
    public static final int TYPE_HELPER = 2;
    public static final int TYPE_DUMMY = 3;
    public final int maxJumps;
    static final int LEDGE_DROP = 20;
    static final int LEDGE_STEP = 10;
    public boolean canAct;
    /**
     * A nonzero value makes the flag 0x20 movement steer along this angle: applyPhysics projects
     * swimSpeed onto its sine and cosine, and steerSwim derives acceleration from it.
     */
    public int swimAngle;
    /**
     * applyPhysics reads laneWidth from Actor.player. When it is nonzero, sideways movement at an
     * angle within laneWidth pixels of laneLeftX or laneRightX zeroes velY.
     */
    public int laneWidth;
    public int pathEnd;
    public int pathStart;
    public int laneLeftX;
    public int laneRightX;
    public int swimSpeed;
    public int extraState;
    /**
     * holdLeft and holdRight record whether the latest event 37 carried a nonzero x or y push, and
     * dirInput keeps the last nonzero push value with its sign. The swim code uses them to hold a
     * minimum speed and to stop decelerate from snapping that axis to zero.
     */
    public boolean holdLeft;
    public boolean holdRight;
    public int dirInput;
    public int pushTicks;
    /**
     * True while the flag 0x20 path homes in on target. chaseTarget clears it after 20 ticks
     * without contact, and every wall, floor or ceiling contact in applyPhysics clears it too.
     */
    public boolean chasing;
    public final int jumpHeight;
    /**
     * Set when applyPhysics bounces off a wall. For the next BOUNCE_TICKS ticks applyPhysics only
     * counts timer and damps velX instead of applying acceleration.
     */
    public boolean bouncing;
    public int progress;
    public int swimFlags;
    /**
     * When set, updateLogic returns at once for flag 0x20 actors, so neither physics nor input
     * runs; restoreState clears it.
     */
    public boolean frozen;
    public boolean inChargeZone;
    public boolean locked;
    boolean waiting;
    boolean dying;
    /**
     * Set by event 45. In the flag 0x20 path it switches to carry mode: animation 32, speed limits
     * from carrySpeed, boostSpeed and driftSpeed, and CARRY_REACH for wall probes. bounceOff
     * clears it and releases target.
     */
    public boolean wantsClimb;
    /**
     * Speeds in whole pixels per tick; the code shifts them left by 8 before use, so carrySpeed 6
     * becomes velX 1536. In carry mode pushRate makes applyPhysics add accelX only every pushRate
     * ticks, and a value of 0 stops x acceleration there.
     */
    public int pushRate;
    public int carrySpeed;
    public int driftSpeed;
    public int boostSpeed;
    /**
     * Set by handleSwimInput and read by applyPhysics on the next tick, because updateLogic calls
     * applyPhysics first. applyPhysics clears both at its end, so a key must be held every tick to
     * keep the step and wall logic active.
     */
    public boolean movingHorizontally;
    public boolean movingVertically;
    public boolean boosting;
    public static final int SEARCH_OFFSET = 0;
    public static final int SEARCH_RANGE_X = 80;
    public static final int SEARCH_RANGE_ABOVE = 40;
    public static final int SEARCH_RANGE_BELOW = 50;
    public static final int NUDGE_STEP = 4;
    public static final int AIM_TOLERANCE = 15;
    /**
     * Horizontal probe distance in pixels for the flag 0x20 wall checks. bounceOff uses it to
     * place a dropped actor 16 pixels ahead with a box three times as wide each side. CARRY_REACH
     * replaces it while wantsClimb is set.
     */
    public static int swimReach = 16;
    public static final int CARRY_REACH = 32;
    /**
     * Height above the origin that the flag 0x20 code probes for the top of the body; probes at 0
     * and at -BODY_HEIGHT bracket the body.
     */
    public static final int BODY_HEIGHT = 21;
    /**
     * Either flag stops applyPhysics from pushing the player back from a wall it runs into, and
     * pinned also ignores a wall behind in the vertical side-step check.
     */
    boolean pinned;
    boolean anchored;
    /**
     * lastNudgeY records the posY at which applyPhysics last nudged the player 5 pixels sideways
     * off a wall while moving at an angle, so the nudge happens once per height.
     */
    public static int lastNudgeX;
    public static int lastNudgeY;
    public static final int BOUNCE_TICKS = 2;
    public static final int SWIM_CLIMB_SPEED = 3;
    /**
     * Ticks counted toward pushRate in carry mode; reset when accelX is applied.
     */
    int stepCounter;
    public static final int PROBE_STEP = 4;
    public int markX;
    public int markY;
    public int markWidth;
    public int markHeight;
    /**
     * Aim in degrees, kept from 30 to 150 with 90 level. Sprite frames follow (aimAngle - 30 + 10)
     * / 20, so 30 gives frame 0, 90 gives frame 3 and 150 gives frame 6.
     */
    public int aimAngle;
    /**
     * Signed per-tick aim step while an aim key stays held; it grows by one each tick up to a size
     * of 6.
     */
    public int aimStep;
    public final boolean invulnerable;
    public static final int TRAIL_LENGTH = 8;
    /**
     * Eight trail points, each holding x, y, vx, vy, ax and ay in 8-bit fixed point. initTrail
     * lays them out and updateTrail drags them behind point 0.
     */
    static int[][] trailPoints = new int[8][6];
    public static final int TRAIL_SLACK = 6144;
    /**
     * TRAIL_SLACK caps how far a point may sit from the one before it, 24 pixels; TRAIL_SPACING is
     * the vertical gap every point ends at, 20 pixels.
     */
    public static final int TRAIL_SPACING = 5120;
    public static final int TRAIL_X = 0;
    public static final int TRAIL_Y = 1;
    public static final int TRAIL_VX = 2;
    public static final int TRAIL_VY = 3;
    public static final int TRAIL_AX = 4;
    public static final int TRAIL_AY = 5;
    public static final int BEAM_WIDTH = 5;
    public static final int BEAM_LENGTH = 200;
    public static final int BEAM_MIN_STEP = 4;
    public static final int BEAM_JITTER = 10;
    public static int[] stripeValues = new int[40];
    public static final int BEAM_HALF_POINTS = 20;
    /**
     * Zig-zag data for drawBeam: row 0 holds cumulative distances along the beam and row 1 signed
     * sideways offsets whose side alternates.
     */
    static int[][] stripeSizes = new int[2][40];
    /**
     * Fixed-layout save buffer. saveState writes seven slots in order and restoreState reads them
     * back in that order, so both must change together.
     */
    public int[] savedState;

    /**
     * Sets the final movement limits and the defaults; aimAngle starts level at 90 and aimStep at
     * 2.
     */
    public Player() {
        maxJumps = 2;
        canAct = true;
        jumpHeight = 12;
        carrySpeed = 6;
        boostSpeed = 8;
        stepCounter = 0;
        aimAngle = 90;
        aimStep = 2;
        invulnerable = false;
        savedState = new int[14];
    }

    public void initState() {
        // Flag 0x20 swaps in sprite sheet 1 and animation 1, the setup the flag 0x20 update path
        // runs with.
        if ((flags & 0x20) != 0) {
            sprite = SpriteSheet.sheets[1];
            animId = 1;
        }
        playAnimation(animId, true);
        health = maxHealth;
        stamina = MAX_STAMINA;
        attackCooldown = 0;
        playAnimation(animId, true);
        if (GameCanvas.useAltSprites) {
            resetSwimState();
        } else {
            // A start in animation 17 is replaced by -8.
            if (animId == 17) {
                setAnimation(-8);
            }
            if (type == 1) {
                // For animations 93 and 121, the last type 30 actor with flag 0x20 in actors
                // becomes the target; the loop does not stop at the first.
                if (animId != 93 && animId != 121) {
                    // For these start animations the player is dropped onto the ground with
                    // settleOnGround; 93 and 121 instead look up the actor they hang from.
                    if (animId == 5 || animId == 0 || animId == 4 || animId == 9 || animId == 45 || animId == 48
                            || animId == 49) {
                        settleOnGround();
                    }
                } else {
                    for (int i = 0; i < Actor.actors.length; i++) {
                        Actor actor = Actor.actors[i];
                        if (actor.type == 30 && (actor.flags & 0x20) != 0) {
                            target = actor;
                        }
                    }
                }
            }
        }
        // The actor is activated before the camera is centred on its start and then set to follow
        // it.
        activate();
        GameCanvas.centerCamera(posX, posY);
        GameCanvas.setCameraTarget(this, 0, true);
        if (!GameCanvas.useAltSprites) {
            // attackMode is rebuilt from scratch and stays 0 unless some row from 1 to 6 ends with
            // a count other than -1.
            attackMode = 0;
            for (int i = 0; i < attackTable.length - 1; i++) {
                int slot = i + 1;
                // Each row gets range 560 and column 2 value 9, then the exceptions apply: row 3
                // gets column 2 value 3, and rows 2 and 6 get range 100. Column 0 copies
                // params[slot - 1]. Example: params {-1, 5, -1, 2, -1, -1} leaves attackMode at 4,
                // the last row whose count is not -1.
                attackTable[slot][1] = 560;
                attackTable[slot][2] = 9;
                if (slot == 3) {
                    attackTable[slot][2] = 3;
                }
                if (slot == 2 || slot == 6) {
                    attackTable[slot][1] = 100;
                }
                if (attackTable[slot][0] != params[i]) {
                    attackTable[slot][0] = params[i];
                }
                if (attackTable[slot][0] != -1) {
                    attackMode = slot;
                }
            }
        }
        // hudState is 2 on levels below 3 with the normal sprites and 0 otherwise.
        if (GameCanvas.useAltSprites) {
            hudState = 0;
        } else if (GameCanvas.level < 3) {
            hudState = 2;
        } else {
            hudState = 0;
        }
    }

    /**
     * Pushes the whole player HUD from Actor.player rather than this; restoreState calls it after
     * the state is rebuilt. The weapon part comes from updateAttackHud, except with alt sprites,
     * where slot 11 starts full at 10 of 10.
     */
    public static void setupHud() {
        GameCanvas.setHud(1, Actor.player.paletteIndex, 0);
        GameCanvas.setHud(2, Actor.player.health, Actor.player.maxHealth);
        if (GameCanvas.useAltSprites) {
            GameCanvas.setHud(10, 0, 0);
            GameCanvas.setHud(11, 10, 10);
        } else {
            updateAttackHud();
        }
        GameCanvas.setHud(100, 0, 0);
        GameCanvas.setHud(3, 0, 4);
        GameCanvas.setHud(8, 0, 0);
    }

    /**
     * Returns 1 in animations -16 and 25, 6 when the tile at the top of the hitbox is 6, and 0
     * otherwise. paletteIndex adds 1 to hudState only for the result 1.
     */
    public int getSurfaceState() {
        if (animId != -16 && animId != 25) {
            if (probeTile(0, hitBox[1]) == 6) {
                return 6;
            }
            return 0;
        }
        return 1;
    }

    /**
     * True only for animations 41, -3, 45, 46 and 48. takeHit turns a non-lethal hit in these into
     * 60 followed by 48, and interactNearby allows using objects from them.
     */
    public boolean isJumpState() {
        return animId == 41 || animId == -3 || animId == 45 || animId == 46 || animId == 48;
    }

    /**
     * Reacts to event codes sent by other actors or scripts; valueX, valueY and amount mean
     * something different for each code. Every event is ignored once health is 0.
     */
    public void handleEvent(int action, int valueX, int valueY, int amount) {
        if (health <= 0) {
            return;
        }
        switch (action) {
            case 7:
                // Event 7 while holding a type 33 actor finishes it with kind 18 and queues 103
                // after 86; otherwise the player stands and switches to 103.
                if (target != null && target.type == 33) {
                    setAnimation(86);
                    pendingAction = 103;
                    target.takeHit(this, 18, 100);
                    target = null;
                    break;
                }
                setAnimation(0);
                setAnimation(103);
                break;
            case 8:
                setAnimation(0);
                break;
            case 33:
                // Event 33 grounds the player in standing or moving animations, drops a type 38
                // target, and in animation 93 above y 300 sets GameCanvas.exitTarget and variable
                // 5.
                if (!GameCanvas.useAltSprites && (animId == 5 || animId == 4 || animId == 48 || animId == 45 || animId == 0)) {
                    settleOnGround();
                }
                if (target != null && target.type == 38) {
                    target = null;
                }
                if (animId == 93 && posY < 300) {
                    GameCanvas.exitTarget = 1029;
                    GameCanvas.setVar(5, 40);
                }
                break;
            case 37:
                // Water current pushing the player
                if (valueX != 0) {
                    dirInput = valueX;
                    // A push against the current velocity brakes that axis by SWIM_FRICTION
                    // through decelerate instead of adding to it; a push along it adds directly.
                    // Example: velX 300 and valueX -50 give a negative product, so velX drops to
                    // 236.
                    if (velX * valueX < 0) {
                        decelerate(true);
                    } else {
                        velX += valueX;
                    }
                    holdLeft = true;
                } else {
                    holdLeft = false;
                }
                if (valueY != 0) {
                    dirInput = valueY;
                    if (velY * valueY < 0) {
                        decelerate(false);
                    } else {
                        velY += valueY;
                    }
                    holdRight = true;
                    break;
                }
                holdRight = false;
                break;
            case 38:
                // Event 38 places the player at (valueX, valueY), grounds it in 81 and queues 10,
                // unless animation 10 is already running.
                if (animId != 10) {
                    setPosition(valueX, valueY);
                    setAnimation(81);
                    settleOnGround();
                    pendingAction = 10;
                }
                break;
            case 43:
                // Event 43 adds amount to row 3's count and stands the player on the ground if it
                // is in 11, 12 or 13.
                GameCanvas.postEvent((byte) 13, 20);
                if (animId == 11 || animId == 12 || animId == 13) {
                    setAnimation(0);
                    settleOnGround();
                }
                GameCanvas.pendingEffect = 0;
                attackTable[3][0] += amount;
                GameCanvas.playMusic(-1);
                break;
            case 45:
                wantsClimb = true;
                break;
            case 48:
                GameCanvas.postEvent((byte) 13, 15);
                GameCanvas.pendingEffect = 0;
                // Event 48 forces attackMode to 2, adds amount to its count, starts a full
                // cooldown and redraws the weapon HUD.
                attackMode = 2;
                attackTable[attackMode][0] += amount;
                attackCooldown = ATTACK_COOLDOWN;
                GameCanvas.playMusic(-1);
                GameCanvas.refreshStatus();
                GameCanvas.fireReady = false;
                updateAttackHud();
                GameCanvas.setHud(100, 0, 0);
                break;
            case 51:
                target = null;
                // Event 51 drops target, turns round and stands.
                flipDirection();
                setAnimation(0);
                break;
            case 52:
                // Event 52: within 5 pixels of valueX the player stops and goes to 103; otherwise
                // it faces valueX and plays 144.
                if (Math.abs(posX - valueX) < 5) {
                    velX = 0;
                    setAnimation(0);
                    setAnimation(103);
                    break;
                }
                facingLeft = valueX < posX;
                setAnimation(144);
                break;
            default:
                break;
        }
    }

    /**
     * Fires the current weapon for the given action code (0, 38, 48, or the stance animations 2,
     * 43, 132, 136). Sets the shot animation, spends one count and queues the follow-up in
     * pendingAction.
     */
    public void performAttack(int action) {
        // The cooldown does not gate mode 6, whose timing comes from the charge; a count of 0 or
        // less stops every mode.
        if (attackMode != 6 && attackCooldown > 0 || attackTable[attackMode][0] <= 0) {
            return;
        }
        if (attackMode != 2 && attackMode != 6) {
            if (attackMode == 4) {
                GameCanvas.playMusic(7);
            } else {
                GameCanvas.playMusic(2);
            }
        } else {
            GameCanvas.playMusic(5);
        }
        attackCooldown = ATTACK_COOLDOWN;
        // Modes 4 and 6 keep no cooldown, so mode 4 can fire again on the next frame that calls
        // this.
        if (attackMode == 4 || attackMode == 6) {
            attackCooldown = 0;
        }
        // altFrame selects frame 1 of the recoil animation instead of 0 when the previous
        // animation was one of the listed shot animations.
        int altFrame = 0;
        if (action != 0 && action != 38) {
            if (action == 48) {
                if (lastAnim == 42 || lastAnim == 55 || lastAnim == 134) {
                    altFrame = 1;
                }
                if (attackMode == 4) {
                    setAnimation(136);
                } else {
                    setAnimation(43);
                }
            }
        } else {
            if (lastAnim == 1 || lastAnim == 54 || lastAnim == 130) {
                altFrame = 1;
            }
            setAnimation(2);
        }
        // For action 38 facingLeft is flipped while the aim frame and offsets are computed, so
        // mirrorX points the shot behind the player; it is flipped back once the offsets exist.
        if (action == 38) {
            facingLeft = !facingLeft;
        }
        // The frame follows the aim: aimAngle 90 gives (90 - 30 + 10) / 20 = 3. frameRef must be
        // refreshed whenever frameIndex changes, and loadFrameData then fills Actor.attackBox for
        // that frame.
        frameIndex = (aimAngle - 30 + 10) / 20;
        frameRef = sprite.getFrameWidth(animId, frameIndex);
        loadFrameData();
        // The shot starts at the centre of the frame's attackBox; x is mirrored to the facing
        // side, and y is not.
        int originX = posX + mirrorX((Actor.attackBox[0] + Actor.attackBox[2]) / 2);
        int originY = posY + (Actor.attackBox[1] + Actor.attackBox[3]) / 2;
        // The aim vector is scaled by column 1 of the weapon row and then shifted right by 8 to
        // whole pixels.
        int reachX = mirrorX(GameCanvas.sinCos(aimAngle, true)) * attackTable[attackMode][1];
        int reachY = -GameCanvas.sinCos(aimAngle, false) * attackTable[attackMode][1];
        int offsetX = reachX >> 8;
        int offsetY = reachY >> 8;
        if (action == 38) {
            facingLeft = !facingLeft;
        }
        // In originX + offsetX << 8 the addition binds first, so the whole end point is converted
        // to fixed. The trace result is read from Actor.foundIndex, traceX and traceY further
        // down.
        findPath(originX << 8, originY << 8, originX + offsetX << 8, originY + offsetY << 8);
        // The count drops by one, but modes 2 and 6 add it back at once, so firing never empties
        // them.
        attackTable[attackMode][0]--;
        if (attackMode == 2 || attackMode == 6) {
            attackTable[attackMode][0]++;
            GameCanvas.addEffect(1, 8, 1, altFrame - 1, originX, originY);
        }
        updateAttackHud();
        // The animation after the shot depends on mode and action: mode 4 gets 133 or 137, other
        // modes 3 or 44, and a backward shot 38 keeps the current animation.
        if (attackMode == 4) {
            if (action != 132 && action != 0) {
                if (action == 136 || action == 48) {
                    setAnimation(137);
                }
            } else {
                setAnimation(133);
            }
        } else if (action != 2 && action != 0) {
            if (action == 43 || action == 48) {
                setAnimation(44);
            }
        } else {
            setAnimation(3);
        }
        // Snapshot of the trace, so handleStateAction can apply the hit later for the deferred
        // modes.
        hitIndex = Actor.foundIndex;
        hitX = Actor.traceX;
        hitY = Actor.traceY;
        // Only modes 2 and 6 resolve the hit here: mode 6 deals kind 30 and mode 2 kind 28. The
        // effect variant is 0 for a type 33 hit, 2 for type 39 and 1 otherwise.
        if (attackMode == 2 || attackMode == 6) {
            int effect = 1;
            if (hitIndex >= 0) {
                int damageType = 28;
                if (attackMode == 6) {
                    damageType = 30;
                } else if (attackMode == 4) {
                    damageType = 5;
                }
                Actor.actors[hitIndex].takeHit(this, damageType, 100);
                if (Actor.actors[hitIndex].type == 33) {
                    effect = 0;
                } else if (Actor.actors[hitIndex].type == 39) {
                    effect = 2;
                }
            }
            // The impact effect is only drawn when the hit point falls in the same
            // GameCanvas.getZoneAt cell as the player.
            if (GameCanvas.getZoneAt(hitX >> 8, hitY >> 8) == GameCanvas.getZoneAt(posX, posY)) {
                GameCanvas.addEffect(1, 9, effect, altFrame - 1, hitX >> 8, hitY >> 8);
            }
            // broadcast(1) runs for every instant shot, whether it hit or missed.
            broadcast(1);
        }
        // The follow-up frame is the aim frame times 2, or times 6 for 133 and 137; aimAngle 90
        // gives 6 or 18.
        frameIndex = (aimAngle - 30 + 10) / 20 * 2;
        if (animId == 133 || animId == 137) {
            frameIndex = (aimAngle - 30 + 10) / 20 * 6;
        }
        frameRef = sprite.getFrameWidth(animId, frameIndex);
        // After switching to the recoil animation, ground and stance actions are rewritten to -5
        // (from 0) and -3 (from 48), and the count check below uses these codes to pick the
        // animation to return to.
        if (attackMode == 4) {
            if (action == 0) {
                setAnimation(130);
                frameIndex = altFrame;
                frameRef = sprite.getFrameWidth(animId, frameIndex);
                action = -5;
            } else if (action == 48) {
                setAnimation(134);
                frameIndex = altFrame;
                frameRef = sprite.getFrameWidth(animId, frameIndex);
                action = -3;
            } else if (action == 38) {
                setAnimation(140);
            }
        } else if (action == 0) {
            setAnimation(1);
            frameIndex = altFrame;
            frameRef = sprite.getFrameWidth(animId, frameIndex);
            action = -5;
        } else if (action == 48) {
            setAnimation(42);
            frameIndex = altFrame;
            frameRef = sprite.getFrameWidth(animId, frameIndex);
            action = -3;
        } else if (action == 38) {
            if (attackMode == 6) {
                setAnimation(143);
            } else {
                setAnimation(124);
            }
        }
        // With the count now 0 the follow-up falls back to a plain stance: 0 for ground shots and
        // 48 for stance shots, or in mode 4 the reload animations 131 and 135. A backward shot in
        // mode 4 refills the row to 9 at once.
        if (attackTable[attackMode][0] == 0) {
            if (attackMode == 4) {
                if (action != 132 && action != 0 && action != -5) {
                    if (action != 136 && action != 48 && action != -3) {
                        if (action == 38) {
                            attackTable[attackMode][0] = 9;
                            updateAttackHud();
                            pendingAction = action;
                        }
                    } else {
                        pendingAction = 135;
                    }
                } else {
                    pendingAction = 131;
                }
            } else if (action != 2 && action != 0 && action != -5) {
                if (action != 43 && action != 48 && action != -3) {
                    if (action == 38) {
                        pendingAction = action;
                    }
                } else {
                    pendingAction = 48;
                }
            } else {
                pendingAction = 0;
            }
        } else {
            // With ammunition left the same action repeats, and a backward shot 38 continues with
            // -33.
            pendingAction = action;
            if (action == 38) {
                pendingAction = -33;
            }
        }
    }

    /**
     * Redraws the weapon HUD slots from Actor.player and the current row. (10 - cooldown) * 10 /
     * 10 is simply 10 minus the cooldown, so in mode 2 a fresh cooldown of 10 shows 0 and an
     * expired one shows 10; mode 6 shows the cooldown itself. An empty row blanks slots 4, 3 and
     * 11 and shows slot 18.
     */
    public static void updateAttackHud() {
        if (attackTable[attackMode][0] > 0) {
            if (attackMode != 2 && attackMode != 6) {
                if (attackMode == 4) {
                    GameCanvas.setHud(23, 0, 0);
                } else {
                    GameCanvas.setHud(5, 0, 0);
                }
                GameCanvas.setHud(4, attackTable[attackMode][0], 10);
            } else {
                GameCanvas.setHud(22, 0, 0);
                if (attackMode == 2) {
                    GameCanvas.setHud(11, (10 - Actor.player.attackCooldown) * 10 / 10, 10);
                } else {
                    GameCanvas.setHud(11, Actor.player.attackCooldown * 10 / 10, 10);
                }
            }
        } else {
            GameCanvas.setHud(18, 0, 0);
            GameCanvas.setHud(4, 0, 10);
            GameCanvas.setHud(3, 0, 4);
            GameCanvas.setHud(11, 0, 10);
        }
    }

    /**
     * Applies damage and chooses the hurt or death animation. It does nothing in 27 or 28 outside
     * alt sprites, after death, with debug flag 2, or while a script runs this actor.
     */
    public void takeHit(Actor attacker, int kind, int damage) {
        if (!GameCanvas.useAltSprites && (this.animId == 27 || this.animId == 28) || health <= 0 || (GameCanvas.debugFlags & 2) != 0) {
            return;
        }
        if (scriptIndex >= 0 && GameCanvas.scriptId >= 0) {
            return;
        }
        // Damage is clamped at 0 and the HUD health slot is refreshed before the animation is
        // chosen, so every path below sees the final value.
        health -= damage;
        health = Math.max(0, health);
        GameCanvas.setHud(2, health, maxHealth);
        // The hit effect is placed at the centre of the player's hitbox.
        GameCanvas.addEffect(1, 9, 0, 0, posX + (hitBox[0] + hitBox[2]) / 2, posY + (hitBox[1] + hitBox[3]) / 2);
        // Kind 22 knocks the player back through bounceOff and ends there if the player survives.
        if (kind == 22) {
            bounceOff(attacker);
            if (health > 0) {
                return;
            }
        }
        if (health <= 0) {
            // On death a held type 33 actor is released: kind 29 passes the original attacker on,
            // and any other kind hits it with kind 18 from this player.
            if (target != null && target.type == 33) {
                if (kind == 29) {
                    target.takeHit(attacker, kind, 100);
                } else {
                    target.takeHit(this, 18, 100);
                }
                target = null;
            }
            // Flag 0x20 actors have their own death: 34 with a second knockback for kind 22, else
            // 7. handleSwimInput turns these into 3 or 36 with -2 queued.
            if ((flags & 0x20) != 0) {
                if (kind == 22) {
                    setAnimation(34);
                    bounceOff(attacker);
                } else {
                    setAnimation(7);
                }
                return;
            }
            if (this.animId == 117) {
                category--;
            }
            if (this.animId != 103 && this.animId != 144 && (probeTile(0, 1) & ~0x7f) == 0 && this.animId != 103
                    || kind == 29 || target != null && target.type == 7) {
                boolean fromRight;
                // fromRight is true when the attacker is to the right. The fall animation 29 sets
                // facingLeft to it and starts at velY 2048.
                if (attacker.posX - posX > 0) {
                    fromRight = true;
                } else {
                    fromRight = false;
                }
                // A kind 5 hit while riding a type 7 platform, from the side the platform faces
                // and in a standing animation, plays 28 instead of 29.
                if (target != null && target.type == 7 && fromRight == target.facingLeft
                        && (this.animId == 0 || this.animId == 5 || this.animId == -5 || this.animId == 4
                        || this.animId == -6) && kind == 5) {
                    setAnimation(28);
                    pendingAction = -2;
                } else {
                    facingLeft = fromRight;
                    setAnimation(29);
                    velY = 2048;
                }
            } else {
                setAnimation(28);
                pendingAction = -2;
            }
            // dying is set on every death path except the flag 0x20 one.
            dying = true;
        } else if (this.animId != 0 && this.animId != 5 && this.animId != -5 && this.animId != 4 && this.animId != -6
                || kind != 5) {
            // A non-lethal hit only interrupts a standing animation for kind 5, which plays 27
            // then 0; otherwise the animations isJumpState lists play 60 then 48, and any other
            // animation keeps playing with reduced health.
            if (isJumpState()) {
                setAnimation(60);
                pendingAction = 48;
            }
        } else {
            setAnimation(27);
            pendingAction = 0;
        }
    }

    /**
     * Steers and bounds movement in animation 93, its only caller here. Held keys set an
     * acceleration of 128 in either direction; with no key, speeds above 256 in size brake by an
     * eighth, so velX 1024 gets accelX -128. Both axes are clamped to plus or minus 2048, eight
     * pixels per tick.
     */
    public void clampVelocity() {
        if (GameCanvas.isHeld(4104)) {
            accelX = -128;
        } else if (GameCanvas.isHeld(8224)) {
            accelX = 128;
        } else if (velX < -256 || velX > 256) {
            accelX = -velX >> 3;
        }
        if (velX > 2048) {
            velX = 2048;
        }
        if (velX < -2048) {
            velX = -2048;
        }
        // Vertically, 65552 or 16386 accelerate at -128, while 32896 or a slow speed within plus
        // or minus 512 accelerate at 128, and faster speeds brake by an eighth.
        if (!GameCanvas.isHeld(65552) && !GameCanvas.isHeld(16386)) {
            if (GameCanvas.isHeld(32896)) {
                accelY = 128;
            } else if (velY >= -512 && velY <= 512) {
                accelY = 128;
            } else {
                accelY = -velY >> 3;
            }
        } else {
            accelY = -128;
        }
        if (velY > 2048) {
            velY = 2048;
        }
        if (velY < -2048) {
            velY = -2048;
        }
        // Each wall test that fires assigns hardHit, so when several fire in one tick only the
        // last decides. A soft contact, 1024 fixed units or less, backs the player off 4 pixels,
        // and a hard one stops it and later damages target.
        boolean hardHit = false;
        if (velX < -256 && (GameCanvas.getTile(posX + hitBox[0] - 1, posY + hitBox[1] + hitBox[3] / 2) & ~0x7f) != 0) {
            hardHit = velX < -1024;
            velX = 0;
            if (!hardHit) {
                fixedX += 1024;
                posX = fixedX >> 8;
            }
        }
        if (velX > 256 && (GameCanvas.getTile(posX + hitBox[2] + 1, posY + hitBox[1] + hitBox[3] / 2) & ~0x7f) != 0) {
            hardHit = velX > 1024;
            velX = 0;
            if (!hardHit) {
                fixedX -= 1024;
                posX = fixedX >> 8;
            }
        }
        if (velY < 0 && (GameCanvas.getTile(posX, posY + hitBox[1] - 1) & ~0x7f) != 0) {
            hardHit = -velY > 1024;
            velY = 0;
            if (!hardHit) {
                fixedY += 1024;
                posY = fixedY >> 8;
            }
        }
        // Touching ground stops all motion and acceleration but does not push the player back.
        if (velY > 0 && (GameCanvas.getTile(posX, posY + hitBox[3] + 1) & ~0x7f) != 0) {
            hardHit = velY > 1024;
            velY = 0;
            velX = 0;
            accelX = 0;
            accelY = 0;
        }
        // A hard collision costs target 10 through kind 25, with target as its own attacker.
        // target must be set here, which the 93 path in updateLogic relies on.
        if (hardHit) {
            target.takeHit(target, 25, 10);
        }
    }

    /**
     * Per-tick update. Movement and platform following come first, then the animation advances and
     * the transition applies pendingAction, then per-animation checks and input read the new
     * state, and the timers, cooldown and stamina update last.
     */
    public void updateLogic() {
        int prevCategory = this.category;
        // While a script drives this actor only the script track plays and the palette is kept
        // current; 104, 105 and 106 force palette 2 for type 1 without flag 0x20.
        if (scriptIndex >= 0 && GameCanvas.scriptId >= 0) {
            playScriptTrack();
            if (!GameCanvas.useAltSprites) {
                paletteIndex = hudState + (!isFloating() && getSurfaceState() != 1 ? 0 : 1);
                if (type == 1) {
                    GameCanvas.setHud(1, paletteIndex, 0);
                }
            }
            if ((flags & 0x20) == 0 && type == 1 && (animId == 104 || animId == 105 || animId == 106)) {
                paletteIndex = 2;
            }
            return;
        }
        // Flag 0x20 actors run physics before input, so velocities set by handleSwimInput take
        // effect on the next tick.
        if ((flags & 0x20) != 0) {
            if (frozen) {
                return;
            }
            applyPhysics();
            handleSwimInput();
            return;
        }
        inDanger = probeTile(0, 0) == 6 || Actor.focusActor != null && posY > Actor.focusActor.posY;
        // Animation 93 moves through clampVelocity and drags target to the player's position;
        // other types in 93 do nothing.
        if (animId == 93) {
            if (type == 1) {
                moveActor();
                clampVelocity();
                target.setPosition(posX, posY);
            }
            return;
        }
        moveActor();
        // A type 55 target is dropped each tick and bound again by findPlatform only while the
        // player still overlaps it.
        if (target != null && target.type == 55) {
            target = null;
        }
        if (findPlatform(0)) {
            followPlatform();
        }
        // A dead player already in -2 stops updating.
        if (!isAlive() && animId == -2) {
            return;
        }
        advanceAnimation();
        // Transitions fire when animDone is set or on the listed key frames, and only with
        // something queued in pendingAction.
        if ((animDone || animId == 5 && frameIndex == 3 || animId == 74 && frameIndex == 3
                || animId == 51 && frameIndex == 5 || animId == 45 && frameIndex == 2
                || animId == 19 && frameIndex == 3 || animId == 2 || animId == 43
                || animId == 3 && frameIndex % 2 == 0 || animId == 44 && frameIndex % 2 == 0
                || animId == 132 || animId == 136 || animId == 133 && frameIndex % 6 == 0
                || animId == 137 && frameIndex % 6 == 0 || animId == 10)
                && pendingAction != -1) {
            // Turn animations flip facingLeft when they finish: 8 falls back to 0 and 46 to 48 if
            // nothing positive was queued, and 37 turns the carried target too.
            if (animId == 8) {
                flipDirection();
                if (pendingAction < 0) {
                    pendingAction = 0;
                }
            } else if (animId == 46) {
                flipDirection();
                if (pendingAction < 0) {
                    pendingAction = 48;
                }
            } else if (animId == 37) {
                flipDirection();
                target.facingLeft = facingLeft;
            }
            // If handleStateAction already chose the next animation, the tick ends here. Either
            // way fixedX and fixedY are rebuilt from posX and posY, because those cases move the
            // player in whole pixels; any fractional part is dropped.
            if (handleStateAction()) {
                fixedX = posX << 8;
                fixedY = posY << 8;
                return;
            }
            fixedX = posX << 8;
            fixedY = posY << 8;
            if (pendingAction != -1) {
                // Some next animations queue their own follow-up at once: 12 queues 13, 15 queues
                // -29, 128 queues 64, 131 and 70 queue 0, 135 queues 48, 25 queues -16 with
                // category 1, and 96 sets category 4.
                setAnimation(pendingAction);
                if (animId == 12) {
                    pendingAction = 13;
                } else if (animId == 15) {
                    pendingAction = -29;
                } else if (animId == 96) {
                    this.category = 4;
                } else if (animId == 40) {
                    // Animation 40 crosses target's hitbox in 32 ticks, so velY is the box height
                    // in fixed point divided by 32. Example: a 64-pixel tall box gives velY 512,
                    // two pixels per tick.
                    velY = (-(target.hitBox[1] - target.hitBox[3]) << 8) / 32;
                    velX = (-mirrorX(target.hitBox[0] - target.hitBox[2]) << 8) / 32;
                } else if (animId == 128) {
                    pendingAction = 64;
                } else if (animId == 131) {
                    pendingAction = 0;
                } else if (animId == 135) {
                    pendingAction = 48;
                } else if (animId == 70) {
                    pendingAction = 0;
                } else if (animId == 25) {
                    pendingAction = -16;
                    this.category = 1;
                }
            }
        }
        // A true result from handleSpecialStates, as in 59, means it took over this tick, so no
        // input or timers run.
        if (handleSpecialStates()) {
            return;
        }
        // Landing checks run in the falling animations unless the player rides a type 7 platform.
        if ((animId == 53 || animId == 72 || animId == 13 || animId == 63) && (target == null || target.type != 7)) {
            handleLanding();
        }
        checkWallAhead();
        // Only the type 1 player reads keys.
        if (type == 1) {
            handleStateInput();
        }
        // Walking and moving animations test every tick for a drop at the feet through
        // tryJumpOver(true).
        if (animId == 5 || animId == 4 || animId == 9 || animId == 45 || animId == 49) {
            tryJumpOver(true);
        }
        // While carrying in 22, the player sends target event 31 and keeps it at the player's
        // position.
        if (animId == 22 && target != null) {
            target.handleEvent(31, posX, posY, 0);
            target.setPosition(posX, posY);
        }
        // Riding in 87 follows target's top until target moves upward or 32896 is pressed, and
        // then the player falls free in 72.
        if (animId == 87 && target != null) {
            if (target.velY >= 0 && !GameCanvas.isKeyDown(32896)) {
                setPosition(target.posX, target.posY - hitBox[1]);
            } else {
                setAnimation(72);
                fallStartY = posY;
                target = null;
            }
        }
        if (target == null || target.type != 7) {
            checkWallAhead();
        }
        // walkTicks counts ticks in 5, or in 17 while moving down. The ground code uses it above 7
        // and the ladder code above 5.
        if (animId != 5 && (animId != 17 || velY <= 0)) {
            walkTicks = 0;
        } else {
            walkTicks++;
        }
        if (animId != 0 && (animId != -5 || frameIndex == 3)) {
            idleTimer = 0;
        } else {
            idleTimer++;
        }
        // Cooldown handling depends on the mode. Mode 2 counts down and shows the recharge. Mode 6
        // does not count down here; it is capped at 13 and flashes slot 28 above 10. Other modes
        // just count down. Counting stops once the value reaches -1.
        if (attackCooldown >= 0) {
            if (attackMode == 2) {
                GameCanvas.setHud(11, (10 - attackCooldown) * 10 / 10, 10);
                attackCooldown--;
            } else if (attackMode == 6) {
                if (attackCooldown > 10) {
                    GameCanvas.setHud(28, stateTimer++ % 2, 2);
                } else {
                    GameCanvas.setHud(11, attackCooldown * 10 / 10, 10);
                }
                attackCooldown = Math.min(attackCooldown, 13);
            } else {
                attackCooldown--;
            }
        }
        if (inDanger) {}
        // Stamina drains while under water and refills above it
        if (probeTile(0, hitBox[1]) != 6 && (Actor.focusActor == null || posY + hitBox[1] + 6 <= Actor.focusActor.posY)) {
            if (stamina < MAX_STAMINA) {
                stamina += 20;
                if (stamina >= MAX_STAMINA) {
                    stamina = MAX_STAMINA;
                    GameCanvas.setStaminaBar(stamina, false);
                }
            }
        } else {
            stamina -= 2;
            // While the meter is at 0, a 35-damage hit lands whenever stateTimer is a multiple of 10.
            // stateTimer only advances while empty, so this is one hit per 10 ticks, and 140 health
            // lasts four hits.
            if (stamina <= 0) {
                stamina = 0;
                if (stateTimer % 10 == 0) {
                    takeHit(this, 26, 35);
                }
                stateTimer++;
            }
        }
        // The bar is redrawn every tick the meter is not full, and the refill branch draws it once
        // with false as it reaches full.
        if (stamina < MAX_STAMINA) {
            GameCanvas.setStaminaBar(stamina, true);
        }
        // A positive row 3 count is mirrored to variable 22 every tick.
        if (attackTable[3][0] > 0) {
            GameCanvas.setVar(22, attackTable[3][0]);
        }
        // A category change anywhere in this tick marks GameCanvas.actorsChanged.
        if (prevCategory != this.category) {
            GameCanvas.actorsChanged = true;
        }
        // Key mask 1024 toggles flipControls on each new press.
        if (GameCanvas.isKeyDown(1024)) {
            flipControls = !flipControls;
        }
    }

    /**
     * Keeps the player on target after findPlatform bound it. For type 7 the surface height at the
     * player's x is interpolated and clamped to the grid rows the platform spans. Type 55 is an
     * edge whose sides pin hanging and climbing animations.
     */
    void followPlatform() {
        if (target.type == 7) {
            int slopeHeight = target.hitBox[3] - target.hitBox[1] << 8;
            int slopeWidth = target.hitBox[2] - target.hitBox[0] << 8;
            // top is the last pixel row of the grid cell below the platform's top edge, and bottom
            // is the last row above its bottom cell; a top at y 105 and a bottom at y 165 give 119
            // and 159.
            int top = (target.posY + target.hitBox[1]) / 20 * 20 + 20 - 1;
            int bottom = (target.posY + target.hitBox[3]) / 20 * 20 - 1;
            // surfaceY changes linearly with the horizontal distance between the platform origin
            // and the player, mirrored to the platform's facing. It stays in fixed point, and the
            // clamp compares whole pixels through >> 8.
            int surfaceY = target.mirrorX(target.fixedX - fixedX) * slopeWidth / slopeHeight + target.fixedY;
            if (surfaceY >> 8 > bottom) {
                surfaceY = bottom << 8;
            } else if (surfaceY >> 8 < top) {
                surfaceY = top << 8;
            }
            // Only a player whose feet are at most 40 pixels above the surface is handled.
            // Standing animations snap onto the surface once velY is 0, while falling ones snap
            // and land with 34 after passing below it. More than 48 pixels below detaches the
            // player.
            if (posY + hitBox[3] >= (surfaceY >> 8) - 40) {
                if (animId != 72 && animId != 11 && animId != 12 && animId != 13 && animId != 29) {
                    if (velY == 0) {
                        if (fixedY >> 8 < (surfaceY >> 8) + 48) {
                            fixedY = surfaceY;
                            posY = fixedY >> 8;
                        } else {
                            target = null;
                        }
                    }
                } else if (fixedY > surfaceY) {
                    if (fixedY >> 8 < (surfaceY >> 8) + 48) {
                        fixedY = surfaceY;
                        posY = fixedY >> 8;
                        if (animId != 29) {
                            setAnimation(34);
                            pendingAction = 0;
                        }
                    } else {
                        target = null;
                    }
                }
            }
        } else if (target.type == 55) {
            // ledgeY is 20 pixels below the platform top, and ledgeX is its side corner for the
            // player's facing.
            int ledgeY = target.posY + target.hitBox[1] + 20;
            int ledgeX = target.posX + target.hitBox[0];
            if (facingLeft) {
                ledgeX = target.posX + target.hitBox[2];
            }
            // Outside the falls, 15 and -29 hang with the front edge on ledgeX, 16 sits 56 pixels
            // under ledgeY, and other animations stand on ledgeY when velY is 0.
            if (animId != 72 && animId != 11 && animId != 12 && animId != 13) {
                if (animId != 15 && animId != -29) {
                    if (animId == 16) {
                        posY = ledgeY + 56;
                        fixedY = posY << 8;
                    } else if (velY == 0) {
                        posY = ledgeY;
                        fixedY = posY << 8;
                    }
                } else {
                    posX = ledgeX - mirrorX(hitBox[2]);
                    fixedX = posX << 8;
                }
            } else if (posY + hitBox[1] > ledgeY + 20) {
                // A falling player whose top is more than 20 below ledgeY hangs at the edge.
                // Otherwise, once its origin passes ledgeY, it grabs with 16 if its back edge has
                // not crossed ledgeX, or else lands with 34.
                posX = ledgeX - mirrorX(hitBox[2]);
                fixedX = posX << 8;
            } else if (posY > ledgeY) {
                if (!facingLeft && posX + mirrorX(hitBox[0]) < ledgeX || facingLeft && posX + mirrorX(hitBox[0]) > ledgeX) {
                    setAnimation(16);
                    pendingAction = 0;
                    posY = ledgeY + 56;
                    fixedY = posY << 8;
                    posX = ledgeX - mirrorX(hitBox[2]);
                    fixedX = posX << 8;
                } else {
                    posY = ledgeY;
                    fixedY = posY << 8;
                    setAnimation(34);
                    pendingAction = 0;
                }
            }
            // A blocked tile at head height after any of this ends the state with 28 and -2
            // queued.
            if ((probeTile(0, hitBox[1]) & ~0x7f) != 0) {
                setAnimation(28);
                pendingAction = -2;
            }
        }
    }

    /**
     * Key handling for -3, 45 and 48. The horizontal update at the top always runs; after it, only
     * the first key that matches in the chain acts.
     */
    void handleInputMovement() {
        // A long press of either horizontal mask leads into 49 then 48. Otherwise, or while
        // inDanger, the pin of tryMoveAside is tried first, and only then the short move 45 then
        // -3.
        if (!GameCanvas.isHeldLong(4104) && !GameCanvas.isHeldLong(8224) || inDanger) {
            if (!tryMoveAside(48)) {
                updateHorizontalKeys(46, 45, -3);
            }
        } else {
            updateHorizontalKeys(46, 49, 48);
        }
        // Key 1 sets facingLeft and key 4 clears it, and then checkLedge must find headroom. A
        // climb spot above wins. Failing that, a wall in 48 over a tile other than 5 plays 7.
        // Otherwise the player stands and, when not inDanger, queues 11.
        if (GameCanvas.isKeyDown(1)) {
            boolean wasFacingLeft = this.facingLeft;
            this.facingLeft = true;
            if (checkLedge()) {
                if (findClimbSpot()) {
                    setAnimation(10);
                    pendingAction = 15;
                } else if (wasFacingLeft && animId == 48 && probeTile(0, 0) != 5) {
                    setAnimation(7);
                } else {
                    setAnimation(0);
                    if (!inDanger) {
                        pendingAction = 11;
                    }
                }
            }
        } else if (GameCanvas.isKeyDown(4)) {
            boolean wasFacingLeft = this.facingLeft;
            this.facingLeft = false;
            if (checkLedge()) {
                if (findClimbSpot()) {
                    setAnimation(10);
                    pendingAction = 15;
                } else if (!wasFacingLeft && animId == 48 && probeTile(0, 0) != 5) {
                    setAnimation(7);
                } else {
                    setAnimation(0);
                    if (!inDanger) {
                        pendingAction = 11;
                    }
                }
            }
        } else if (GameCanvas.isKeyDown(64) && !inDanger) {
            // Keys 64 and 256 set the facing and hop into 49 then -3, except when already facing
            // that way in 48 over a tile other than 5, where only the facing changes.
            boolean jump = !(this.facingLeft && animId == 48 && probeTile(0, 0) != 5);
            this.facingLeft = true;
            if (jump) {
                setAnimation(49);
                pendingAction = -3;
            }
        } else if (GameCanvas.isKeyDown(256) && !inDanger) {
            boolean jump = !(!this.facingLeft && animId == 48 && probeTile(0, 0) != 5);
            this.facingLeft = false;
            if (jump) {
                setAnimation(49);
                pendingAction = -3;
            }
        } else if (GameCanvas.isKeyDown(16386)) {
            // On tile 3 the player snaps to the 20-pixel boundary shared with a neighbouring tile
            // 3: posX 47 with tile 3 to the right becomes 60, and with tile 3 only to the left it
            // becomes 40.
            if (probeTile(0, 0) == 3) {
                if (GameCanvas.getTile(posX + 20, posY) == 3) {
                    posX = (posX / 20 + 1) * 20;
                } else if (GameCanvas.getTile(posX - 20, posY) == 3) {
                    posX = posX / 20 * 20;
                }
                fixedX = posX << 8;
                setAnimation(0);
                pendingAction = 25;
            } else if ((probeTile(hitBox[2] + 14, -40) & ~0x7f) == 0 && (probeTile(hitBox[2] + 14, -20) & ~0x7f) != 0
                    && (probeTile(hitBox[2] + 14, 0) & ~0x7f) != 0 && (probeTile(hitBox[2] + 14 - 20, 0) & ~0x7f) == 0
                    && probeTile(hitBox[2] + 14, -60) != 4 && (probeTile(hitBox[2] + 14, -60) & ~0x7f) == 0) {
                // The step-up pattern, 14 pixels past the front edge, is open at -40 and blocked
                // at -20 and 0, with the cell one tile back open at 0 and the cell at -60 open and
                // not tile 4. The player then snaps to the wall and climbs with 32.
                setPosition(posX - mirrorX(1), posY);
                snapToRight();
                setAnimation(32);
                pendingAction = 0;
            } else {
                // Otherwise a touching enemy is hit, and checkLedge leaves the player in 0 or 48.
                hitTouchingEnemy();
                checkLedge();
            }
        } else if (GameCanvas.isKeyDown(32896)) {
            int ladderX;
            // A ladder tile 2 anywhere from the origin to the front edge, one pixel below, starts
            // the descent 17 then -8, centred on that column: a tile found at x 47 centres the
            // player at 50.
            if ((ladderX = findTileRow(0, hitBox[2], 1, 2)) != -1) {
                playAnimation(17, true, true);
                pendingAction = -8;
                posX = ladderX / 20 * 20 + 10;
                fixedX = posX << 8;
            } else if (probeTile(hitBox[2], 1) == -124 && probeTile(hitBox[0], 1) == -124) {
                // Tile -124 under both edges starts 113 then 96.
                setAnimation(113);
                pendingAction = 96;
            } else {
                tryJumpOver(false);
            }
        } else if (GameCanvas.isKeyDown(2048) && attackTable[3][0] > 0) {
            // Key 2048 spends one row 3 count only while GameCanvas.heldItems[0] is set and plays
            // 47; the throw itself happens in handleSpecialStates.
            if (GameCanvas.heldItems[0] != null) {
                attackTable[3][0]--;
                setAnimation(47);
                pendingAction = 48;
            }
        } else if (GameCanvas.isKeyDown(65552)) {
            // The fire key tries interactNearby first. If nothing is used and Actor.lockFlag is
            // clear, the aim resets to 90. Mode 6 starts a charge, playing 55 first unless the
            // last animation was 42 or 55, and stores 48 to fire on release.
            if (!interactNearby() && !Actor.lockFlag) {
                aimAngle = 90;
                if (attackMode == 6) {
                    bufferedAttack = 48;
                    if (lastAnim != 42 && lastAnim != 55) {
                        setAnimation(55);
                        pendingAction = -32;
                    } else {
                        setAnimation(-32);
                    }
                } else {
                    performAttack(48);
                }
            }
        } else if (GameCanvas.isKeyDown(512) && attackTable[attackMode][0] > 0) {
            // Key 512 with ammunition enters the stance: 139 then 136 in mode 4, else 55 then 43.
            aimAngle = 90;
            if (attackMode == 4) {
                setAnimation(139);
                pendingAction = 136;
            } else {
                setAnimation(55);
                pendingAction = 43;
            }
        }
    }

    /**
     * Effects for the animation that just ended. Returns true only when a case already chose the
     * next animation, so updateLogic must not apply pendingAction.
     */
    boolean handleStateAction() {
        switch (animId) {
            case 1:
            case 3:
            case 42:
            case 44:
            case 124:
                // Deferred hit for modes other than 2 and 6: the actor recorded by performAttack
                // takes kind 5 when the recoil animation ends, with the same effect variants as an
                // instant shot.
                if (attackMode != 2 && attackMode != 6) {
                    int effect = 1;
                    if (hitIndex >= 0) {
                        Actor.actors[hitIndex].takeHit(this, 5, 100);
                        if (Actor.actors[hitIndex].type == 33) {
                            effect = 0;
                        } else if (Actor.actors[hitIndex].type == 39) {
                            effect = 2;
                        }
                    }
                    if (GameCanvas.getZoneAt(hitX >> 8, hitY >> 8) == GameCanvas.getZoneAt(posX, posY)) {
                        GameCanvas.addEffect(1, 9, effect, 0, hitX >> 8, hitY >> 8);
                    }
                    broadcast(1);
                }
                break;
            case 10:
                // The end of 10 lands the player on the target computed when 10 started.
                setPosition(jumpTargetX, jumpTargetY);
                break;
            case 14:
                // At the end of 14, a queued 0 steps 20 pixels forward and grounds the player, and
                // a queued 15 hangs with -29.
                if (pendingAction == 0) {
                    posX += mirrorX(20);
                    settleOnGround();
                    break;
                }
                if (pendingAction == 15) {
                    setAnimation(15);
                    pendingAction = -29;
                }
                break;
            case 16:
                // The end of 16 climbs out 20 forward and 56 up, nudges one pixel further if the
                // front is open, and grounds the player on solid floor; a queued -29 goes back to
                // hanging instead. Returning true stops updateLogic from applying pendingAction.
                if (pendingAction != -29) {
                    posX += mirrorX(20);
                    posY -= 56;
                    if ((probeTile(hitBox[2], 0) & ~0x7f) == 0) {
                        posX += mirrorX(1);
                    }
                    checkLedge();
                    if ((probeTile(0, 20) & ~0x7f) != 0) {
                        settleOnGround();
                    }
                } else {
                    setAnimation(15);
                    pendingAction = -29;
                }
                return true;
            case 17:
                {
                    // The end of 17 hands over to 19 or 18 according to the queued -8 or 96,
                    // shifting posY by -hitBox[1]; otherwise checkLedge picks 0 or 48.
                    if (pendingAction == -8) {
                        setAnimation(19);
                        pendingAction = -8;
                        posY -= hitBox[1];
                        break;
                    }
                    if (pendingAction == 96) {
                        setAnimation(18);
                        pendingAction = 96;
                        posY -= hitBox[1];
                        break;
                    }
                    checkLedge();
                    break;
                }
            case 20:
                if (pendingAction == -8) {
                    setAnimation(84);
                    pendingAction = -8;
                    break;
                }
                setAnimation(18);
                pendingAction = 96;
                break;
            case 21:
                setAnimation(15);
                pendingAction = -29;
                break;
            case 28:
            case 29:
                // The end of 29 first plays 95 and moves 16 pixels back; both 28 and 29 then end
                // the level with code 6.
                if (animId == 29) {
                    setAnimation(95);
                    posX -= mirrorX(16);
                    pendingAction = -2;
                }
                GameCanvas.endLevel(6);
                break;
            case 30:
                // The end of 30 moves 23 forward and 40 down. Tile 1 there kills the player and
                // ends the level, and solid ground below queues 0.
                posX += mirrorX(23);
                posY += 40;
                fallStartY = posY;
                if (probeTile(0, 0) == 1) {
                    health = 0;
                    setAnimation(93);
                    pendingAction = -2;
                    GameCanvas.endLevel(6);
                    break;
                }
                if ((probeTile(0, 1) & ~0x7f) != 0) {
                    pendingAction = 0;
                }
                break;
            case 32:
                {
                    // The end of 32 places the player on top of the step, 21 forward and 40 up.
                    posX += mirrorX(21);
                    posY -= 40;
                    checkLedge();
                    settleOnGround();
                    return true;
                }
            case 34:
                // The end of 34 only forwards whatever was queued and reports the transition
                // handled.
                setAnimation(pendingAction);
                return true;
            case 35:
                if (pendingAction == -8) {
                    setAnimation(19);
                    pendingAction = -8;
                }
                break;
            case 39:
                GameCanvas.shakeScreen(-5);
                broadcast(50);
                break;
            case 49:
                {
                    // At the end of 49 the player continues in 48 then -3 unless a pin applies,
                    // and it always tests for a drop at the feet.
                    if (!tryMoveAside(48)) {
                        setAnimation(48);
                        pendingAction = -3;
                    }
                    tryJumpOver(true);
                    return true;
                }
            case 50:
                // The end of 50 moves by the offsets that match the queued animation: 58 goes 8
                // forward and 60 up, and 72 goes 12 down and restarts the fall measure.
                if (pendingAction == 58) {
                    posX += mirrorX(8);
                    posY -= 60;
                    break;
                }
                if (pendingAction == 72) {
                    posY += 12;
                    fallStartY = posY;
                }
                break;
            case 57:
                posX += mirrorX(70);
                posY += 100;
                break;
            case 61:
            case 145:
                posX -= mirrorX(30);
                flipDirection();
                settleOnGround();
                break;
            case 62:
                posY -= 75;
                break;
            case 63:
                setAnimation(0);
                settleOnGround();
                break;
            case 65:
                // The end of 65 centres the player on the cell 40 pixels ahead: posX 47 with
                // mirrorX(40) equal to 40 becomes 87 / 20 * 20 + 10 = 90.
                posX = (posX + mirrorX(40)) / 20 * 20 + 10;
                posY += 46;
                setAnimation(66);
                pendingAction = 83;
                break;
            case 68:
                // The end of 68 moves 20 forward and 103 down, turns round, and lays out the trail
                // before 69 starts.
                posX += mirrorX(20);
                posY += 103;
                flipDirection();
                setAnimation(69);
                initTrail();
                pendingAction = -28;
                break;
            case 69:
                {
                    // While the front at mid-body, 10 past the edge, is blocked, 69 runs again 63
                    // pixels lower. Once it is open, touched enemies are hit and 70 follows.
                    if ((probeTile(hitBox[2] + 10, (hitBox[3] + hitBox[1]) / 2) & ~0x7f) != 0) {
                        posY += 63;
                        setAnimation(68);
                        setAnimation(69);
                        pendingAction = -28;
                        break;
                    }
                    hitTouchingEnemy();
                    pendingAction = 70;
                    break;
                }
            case 70:
                // The end of 70 steps off 60 forward and 20 down, drops target and grounds the
                // player.
                setPosition(posX + mirrorX(60), posY + 20);
                setAnimation(0);
                target = null;
                settleOnGround();
                return true;
            case 72:
                // Every end of 72 restarts the fall measure; with -2 queued it becomes 93 and ends
                // the level.
                fallStartY = posY;
                if (pendingAction == -2) {
                    setAnimation(93);
                    pendingAction = -2;
                    GameCanvas.endLevel(6);
                }
                break;
            case 75:
                posY += 30;
                setAnimation(66);
                pendingAction = 83;
                break;
            case 76:
                posY -= 20;
                break;
            case 77:
                {
                    posX += mirrorX(40);
                    posY -= 43;
                    checkLedge();
                    settleOnGround();
                    break;
                }
            case 81:
                posY -= 43;
                setAnimation(10);
                snapToRight();
                break;
            case 111:
                posY -= 35;
                break;
            case 112:
                flipDirection();
                break;
            case 113:
                if (pendingAction != 0) {
                    setAnimation(18);
                    pendingAction = 96;
                    posY -= hitBox[1] - 4;
                }
                break;
            case 117:
                {
                    checkLedge();
                    break;
                }
            case 128:
                posY += 10;
                break;
            case 131:
            case 135:
                // The end of reload 131 or 135 switches to mode 4 with a full count of 9.
                attackMode = 4;
                attackTable[attackMode][0] = 9;
                updateAttackHud();
                break;
            case 141:
                posX += mirrorX(20);
                posY += 20;
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Per-tick checks for the animation now playing, run after any transition. It returns true
     * only from 59 and from setting down a type 25 actor in 33 or 47, which ends updateLogic's
     * tick.
     */
    boolean handleSpecialStates() {
        switch (animId) {
            case 10:
                // On the first tick of 10, with nothing queued yet, the height is chosen from the
                // wall ahead. One case is open at the top and blocked 20 lower, one is open 20
                // above and blocked at the top, and otherwise the target is 40 higher. Each uses
                // the cell's last pixel row plus 56, so a top at 103 gives 175.
                if (this.pendingAction == -1) {
                    if ((probeTile(hitBox[2] + 1, hitBox[1]) & ~0x7f) == 0 && (probeTile(hitBox[2] + 1, hitBox[1] + 20) & ~0x7f) != 0) {
                        jumpTargetY = (posY + hitBox[1]) / 20 * 20 + 20 - 1 + 56;
                        jumpTargetX = posX;
                    } else if ((probeTile(hitBox[2] + 1, hitBox[1] - 20) & ~0x7f) == 0 && (probeTile(hitBox[2] + 1, hitBox[1]) & ~0x7f) != 0) {
                        jumpTargetY = (posY + hitBox[1] - 20) / 20 * 20 + 20 - 1 + 56;
                        jumpTargetX = posX;
                    } else {
                        jumpTargetY = (posY + hitBox[1] - 40) / 20 * 20 + 20 - 1 + 56;
                        jumpTargetX = posX;
                    }
                    setPosition(jumpTargetX, jumpTargetY);
                    // Coming from 81 the player sits in 16; otherwise it hangs in 15 then -29.
                    if (lastAnim == 81) {
                        setAnimation(16);
                        this.pendingAction = 0;
                        break;
                    }
                    setAnimation(15);
                    this.pendingAction = -29;
                }
                break;
            case 11:
            case 12:
            case 13:
            case 72:
                {
                    // Animation 72 looks for a grab only while moving forward and less than 80
                    // pixels below where the fall started.
                    if (animId == 72 && (mirrorX(velX) <= 0 || posY > fallStartY + 80)) {
                        break;
                    }
                    // 11 and 12 queue the next fall stage, and 13 and 72 keep what they have.
                    if (animId != 13 && animId != 72) {
                        this.pendingAction = animId + 1;
                    }
                    // In 12, on tile 5 with a blocking tile 20 ahead and 20 up, the player snaps
                    // to that column and plays 62 then 83.
                    if (animId == 12) {
                        fallStartY = posY;
                        if (probeTile(0, 0) == 5 && (probeTile(20, -20) & ~0x7f) != 0) {
                            setPosition((posX + mirrorX(hitBox[2]) - mirrorX(20)) / 20 * 20 + mirrorX(10), posY);
                            settleOnGround();
                            setAnimation(62);
                            this.pendingAction = 83;
                            break;
                        }
                    }
                    // When 13 ends, the player falls forward in 72 at velY 5100 with velX 2048,
                    // braking 256 per tick.
                    if (animId == 13 && animDone) {
                        setAnimation(72);
                        velY = 5100;
                        velX = mirrorX(2048);
                        accelX = mirrorX(-256);
                    }
                    if (animId != 72) {
                        // (fallStartY + 4096 << 8) groups as (fallStartY + 4096) << 8, so the
                        // threshold is compared in fixed units. Past it the fall speed is forced
                        // to 5376. Another 4096 fixed units further on, the player switches to 72
                        // and drifts forward, braking as at the end of 13.
                        if (fixedY > (fallStartY + 4096 << 8) + 1536) {
                            velY = 5376;
                        }
                        if (fixedY > (fallStartY + 4096 << 8) + 1536 + 4096) {
                            setAnimation(72);
                            fallStartY = posY;
                            velY = 3072;
                            velX = mirrorX(2048);
                            accelX = mirrorX(-256);
                        }
                    }
                    // A grab needs both head probes open and, on a type 7 platform, facing against
                    // it. Two wall shapes 14 pixels ahead qualify: a wall top at head height, or
                    // one a row lower, which moves the player 20 down first.
                    boolean canGrab = (probeTile(0, hitBox[1]) & ~0x7f) == 0 && (probeTile(hitBox[0], hitBox[1]) & ~0x7f) == 0;
                    if (target != null && target.type == 7 && facingLeft == target.facingLeft) {
                        canGrab = false;
                    }
                    int hop = 0;
                    if (canGrab) {
                        if ((probeTile(hitBox[2] + 14, hitBox[1] - 20) & ~0x7f) == 0 && (probeTile(hitBox[2] + 14, hitBox[1]) & ~0x7f) != 0
                                && (probeTile(hitBox[2] + 14 - 20, hitBox[1]) & ~0x7f) == 0 && probeTile(hitBox[2] + 14 - 20, hitBox[1]) != 2
                                && probeTile(hitBox[2] + 14, hitBox[1] - 40) != 4) {
                            canGrab = true;
                        } else if ((probeTile(hitBox[2] + 14, hitBox[1]) & ~0x7f) == 0
                                && (probeTile(hitBox[2] + 14, hitBox[1] + 20) & ~0x7f) != 0
                                && (probeTile(hitBox[2] + 14 - 20, hitBox[1] + 20) & ~0x7f) == 0
                                && probeTile(hitBox[2] + 14 - 20, hitBox[1] + 20) != 2 && probeTile(hitBox[2] + 14, hitBox[1] - 20) != 4
                                && probeTile(hitBox[2] + 14, hitBox[1] - 20) == 0) {
                            canGrab = true;
                            hop = 20;
                        } else {
                            canGrab = false;
                        }
                    }
                    // The player snaps to the wall, steps back 20 and rises to the last pixel row
                    // above its head cell. If the front column at -hitBox[1] is blocked, it
                    // switches to 10 and then either steps onto ground within 50 below with 32 or
                    // hangs 56 lower in 15 then -29; otherwise it hangs in 14 with 15 queued.
                    if (canGrab) {
                        posY += hop;
                        posX += mirrorX(14);
                        snapToRight();
                        posX -= mirrorX(20);
                        posY = (posY + hitBox[1]) / 20 * 20 - 1;
                        setPosition(posX, posY);
                        if ((probeTile(hitBox[2] + 1, -hitBox[1]) & ~0x7f) != 0) {
                            setAnimation(10);
                            if ((probeTile(0, 50) & ~0x7f) != 0) {
                                settleOnGround();
                                setAnimation(32);
                                this.pendingAction = 0;
                                break;
                            }
                            posY += 56;
                            fixedY = posY << 8;
                            setAnimation(15);
                            this.pendingAction = -29;
                            break;
                        }
                        setAnimation(14);
                        this.pendingAction = 15;
                        posY += 56;
                        fixedY = posY << 8;
                        break;
                    }
                    // Without a grab, a ladder tile 2 crossing the body catches the fall with 35
                    // then -8, centred on the ladder column and raised 20 if the player stands on
                    // something.
                    if (Actor.traceSteps(posX - hitBox[2], posY, posX + hitBox[2], posY, 2) == 2) {
                        setAnimation(35);
                        this.pendingAction = -8;
                        posX = Actor.traceX / 20 * 20 + 10;
                        if ((probeTile(0, 1) & ~0x7f) != 0) {
                            posY -= 20;
                        }
                        setPosition(posX, posY);
                    }
                    break;
                }
            case 14:
            case 21:
            case 67:
                {
                    hitTouchingEnemy();
                    break;
                }
            case 23:
                if (animDone) {
                    setAnimation(0);
                }
                break;
            case 28:
                {
                    // 28 may be pinned or slid by tryMoveAside, but it keeps its frame and its
                    // queued action.
                    int savedFrame = this.frameIndex;
                    int savedNext = this.pendingAction;
                    if ((probeTile(0, 1) & ~0x7c) != 0) {
                        tryMoveAside(28);
                    }
                    this.pendingAction = savedNext;
                    this.frameIndex = savedFrame;
                    break;
                }
            case 29:
                // 29 stays on frame 0 while falling. Once all three foot probes find ground and
                // the frame has advanced, acceleration stops and -2 is queued.
                if (this.pendingAction == -1) {
                    if (target != null && target.type == 7 || (probeTile(0, 1) & ~0x7f) == 0 && (probeTile(hitBox[0], 1) & ~0x7f) == 0
                            && (probeTile(hitBox[2], 1) & ~0x7f) == 0) {
                        this.frameIndex = 0;
                        break;
                    }
                    if (this.frameIndex > 0) {
                        accelY = 0;
                        accelX = 0;
                        this.pendingAction = -2;
                    }
                }
                break;
            case 33:
            case 47:
                {
                    // 33 and 47 act only on frames with a nonzero attackBox. A carried type 25 is
                    // put down 20 past the front edge and 50 up with a forward speed of 20 pixels
                    // per tick; otherwise Actor.launchStored throws from the attackBox corner.
                    loadFrameData();
                    if (Actor.attackBox[2] == 0 && Actor.attackBox[1] == 0) {
                        break;
                    }
                    if (target != null && target.type == 25) {
                        target.setPosition(posX + mirrorX(hitBox[2] + 20), posY - 50);
                        target.velY = 0;
                        target.flags &= ~0x40;
                        target.velX = mirrorX(20) << 8;
                        target = null;
                        return true;
                    }
                    Actor.launchStored(this, posX + mirrorX(Actor.attackBox[2]), posY + Actor.attackBox[1]);
                    break;
                }
            case 40:
                // When 40 ends, a ladder at head height lets the player grip it with 17 then -8,
                // and ground below makes it stand. Otherwise a type 33 overlapping 20 pixels ahead
                // makes it play 14.
                if (animDone) {
                    if (probeTile(0, hitBox[1]) == 2) {
                        posX = posX / 20 * 20 + 10 + mirrorX(4) - mirrorX(hitBox[2]);
                        setAnimation(17);
                        setAnimation(-8);
                        break;
                    }
                    if ((probeTile(0, 1) & ~0x7f) != 0) {
                        setAnimation(0);
                        break;
                    }
                    for (int i = 0; i < Actor.activeActors.size(); i++) {
                        Actor actor = (Actor) Actor.activeActors.elementAt(i);
                        posX += mirrorX(20);
                        if (actor.type == 33 && overlapsBox(actor)) {
                            setAnimation(14);
                            this.pendingAction = 0;
                        }
                        posX -= mirrorX(20);
                    }
                }
                break;
            case 49:
                // 49 always queues 48.
                this.pendingAction = 48;
                break;
            case 52:
                {
                    hitTouchingEnemy();
                    break;
                }
            case 59:
                // Each tick adds 5, so from 0 the action completes on the 21st tick at 105. target
                // then receives the event matching its type (12, 46 or 47) and is dropped; until
                // then the bar is drawn 63 pixels above the player.
                grabTimer += 5;
                setPosition(target.posX, posY);
                if (grabTimer > 100) {
                    grabTimer = 0;
                    this.pendingAction = 0;
                    if (target.type == 28) {
                        target.handleEvent(12, posX, posY, 0);
                    } else if (target.type == 67) {
                        target.handleEvent(46, posX, posY, 0);
                    } else if (target.type == 70) {
                        target.handleEvent(47, posX, posY, 0);
                    }
                    target = null;
                } else {
                    GameCanvas.drawProgress(posX, posY - 63, grabTimer, -15598063);
                }
                return true;
            case 61:
            case 145:
                {
                    interactNearby();
                    break;
                }
            case 64:
                // 64 and 66 end when ground appears 39 or 65 pixels below; 64 then lands in 85
                // followed by 129, and 66 lands in 82.
                if ((probeTile(0, 39) & ~0x7f) != 0) {
                    settleOnGround();
                    setPosition(posX, posY - 39);
                    setAnimation(85);
                    this.pendingAction = 129;
                }
                break;
            case 66:
                if ((probeTile(0, 65) & ~0x7f) != 0) {
                    fallStartY = posY;
                    setAnimation(82);
                    settleOnGround();
                    setPosition(posX, posY - 66);
                }
                break;
            case 70:
                {
                    hitTouchingEnemy();
                    break;
                }
            case 113:
                // 113 sets category 4 at frame 4, and 117 sets category 3 at frame 7.
                if (this.frameIndex == 4) {
                    category = 4;
                }
                break;
            case 117:
                if (this.frameIndex == 7) {
                    category = 3;
                }
                break;
            case 130:
            case 133:
            case 134:
            case 137:
            case 140:
                {
                    // Rapid-fire shots only land on specific frames
                    if (animId == 140 && this.frameIndex != 3 && this.frameIndex != 5 && this.frameIndex != 7
                            || (animId == 133 || animId == 137) && this.frameIndex % 2 == 0
                            || (animId == 130 || animId == 134) && this.frameIndex != 2 && this.frameIndex != 4 && this.frameIndex != 6) {
                        break;
                    }
                    // On the listed fire frames the same trace as in performAttack runs, with the
                    // same backward flip for 140, but every hit is kind 5 and no count is spent
                    // here.
                    loadFrameData();
                    int originX = posX + mirrorX((Actor.attackBox[0] + Actor.attackBox[2]) / 2);
                    int originY = posY + (Actor.attackBox[1] + Actor.attackBox[3]) / 2;
                    if (animId == 140) {
                        facingLeft = !facingLeft;
                    }
                    int reachX = mirrorX(GameCanvas.sinCos(aimAngle, true)) * attackTable[attackMode][1];
                    int reachY = -GameCanvas.sinCos(aimAngle, false) * attackTable[attackMode][1];
                    int offsetX = reachX >> 8;
                    int offsetY = reachY >> 8;
                    if (animId == 140) {
                        facingLeft = !facingLeft;
                    }
                    findPath(originX << 8, originY << 8, originX + offsetX << 8, originY + offsetY << 8);
                    hitIndex = Actor.foundIndex;
                    hitX = Actor.traceX;
                    hitY = Actor.traceY;
                    int effect = 1;
                    if (hitIndex >= 0) {
                        Actor.actors[hitIndex].takeHit(this, 5, 100);
                        if (Actor.actors[hitIndex].type == 33) {
                            effect = 0;
                        } else if (Actor.actors[hitIndex].type == 39) {
                            effect = 2;
                        }
                    }
                    if (GameCanvas.getZoneAt(hitX >> 8, hitY >> 8) == GameCanvas.getZoneAt(posX, posY)) {
                        GameCanvas.addEffect(1, 9, effect, 0, hitX >> 8, hitY >> 8);
                    }
                    broadcast(1);
                    break;
                }
            default:
                break;
        }
        return false;
    }

    /**
     * Key handling for the standing animations -5, 0, 6 and 7. As in handleInputMovement, only the
     * first matching key in the chain acts.
     */
    void handleGroundInput() {
        // canStep is false only when inDanger holds and neither exception applies. One exception
        // is standing on tile 5 with a block 20 ahead; the other is tile 5 20 ahead with a block
        // 40 ahead.
        boolean canStep = !(inDanger && (probeTile(0, 0) != 5 || (probeTile(20, 0) & ~0x7f) == 0)
                && (probeTile(20, 0) != 5 || (probeTile(40, 0) & ~0x7f) == 0));
        // Horizontal keys start moving from 0 only once it has ended, but from the other listed
        // animations at once.
        if (animId != 0 || animDone) {
            // The fast start (4) needs more than 7 ticks of walking, no lives left, or
            // GameCanvas.alarmActive. Otherwise the slow start 5 is used, unless a ledge pin took over.
            if (!inDanger && (walkTicks > 7 || GameCanvas.lives <= 0 || GameCanvas.alarmActive)) {
                updateHorizontalKeys(8, 4, 0);
            } else if (!tryMoveAside(0)) {
                updateHorizontalKeys(8, 5, -5);
            }
        }
        // 32896 first tests a drop through tryJumpOver and otherwise plays 41 then -3; a ladder or
        // a -124 ledge below then overrides that choice.
        if (GameCanvas.isKeyDown(32896)) {
            if (!tryJumpOver(false)) {
                setAnimation(41);
                pendingAction = -3;
            }
            int ladderX;
            if ((ladderX = findTileRow(0, hitBox[2], 1, 2)) != -1) {
                playAnimation(17, true, true);
                pendingAction = -8;
                posX = ladderX / 20 * 20 + 10;
                fixedX = posX << 8;
            } else if (probeTile(hitBox[2], 1) == -124 && probeTile(hitBox[0], 1) == -124) {
                setAnimation(113);
                pendingAction = 96;
            }
        } else if (GameCanvas.isKeyDown(16386)) {
            // On tile 3 the snap works as in handleInputMovement, but the player enters 25
            // directly with category 1.
            if (probeTile(0, 0) == 3) {
                if (GameCanvas.getTile(posX + 20, posY) == 3) {
                    posX = (posX / 20 + 1) * 20;
                } else if (GameCanvas.getTile(posX - 20, posY) == 3) {
                    posX = posX / 20 * 20;
                }
                fixedX = posX << 8;
                setAnimation(25);
                pendingAction = -16;
                category = 1;
            } else {
                int ladderX;
                // A ladder tile 2 at head height in front starts the climb up with 35 then -8.
                if ((ladderX = findTileRow(0, hitBox[2], hitBox[1], 2)) != -1) {
                    setAnimation(35);
                    pendingAction = -8;
                    posX = ladderX / 20 * 20 + 10;
                    fixedX = posX << 8;
                } else if ((probeTile(hitBox[2] + 14, -40) & ~0x7f) == 0 && (probeTile(hitBox[2] + 14, -20) & ~0x7f) != 0
                        && (probeTile(hitBox[2] + 14, 0) & ~0x7f) != 0 && (probeTile(hitBox[2] + 14 - 20, 0) & ~0x7f) == 0
                        && probeTile(hitBox[2] + 14, -60) != 4 && (probeTile(hitBox[2] + 14, -60) & ~0x7f) == 0) {
                    setPosition(posX - mirrorX(1), posY);
                    snapToRight();
                    setAnimation(32);
                    pendingAction = 0;
                } else if (probeTile(hitBox[2], hitBox[1]) == 4) {
                    // Tile 4 at the front head corner starts 50 then 58, with posY on the centre
                    // of the next cell: 47 becomes 70.
                    setAnimation(50);
                    pendingAction = 58;
                    posY = (posY / 20 + 1) * 20 + 10;
                    fixedY = posY << 8;
                } else if (Actor.traceSteps(posX + hitBox[2], posY + hitBox[1], posX + hitBox[2], posY + hitBox[1] - 40, 4) == 4
                        && Actor.traceSteps(posX + hitBox[0], posY + hitBox[1], posX + hitBox[0], posY + hitBox[1] - 40, 4) == 4) {
                    // When traceSteps finds tile 4 in the 40 pixels above both head corners, the
                    // player jumps up with 10 then 73, targeting hitBox[1] below the centre of the
                    // found cell. Tiles -125 or -124 above both corners lead to 10 then 96 in the
                    // same way.
                    jumpTargetX = posX;
                    jumpTargetY = Actor.traceY / 20 * 20 + 10 - hitBox[1];
                    setAnimation(10);
                    pendingAction = 73;
                } else if (Actor.traceSteps(posX + hitBox[0], posY + hitBox[1], posX + hitBox[0], posY + hitBox[1] - 40, -125) == -125
                        && Actor.traceSteps(posX + hitBox[2], posY + hitBox[1], posX + hitBox[2], posY + hitBox[1] - 40, -125) == -125
                        || Actor.traceSteps(posX + hitBox[0], posY + hitBox[1], posX + hitBox[0], posY + hitBox[1] - 40, -124) == -124
                        && Actor.traceSteps(posX + hitBox[2], posY + hitBox[1], posX + hitBox[2], posY + hitBox[1] - 40, -124) == -124) {
                    jumpTargetX = posX;
                    jumpTargetY = Actor.traceY / 20 * 20 + 10 - hitBox[1];
                    setAnimation(10);
                    pendingAction = 96;
                } else {
                    // With no climb spot, nearby actors decide, and only the first match in the
                    // list acts.
                    if (!findClimbSpot()) {
                        boolean grabbed = false;
                        for (int i = 0; i < Actor.activeActors.size(); i++) {
                            Actor actor = (Actor) Actor.activeActors.elementAt(i);
                            if (actor.type == 38) {
                                // A type 38 facing the same way and in front is climbed only when
                                // no blocking tile lies between (traceSteps with -128 returning 0)
                                // and there is contact now or 14 pixels ahead. The loop stops at
                                // the first such actor even without contact.
                                if (actor.facingLeft == facingLeft && (actor.facingLeft && actor.posX - posX < 0 || !actor.facingLeft && actor.posX - posX > 0)
                                        && Actor.traceSteps(posX, posY, posX, actor.posY + actor.hitBox[1], -128) == 0) {
                                    boolean touching = overlapsBox(actor);
                                    if (!touching) {
                                        posX += mirrorX(14);
                                        if (overlapsBox(actor)) {
                                            touching = true;
                                        }
                                        posX -= mirrorX(14);
                                    }
                                    if (touching) {
                                        target = actor;
                                        setAnimation(10);
                                        pendingAction = 40;
                                        jumpTargetX = actor.posX + (actor.facingLeft ? actor.hitBox[2] : actor.hitBox[0]);
                                        jumpTargetY = actor.posY + actor.hitBox[1] - hitBox[1];
                                        grabbed = true;
                                    }
                                    break;
                                }
                            } else if (actor.type == 54) {
                                // A type 54 counts if it overlaps a box 45 pixels higher, or 10
                                // further forward, while not moving upward. The player then mounts
                                // it with 10 then 87, facing its way.
                                posY -= 45;
                                boolean riding = overlapsBox(actor) && actor.velY >= 0;
                                if (!riding) {
                                    posX += mirrorX(10);
                                    riding = overlapsBox(actor) && actor.velY >= 0;
                                    posX -= mirrorX(10);
                                }
                                posY += 45;
                                if (riding) {
                                    setAnimation(10);
                                    pendingAction = 87;
                                    target = actor;
                                    facingLeft = target.facingLeft;
                                    jumpTargetX = actor.posX;
                                    jumpTargetY = actor.posY - hitBox[1];
                                    grabbed = true;
                                    break;
                                }
                            } else if (actor.type == 30 && (actor.flags & 0x20) != 0) {
                                // A flagged type 30 is tested 140 pixels ahead and 40 higher. On
                                // contact it is stopped, sent event 41 and held, and grabTimer
                                // starts at 50.
                                posX += mirrorX(140);
                                posY -= 40;
                                if (overlapsBox(actor)) {
                                    grabTimer = 50;
                                    posX -= mirrorX(140);
                                    posY += 40;
                                    actor.flags &= ~8;
                                    actor.velX = 0;
                                    actor.velY = 0;
                                    actor.handleEvent(41, posX, posY, index);
                                    target = actor;
                                    grabbed = true;
                                    break;
                                }
                                posX -= mirrorX(140);
                                posY += 40;
                            }
                        }
                        // Without any of these, the player steps into 11 then 12. canStep can
                        // block it, and so can facing a wall in 7 unless the player is on tile 5.
                        // savedX keeps the start x.
                        if (!grabbed && (animId != 7 || probeTile(0, 0) == 5) && canStep) {
                            savedX = posX;
                            setAnimation(11);
                            pendingAction = 12;
                        }
                        return;
                    }
                    setAnimation(10);
                    pendingAction = 15;
                }
            }
        } else if (GameCanvas.isKeyDown(1)) {
            // For keys 1 and 4 a climb spot wins; otherwise the step is allowed unless the player
            // was already facing that way in 7 off tile 5.
            boolean step = canStep && (!facingLeft || animId != 7 || probeTile(0, 0) == 5);
            facingLeft = true;
            if (findClimbSpot()) {
                setAnimation(10);
                pendingAction = 15;
            } else if (step) {
                setAnimation(11);
                pendingAction = 12;
            }
        } else if (GameCanvas.isKeyDown(4)) {
            boolean step = canStep && (facingLeft || animId != 7 || probeTile(0, 0) == 5);
            facingLeft = false;
            if (findClimbSpot()) {
                setAnimation(10);
                pendingAction = 15;
            } else if (step) {
                setAnimation(11);
                pendingAction = 12;
            }
        } else if (GameCanvas.isKeyDown(64) && !inDanger) {
            // 64 and 256 always play 41. It continues to 49 unless the player was already facing
            // that way in 7 off tile 5, in which case it goes to -3.
            boolean hop = !(facingLeft && animId == 7 && probeTile(0, 0) != 5);
            facingLeft = true;
            setAnimation(41);
            if (hop) {
                pendingAction = 49;
            } else {
                pendingAction = -3;
            }
        } else if (GameCanvas.isKeyDown(256) && !inDanger) {
            boolean hop = !(!facingLeft && animId == 7 && probeTile(0, 0) != 5);
            facingLeft = false;
            setAnimation(41);
            if (hop) {
                pendingAction = 49;
            } else {
                pendingAction = -3;
            }
        } else if (GameCanvas.isKeyDown(2048) && attackTable[3][0] > 0) {
            // 2048 spends a row 3 count for the throw 33 only while GameCanvas.heldItems[0] is
            // set.
            if (GameCanvas.heldItems[0] != null) {
                attackTable[3][0]--;
                setAnimation(33);
                pendingAction = 0;
            }
        } else if (GameCanvas.isKeyDown(65552)) {
            if (!interactNearby() && !Actor.lockFlag) {
                aimAngle = 90;
                // Mode 6 charges from the ground with 54 unless the last animation was 1 or 54,
                // and stores 0 to fire on release.
                if (attackMode == 6) {
                    bufferedAttack = 0;
                    if (lastAnim != 1 && lastAnim != 54) {
                        setAnimation(54);
                        pendingAction = -32;
                    } else {
                        setAnimation(-32);
                    }
                } else {
                    performAttack(0);
                }
            }
        } else if (GameCanvas.isHeld(65552)) {
            // Holding fire right after the mode 4 ground recoil 130 keeps shooting level.
            if (lastAnim == 130 && !Actor.lockFlag) {
                aimAngle = 90;
                performAttack(0);
            }
        } else if (GameCanvas.isKeyDown(512) && attackTable[attackMode][0] > 0) {
            aimAngle = 90;
            // Key 512 with ammunition enters the aim stance from the ground: 138 then 132 in mode
            // 4, else 54 then 2.
            if (attackMode == 4) {
                setAnimation(138);
                pendingAction = 132;
            } else {
                setAnimation(54);
                pendingAction = 2;
            }
        }
    }

    /**
     * Per-animation key handling for the type 1 player. Standing states go to handleGroundInput,
     * and -3, 45 and 48 go to handleInputMovement.
     */
    void handleStateInput() {
        switch (animId) {
            case -33:
            case 38:
                // -33 and 38 hold a type 33 actor, and movement is pinned first. The fire key
                // shoots another enemy through interactNearby when ammunition allows; otherwise,
                // with tile 0 10 pixels behind the back, the held actor takes kind 14 with 71,
                // else kind 18 with 86.
                if (!tryMoveAside(38)) {
                    updateHorizontalKeys(37, 22, 38);
                }
                if (GameCanvas.isKeyDown(65552)) {
                    if (attackTable[attackMode][0] > 0 && interactNearby()) {
                        break;
                    }
                    if (probeTile(hitBox[0] - 10, 1) == 0) {
                        flipDirection();
                        target.flipDirection();
                        setAnimation(71);
                        pendingAction = 0;
                        target.takeHit(this, 14, 100);
                        target = null;
                        break;
                    }
                    flipDirection();
                    setAnimation(86);
                    pendingAction = 0;
                    target.takeHit(this, 18, 100);
                    target = null;
                    break;
                }
                // 32896 always ends the hold with 86 and kind 18.
                if (GameCanvas.isKeyDown(32896)) {
                    flipDirection();
                    setAnimation(86);
                    pendingAction = 0;
                    target.takeHit(this, 18, 100);
                    target = null;
                }
                break;
            case -32:
                // Charging the weapon while the fire key is held
                if (GameCanvas.isHeld(65552)) {
                    // Each held tick adds 5, so two ticks from 0 reach the 10 needed to fire.
                    attackCooldown += 5;
                    break;
                }
                // On release at 10 or more the buffered action fires, with the stance animation
                // and aim frame restored first for 2 and 43. A shorter press returns without
                // firing: -5 for 0, -3 for 48, else the buffered animation. The charge always ends
                // at 0.
                if (GameCanvas.isReleasedNow(65552)) {
                    if (attackCooldown >= 10) {
                        if (bufferedAttack == 2 || bufferedAttack == 43) {
                            setAnimation(bufferedAttack);
                            frameIndex = (aimAngle - 30 + 10) / 20;
                            frameRef = sprite.getFrameWidth(animId, frameIndex);
                        }
                        performAttack(bufferedAttack);
                    } else if (bufferedAttack == 0) {
                        setAnimation(-5);
                    } else if (bufferedAttack == 48) {
                        setAnimation(-3);
                    } else {
                        setAnimation(bufferedAttack);
                        if (bufferedAttack == 2 || bufferedAttack == 43) {
                            frameIndex = (aimAngle - 30 + 10) / 20;
                            frameRef = sprite.getFrameWidth(animId, frameIndex);
                        }
                    }
                    attackCooldown = 0;
                    break;
                }
                // Neither held nor just released, the charge is dropped the same way.
                if (bufferedAttack == 0) {
                    setAnimation(-5);
                } else if (bufferedAttack == 48) {
                    setAnimation(-3);
                } else {
                    setAnimation(bufferedAttack);
                    if (bufferedAttack == 2 || bufferedAttack == 43) {
                        frameIndex = (aimAngle - 30 + 10) / 20;
                        frameRef = sprite.getFrameWidth(animId, frameIndex);
                    }
                }
                attackCooldown = 0;
                break;
            case -29:
                // -29 hangs. 16386, or 4105 while facingLeft, or 8228 while not, climbs with 16
                // then 0. 32896, or 4104 while not facingLeft, or 8224 while facingLeft, lets go
                // into 72, setting health to 0 first if tile 1 fills the body column. Otherwise
                // the fire key uses nearby actors.
                if (!GameCanvas.isKeyDown(16386) && (!GameCanvas.isKeyDown(4105) || !facingLeft) && (!GameCanvas.isKeyDown(8228) || facingLeft)) {
                    if (!GameCanvas.isKeyDown(32896) && (!GameCanvas.isKeyDown(4104) || facingLeft) && (!GameCanvas.isKeyDown(8224) || !facingLeft)) {
                        if (GameCanvas.isKeyDown(65552)) {
                            interactNearby();
                        }
                        break;
                    }
                    if (health > 0 && Actor.traceSteps(posX, posY + hitBox[1], posX, posY + hitBox[3], 1) == 1) {
                        health = 0;
                        GameCanvas.setHud(2, health, maxHealth);
                    }
                    setAnimation(72);
                    fallStartY = posY;
                    break;
                }
                setAnimation(16);
                pendingAction = 0;
                break;
            case -28:
            case 94:
                // -28 and 94 restart 69 on 32896 or fire.
                if (!GameCanvas.isKeyDown(32896) && !GameCanvas.isKeyDown(65552)) {
                    break;
                }
                GameCanvas.playMusic(-1);
                setAnimation(69);
                pendingAction = -28;
                break;
            case -22:
                {
                    // In -22, masks 4104 and 8224 set the facing and play -19, and 32896 queues
                    // -21, which grounds the player and stands.
                    boolean turned = false;
                    if (GameCanvas.isHeldOrPressed(4104)) {
                        facingLeft = true;
                        turned = true;
                    } else if (GameCanvas.isHeldOrPressed(8224)) {
                        facingLeft = false;
                        turned = true;
                    } else if (GameCanvas.isHeldOrPressed(32896)) {
                        pendingAction = -21;
                    }
                    if (turned) {
                        setAnimation(-19);
                    }
                    break;
                }
            case -21:
                settleOnGround();
                setAnimation(0);
                break;
            case -16:
                // -16 leaves with 0 and category 3 on 4104 or 8224, or on 32896 while on tile 3.
                if (GameCanvas.isKeyDown(4104)) {
                    facingLeft = true;
                    setAnimation(0);
                    category = 3;
                    break;
                }
                if (GameCanvas.isKeyDown(8224)) {
                    facingLeft = false;
                    setAnimation(0);
                    category = 3;
                    break;
                }
                if (GameCanvas.isKeyDown(32896)) {
                    if (probeTile(0, 0) == 3) {
                        setAnimation(0);
                        category = 3;
                    }
                    break;
                }
                if (GameCanvas.isKeyDown(65552)) {
                    interactNearby();
                }
                break;
            case -9:
            case 58:
                // -9 and 58 move sideways along tile 4 through tryRunMove.
                tryRunMove(51, -9, 4);
                if (GameCanvas.isKeyDown(32896)) {
                    // Frame 0 of 72 is loaded to test a 60-pixel drop with that box. loadHitBox
                    // must follow on every path that reaches this point.
                    loadHitBox(72, 0);
                    // Both bottom corners, shifted 6 pixels back, must be open 60 below; the
                    // player then moves 60 down and 8 back through 50 into 72.
                    if ((probeTile(hitBox[2] - 6, 60) & ~0x7f) == 0 && (probeTile(hitBox[0] - 6, 60) & ~0x7f) == 0) {
                        playAnimation(50, true, true);
                        pendingAction = 72;
                        posX -= mirrorX(8);
                        posY += 60;
                        fixedX = posX << 8;
                        fixedY = posY << 8;
                    }
                    loadHitBox();
                    break;
                }
                if (GameCanvas.isKeyDown(65552)) {
                    interactNearby();
                }
                break;
            case -8:
                // -8 is on a ladder. 16386 keeps climbing while the head is on tile 2 and steps
                // off into 17 once the head cell is open.
                if (GameCanvas.isHeldOrPressed(16386)) {
                    if (probeTile(0, hitBox[1]) == 2) {
                        setAnimation(19);
                        velY = -Math.abs(velY);
                        pendingAction = -8;
                        break;
                    }
                    if ((probeTile(0, hitBox[1]) & ~0x7f) == 0) {
                        posY += hitBox[1];
                        setAnimation(17);
                        settleOnGround();
                        pendingAction = 0;
                    }
                    break;
                }
                // A long press of 32896, or more than 5 walking ticks, slides with 53. A short
                // press keeps descending on tile 2 and steps off with 35 onto solid ground.
                if (GameCanvas.isHeldLong(32896)) {
                    setAnimation(53);
                    break;
                }
                if (GameCanvas.isHeldOrPressed(32896)) {
                    if (walkTicks > 5) {
                        setAnimation(53);
                        break;
                    }
                    if (probeTile(0, 1) == 2) {
                        playAnimation(19, true, true);
                        velY = Math.abs(velY);
                        pendingAction = -8;
                    }
                    if ((probeTile(0, 1) & ~0x7f) != 0) {
                        setAnimation(35);
                        pendingAction = 0;
                    }
                    break;
                }
                if (GameCanvas.isKeyDown(65552)) {
                    interactNearby();
                }
                break;
            case -7:
            case 73:
                {
                    // -7 and 73 move along tile 4 through tryDuck, and 32896 lets go into 72 two
                    // pixels lower.
                    tryDuck(74, -7, 4);
                    if (GameCanvas.isKeyDown(32896)) {
                        setPosition(posX, posY + 2);
                        setAnimation(72);
                        fallStartY = posY;
                    }
                    // topY is read before loadHitBox(58, 0) changes hitBox, so the probe uses the
                    // current top with 58's side edges; the box for the current frame is restored
                    // afterwards.
                    byte topY = hitBox[1];
                    loadHitBox(58, 0);
                    if (probeTile(hitBox[2], topY) == 4 && probeTile(hitBox[0], topY) == 4) {
                        setAnimation(50);
                        pendingAction = 58;
                        break;
                    }
                    loadHitBox(animId, frameIndex);
                    break;
                }
            case -5:
            case 0:
            case 6:
            case 7:
                // More than 32 idle ticks play 6 once before returning to 0.
                if (idleTimer > 32) {
                    setAnimation(6);
                    pendingAction = 0;
                }
                handleGroundInput();
                break;
            case -3:
            case 45:
            case 48:
                handleInputMovement();
                break;
            case 2:
            case 43:
            case 132:
            case 136:
                // In the aim stance, keys 1 and 4 fix aimAngle at 45, and 64 and 256 fix it at
                // 135. The mask for the side behind turns with 8 or 46, the mask for the side
                // ahead or 512 leaves the stance, and 16386 and 32896 adjust the angle.
                if (!GameCanvas.isKeyDown(1) && !GameCanvas.isKeyDown(4)) {
                    if (!GameCanvas.isKeyDown(64) && !GameCanvas.isKeyDown(256)) {
                        if ((GameCanvas.isKeyDown(4104) || GameCanvas.isKeyDown(1) || GameCanvas.isKeyDown(64)) && !facingLeft
                                || (GameCanvas.isKeyDown(8224) || GameCanvas.isKeyDown(4) || GameCanvas.isKeyDown(256)) && facingLeft) {
                            if (attackMode == 4) {
                                if (animId == 132) {
                                    setAnimation(8);
                                    pendingAction = 132;
                                    break;
                                }
                                setAnimation(46);
                                pendingAction = 136;
                                break;
                            }
                            if (animId == 2) {
                                setAnimation(8);
                                pendingAction = 2;
                                break;
                            }
                            setAnimation(46);
                            pendingAction = 43;
                            break;
                        }
                        if (GameCanvas.isKeyDown(4104) && facingLeft || GameCanvas.isKeyDown(8224) && !facingLeft || GameCanvas.isKeyDown(512)) {
                            if (attackMode == 4) {
                                if (animId == 132) {
                                    setAnimation(0);
                                    break;
                                }
                                setAnimation(48);
                                break;
                            }
                            if (animId == 2) {
                                setAnimation(0);
                                break;
                            }
                            setAnimation(48);
                            break;
                        }
                        // A press moves the aim 2 degrees and seeds aimStep, and while the key is
                        // held the step grows by 1 per tick up to 6. Holding 16386 from 90 gives
                        // 88, 86, 83, 79, 74, then 6 per tick. 49282 is 16386 | 32896, so
                        // releasing either clears the step.
                        if (GameCanvas.isKeyDown(16386)) {
                            aimAngle -= 2;
                            aimStep = -2;
                        } else if (GameCanvas.isKeyDown(32896)) {
                            aimAngle += 2;
                            aimStep = 2;
                        } else if (GameCanvas.isHeld(16386)) {
                            aimAngle += aimStep;
                            aimStep--;
                            aimStep = Math.max(aimStep, -6);
                        } else if (GameCanvas.isHeld(32896)) {
                            aimAngle += aimStep;
                            aimStep++;
                            aimStep = Math.min(aimStep, 6);
                        } else if (GameCanvas.isReleasedNow(49282)) {
                            aimStep = 0;
                        }
                    } else {
                        aimAngle = 135;
                    }
                } else {
                    aimAngle = 45;
                }
                // The angle is clamped to 30 through 150 and the frame follows it, so 150 gives
                // frame 6.
                if (aimAngle < 30) {
                    aimAngle = 30;
                }
                if (aimAngle > 150) {
                    aimAngle = 150;
                }
                frameIndex = (aimAngle - 30 + 10) / 20;
                frameRef = sprite.getFrameWidth(animId, frameIndex);
                if (GameCanvas.isKeyDown(65552)) {
                    // Fire first grabs a live type 33 within GRAB_REACH ahead and 5 pixels of
                    // height. The grab turns the player and the enemy with it, plays 36 then 38
                    // and deals kind 9.
                    boolean grabbed = false;
                    for (int i = 0; i < Actor.activeActors.size(); i++) {
                        Actor actor = (Actor) Actor.activeActors.elementAt(i);
                        if (actor.type == 33 && actor.isAlive()) {
                            boolean touching = false;
                            if (!touching) {
                                posX += mirrorX(GRAB_REACH);
                                if (overlapsBox(actor)) {
                                    touching = true;
                                }
                                posX -= mirrorX(GRAB_REACH);
                            }
                            if (touching && Math.abs(actor.posY - posY) <= 5) {
                                setAnimation(36);
                                flipDirection();
                                pendingAction = 38;
                                actor.facingLeft = facingLeft;
                                actor.setPosition(posX, actor.posY);
                                actor.takeHit(this, 9, 100);
                                target = actor;
                                grabbed = true;
                                break;
                            }
                        }
                    }
                    // Otherwise mode 6 charges with the current stance as the buffered action, and
                    // other modes fire it.
                    if (!grabbed) {
                        if (attackMode == 6) {
                            bufferedAttack = animId;
                            setAnimation(-32);
                            break;
                        }
                        performAttack(animId);
                    }
                    break;
                }
                // Holding fire in the mode 4 stances 132 and 136 keeps firing, since mode 4 has no
                // cooldown.
                if (GameCanvas.isHeld(65552) && (animId == 132 || animId == 136)) {
                    performAttack(animId);
                }
                break;
            case 4:
                // In 4, unless pinned, holding toward the facing side keeps 4 and the other side
                // turns with 8; otherwise 9 plays once 4 is done or at frame 3.
                if (!tryMoveAside(9)) {
                    if (GameCanvas.isHeld(4104) && facingLeft || GameCanvas.isHeld(8224) && !facingLeft) {
                        setAnimation(4);
                        break;
                    }
                    if (GameCanvas.isHeld(4104) && !facingLeft || GameCanvas.isHeld(8224) && facingLeft) {
                        setAnimation(8);
                        pendingAction = 0;
                        break;
                    }
                    if (!animDone && frameIndex != 3) {
                        break;
                    }
                    setAnimation(9);
                    pendingAction = 0;
                    break;
                }
                setAnimation(9);
                pendingAction = 0;
                break;
            case 19:
                // In 19, a long 32896 slides with 53, moving down onto ground ends with 35, and
                // moving up past tile 2 steps off with 17.
                if (GameCanvas.isHeldLong(32896)) {
                    setAnimation(53);
                    break;
                }
                if (velY > 0 && (probeTile(0, 1) & ~0x7f) != 0) {
                    setAnimation(35);
                    pendingAction = 0;
                    break;
                }
                if (velY < 0 && probeTile(0, hitBox[1]) != 2) {
                    posY += hitBox[1];
                    setAnimation(17);
                    settleOnGround();
                    pendingAction = 0;
                }
                break;
            case 22:
                // In 22, a pin from tryMoveAside ends the carry with 71 and kind 14.
                if (tryMoveAside(38)) {
                    setAnimation(71);
                    pendingAction = 0;
                    target.takeHit(this, 14, 100);
                    target = null;
                }
                break;
            case 82:
                // In 82, 32896 plays 63 and 16386 plays 76 then 83.
                if (GameCanvas.isKeyDown(32896)) {
                    setAnimation(63);
                    pendingAction = 0;
                    break;
                }
                if (GameCanvas.isHeldOrPressed(16386)) {
                    setAnimation(76);
                    pendingAction = 83;
                }
                break;
            case 83:
                // In 83, 32896 with ground 65 below lands 66 pixels up through 82 into 63, and
                // without ground it continues through 66. 16386 leaves onto tile 5 at the front or
                // back head corner, turning round for the back, 40 below the head cell's top; or
                // it moves up with 76 while the head cell is open.
                if (GameCanvas.isHeldOrPressed(32896)) {
                    if ((probeTile(0, 65) & ~0x7f) != 0) {
                        setAnimation(82);
                        fallStartY = posY;
                        settleOnGround();
                        setPosition(posX, posY - 66);
                        setAnimation(63);
                        pendingAction = 0;
                        break;
                    }
                    setAnimation(66);
                    pendingAction = 83;
                    break;
                }
                if (GameCanvas.isHeldOrPressed(16386)) {
                    if (probeTile(hitBox[2], hitBox[1]) == 5) {
                        posY = (posY + hitBox[1]) / 20 * 20 + 40;
                        fixedY = posY << 8;
                        setAnimation(77);
                        pendingAction = 0;
                        break;
                    }
                    if (probeTile(hitBox[0], hitBox[1]) == 5) {
                        flipDirection();
                        posY = (posY + hitBox[1]) / 20 * 20 + 40;
                        fixedY = posY << 8;
                        setAnimation(77);
                        pendingAction = 0;
                        break;
                    }
                    if ((probeTile(0, hitBox[1]) & ~0x7f) == 0) {
                        setAnimation(76);
                        pendingAction = 83;
                    }
                }
                break;
            case 96:
                // 96 holds on -125 or -124 tiles, and tryDuck with each lets the player move along
                // either kind.
                tryDuck(18, 96, -125);
                if (animId == 96) {
                    tryDuck(18, 96, -124);
                }
                // 32896 drops into 72 two pixels lower with category 3.
                if (GameCanvas.isKeyDown(32896)) {
                    setPosition(posX, posY + 2);
                    setAnimation(72);
                    category = 3;
                    fallStartY = posY;
                    break;
                }
                if (GameCanvas.isKeyDown(16386)) {
                    // 16386 climbs onto a -124 ledge through 117 only if the cell 20 above the
                    // head centre is not -127 and no live type 33 occupies the space 40 pixels up.
                    // A -127 beside the head centres the player on its column first.
                    if (probeTile(0, hitBox[1] + 1) == -124 && probeTile(hitBox[0] + hitBox[2] >> 1, hitBox[1] - 20) != -127) {
                        posY -= 40;
                        boolean clear = true;
                        for (int i = 0; i < Actor.activeActors.size(); i++) {
                            Actor actor = (Actor) Actor.activeActors.elementAt(i);
                            if (actor.type == 33 && overlapsBox(actor) && actor.isAlive()) {
                                clear = false;
                                break;
                            }
                        }
                        posY += 40;
                        if (clear) {
                            if (probeTile(hitBox[0], hitBox[1] - 20) == -127 || probeTile(hitBox[2], hitBox[1] - 20) == -127) {
                                posX = posX / 20 * 20 + 10;
                                fixedX = posX << 8;
                            }
                            posY += hitBox[1] - 20;
                            settleOnGround();
                            setAnimation(117);
                            pendingAction = 0;
                        }
                    }
                    break;
                }
                if (GameCanvas.isKeyDown(65552)) {
                    interactNearby();
                }
                break;
            case 102:
                // In 102 the player hangs under target while a bar fills. Each fire press adds 16
                // and each other tick loses 1, so from 0 seven presses on consecutive ticks reach
                // 100. At 100 target gets event 42, and at 0 the player drops into 72.
                GameCanvas.setVar(1, 50);
                setPosition(target.posX + target.hitBox[0], target.posY + 45);
                if (GameCanvas.isKeyDown(65552)) {
                    grabTimer += 16;
                } else {
                    grabTimer--;
                }
                if (grabTimer >= 100) {
                    grabTimer = 100;
                    target.handleEvent(42, posX, posY, index);
                    break;
                }
                if (grabTimer <= 0) {
                    grabTimer = 0;
                    target = null;
                    setAnimation(72);
                    fallStartY = posY;
                }
                break;
            case 116:
                // In 116, 16386 with an open cell at head height ahead steps 23 forward and 40 up,
                // turns round and plays 112; otherwise it moves up with 111 then 116.
                if (GameCanvas.isHeldOrPressed(16386)) {
                    if ((probeTile(hitBox[2] + 1, hitBox[1]) & ~0x7f) == 0) {
                        setPosition(posX + mirrorX(23), posY - 40);
                        settleOnGround();
                        flipDirection();
                        setAnimation(112);
                        pendingAction = 0;
                        break;
                    }
                    setAnimation(111);
                    pendingAction = 116;
                }
                break;
            case 121:
                // 121 hangs under target, and 32896 lets go into 72 at velY 5100.
                setPosition(target.posX + target.hitBox[0], target.posY + 45);
                if (GameCanvas.isKeyDown(32896)) {
                    target = null;
                    setAnimation(72);
                    fallStartY = posY;
                    velY = 5100;
                }
                break;
            case 129:
                // In 129, fire that finds nothing to use plays 145 and drops target.
                if (GameCanvas.isKeyDown(65552) && !interactNearby()) {
                    setAnimation(145);
                    pendingAction = 0;
                    target = null;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Landing and catch checks for the falling animations. Touched enemies are hit first, then
     * catches on tiles 5 and 4 are tried, and finally ground contact chooses between death, ladder
     * top, edge slide and landing.
     */
    void handleLanding() {
        hitTouchingEnemy();
        // Nearly still in 72, under one pixel per tick, horizontal motion stops.
        if (animId == 72 && Math.abs(velX) < 256) {
            velX = 0;
            accelX = 0;
        }
        if (animId == 72 || animId == 13) {
            // In 72 or 13, a tile 5 within 20 pixels of the body, with open cells below it and
            // beside it on both sides, catches the player: centred on its column and 8 up, it
            // plays 75 then 83.
            if (Actor.traceSteps(posX + hitBox[0] - 20, posY, posX + hitBox[2] + 20, posY, 5) == 5 && (GameCanvas.getTile(Actor.traceX, posY + 20) & ~0x7f) == 0
                    && (GameCanvas.getTile(Actor.traceX + 20, posY + 20) & ~0x7f) == 0 && (GameCanvas.getTile(Actor.traceX - 20, posY + 20) & ~0x7f) == 0) {
                posX = Actor.traceX / 20 * 20 + 10;
                setPosition(posX, posY - 8);
                setAnimation(75);
                pendingAction = 83;
            } else if (probeTile(hitBox[2], hitBox[1]) == 4 && probeTile(hitBox[0], hitBox[1]) == 4) {
                posY = (posY + hitBox[1]) / 20 * 20 + 10;
                setAnimation(0);
                posY -= hitBox[1];
                fixedY = posY << 8;
                setAnimation(73);
            }
        }
        // Ground contact is any blocking tile one pixel under the bottom at the centre or either
        // edge, or a ladder top below an empty cell at the origin. Animations 88, 63 and 75 ignore
        // it.
        if (animId != 88 && animId != 63 && animId != 75 && ((probeTile(0, hitBox[3] + 1) & ~0x7f) != 0
                || (probeTile(hitBox[0], hitBox[3] + 1) & ~0x7f) != 0 || (probeTile(hitBox[2], hitBox[3] + 1) & ~0x7f) != 0
                || probeTile(0, 1) == 2 && probeTile(0, 0) == 0)) {
            // Tile 1 through the body column kills outright.
            if (health > 0 && Actor.traceSteps(posX, posY + hitBox[1], posX, posY + hitBox[3], 1) == 1) {
                health = 0;
                GameCanvas.setHud(2, health, maxHealth);
            } else if (animId == 72 && (posY - fallStartY >= 100 || health <= 0)) {
                health = 0;
                setAnimation(28);
                GameCanvas.setHud(2, health, maxHealth);
                pendingAction = -2;
                GameCanvas.shakeScreen(-5);
                broadcast(50);
            } else if (probeTile(0, hitBox[3] + 1) == 2 && (probeTile(0, hitBox[3] + 1 - 20) & ~0x7f) == 0) {
                setAnimation(34);
                pendingAction = 0;
            } else if ((probeTile(hitBox[0], hitBox[3] + 1) & ~0x7f) != 0 && (probeTile(0, hitBox[3] + 1) & ~0x7f) == 0) {
                snapToRight();
                setPosition(posX + mirrorX(1), posY);
            } else if ((probeTile(hitBox[2], hitBox[3] + 1) & ~0x7f) != 0 && (probeTile(0, hitBox[3] + 1) & ~0x7f) == 0) {
                if ((probeTile(0, hitBox[3] + 1 + 20) & ~0x7f) != 0) {
                    posX -= mirrorX(20);
                    snapToRight();
                } else {
                    snapToRight();
                    posX -= mirrorX(20);
                    posY += 40;
                    setPosition(posX, posY);
                    setAnimation(32);
                    pendingAction = 0;
                }
            } else if (animId != 30) {
                // Landing at 8860 or more plays 39. When 39 ends, handleStateAction calls
                // GameCanvas.shakeScreen(-5) and broadcasts 50, as for a fatal fall.
                boolean hardLanding = velY >= 8860;
                // Before landing, a front edge over open space tries the pin of tryMoveAside, and
                // a back edge over open space snaps the player forward one pixel.
                if ((probeTile(hitBox[2], hitBox[3] + 1) & ~0x7f) == 0) {
                    tryMoveAside(0);
                } else if ((probeTile(hitBox[0], hitBox[3] + 1) & ~0x7f) == 0) {
                    snapToRight();
                    setPosition(posX + mirrorX(1), posY);
                }
                if (hardLanding) {
                    setAnimation(39);
                    pendingAction = 0;
                } else {
                    setAnimation(34);
                    pendingAction = 0;
                }
            }
        }
    }

    /**
     * With a type 55 target, once the front edge passes the platform's front edge the player is
     * put back on that edge and plays anim; the result says whether it did.
     */
    boolean tryGrabAt(int anim) {
        if (target != null && target.type == 55) {
            int edgeX = posX + mirrorX(hitBox[2]);
            int platformEdgeX = target.posX + mirrorX(target.hitBox[2]);
            if (facingLeft ? platformEdgeX < edgeX : edgeX > platformEdgeX) {
                setPosition(platformEdgeX - mirrorX(hitBox[2]), posY);
                setAnimation(anim);
                return true;
            }
        }
        return false;
    }

    /**
     * Stops the player at an edge and plays anim when it does. On a type 55 platform the front
     * edge is held at the platform's side. Otherwise, on ground with open space that is not a
     * ladder under the front edge, the player is pulled back to the edge of the wall, 20 pixels
     * in.
     */
    boolean tryMoveAside(int anim) {
        if (target != null && target.type == 55) {
            if (this.posX + mirrorX(hitBox[2]) > target.posX + target.hitBox[2]) {
                // fixedX - velX >> 8 groups as (fixedX - velX) >> 8, the x before this tick's
                // step, so the pin only counts as new when the player was not already standing at
                // that edge before the step.
                if (this.fixedX - velX >> 8 != target.posX + target.hitBox[2] - mirrorX(hitBox[2])) {
                    this.posX = target.posX + target.hitBox[2] - mirrorX(hitBox[2]);
                    this.fixedX = this.posX << 8;
                    setAnimation(anim);
                    return true;
                }
            } else if (this.posX + mirrorX(hitBox[2]) < target.posX + target.hitBox[0]
                    && this.fixedX - velX >> 8 != target.posX + target.hitBox[0] - mirrorX(hitBox[2])) {
                this.posX = target.posX + target.hitBox[0] - mirrorX(hitBox[2]);
                this.fixedX = this.posX << 8;
                setAnimation(anim);
                return true;
            }
            return false;
        }
        // A type 7 platform never pins, and neither does standing over open space.
        if (target != null && target.type == 7) {
            return false;
        }
        if ((probeTile(0, 1) & ~0x7f) == 0) {
            return false;
        }
        if ((probeTile(hitBox[2], 1) & ~0x7f) == 0 && probeTile(hitBox[2], 1) != 2) {
            // If snapping and stepping back lands where the player was before this tick's
            // velocity, nothing moved; the old position is restored and false returned.
            int savedFixedX = this.fixedX;
            snapToRight();
            setPosition(this.posX - mirrorX(20), posY);
            if (savedFixedX - velX != this.fixedX) {
                setAnimation(anim);
                return true;
            }
            this.fixedX = savedFixedX;
            this.posX = savedFixedX >> 8;
        }
        return false;
    }

    /**
     * Tests three points one pixel past the front edge at the top, middle and bottom. With all
     * open, or on a type 7 platform, 48 resumes as -3. Any blocked point turns 5, 0 and 4 into 7,
     * and 45 and -3 into 48.
     */
    void checkWallAhead() {
        if (target != null && target.type == 7 || (probeTile(hitBox[2] + 1, hitBox[1]) & ~0x7f) == 0
                && (probeTile(hitBox[2] + 1, (hitBox[1] + hitBox[3]) / 2) & ~0x7f) == 0 && (probeTile(hitBox[2] + 1, hitBox[3]) & ~0x7f) == 0) {
            if (animId == 48) {
                setAnimation(-3);
            }
        } else if (animId != 5 && animId != 0) {
            if (animId == 4) {
                setAnimation(7);
            } else if (animId == 45 || animId == -3) {
                setAnimation(48);
            }
        } else {
            setAnimation(7);
        }
    }

    /**
     * Ends in animation 0 and returns true when both top corners are open; otherwise ends in 48
     * and returns false. Callers use it both as a headroom test and to reset the animation.
     */
    boolean checkLedge() {
        setAnimation(0);
        if ((probeTile(hitBox[2] - 1, hitBox[1]) & ~0x7f) == 0 && (probeTile(hitBox[0] + 1, hitBox[1]) & ~0x7f) == 0) {
            return true;
        }
        setAnimation(48);
        return false;
    }

    /**
     * Decides whether the player leaves the ground at an edge. walking is true for the per-tick
     * check while moving and false when a key asks for the drop.
     */
    boolean tryJumpOver(boolean walking) {
        // canDrop holds when the cell directly under the front edge is open and is not a ladder.
        boolean canDrop = (probeTile(hitBox[2], 1) & ~0x7f) == 0 && probeTile(hitBox[2], 1) != 2;
        boolean farDrop = false;
        // On a type 55 platform only its sides matter: past either one the player drops with 30
        // then 72.
        if (target != null && target.type == 55) {
            if (posX + mirrorX(hitBox[2]) > target.posX + target.hitBox[2]) {
                setAnimation(30);
                pendingAction = 72;
                return true;
            }
            if (posX + mirrorX(hitBox[2]) < target.posX + target.hitBox[0]) {
                setAnimation(30);
                pendingAction = 72;
                return true;
            }
            return false;
        }
        if (target != null && (target.type == 7 || target.type == 55)) {
            return false;
        }
        // A key-triggered drop looks 14 pixels further on. It needs a column clear over 70 pixels
        // (traceSteps with -128 returning 0) and a landing tile other than 2, -125, -124 or -1. In
        // -3, 48 or 45 it also tries the same behind, turning round.
        if (!walking) {
            boolean clearAhead = Actor.traceSteps(posX + mirrorX(hitBox[2] + LEDGE_REACH), posY - 10, posX + mirrorX(hitBox[2] + LEDGE_REACH), posY + 60, -128) == 0;
            int aheadTile = probeTile(hitBox[2] + LEDGE_REACH, 1);
            farDrop = clearAhead && aheadTile != 2 && aheadTile != -125 && aheadTile != -124 && aheadTile != -1;
            if (farDrop) {
                posX += mirrorX(LEDGE_REACH);
                canDrop = true;
            } else if (animId == -3 || animId == 48 || animId == 45) {
                boolean clearBehind = Actor.traceSteps(posX + mirrorX(hitBox[0] - LEDGE_REACH), posY, posX + mirrorX(hitBox[0] - LEDGE_REACH), posY + 60, -128) == 0;
                int behindTile = probeTile(hitBox[0] - LEDGE_REACH, 1);
                farDrop = clearBehind && behindTile != 2 && behindTile != -125 && behindTile != -124 && behindTile != -1;
                if (!farDrop) {
                    return false;
                }
                posX -= mirrorX(LEDGE_REACH);
                canDrop = true;
                flipDirection();
            }
        }
        // For a plain edge, farDrop needs 100 clear pixels below the front edge and tiles other
        // than 2, -125, -124 and -1 both under the edge and 14 beyond it.
        if (canDrop) {
            if (!farDrop) {
                boolean clearBelow = Actor.traceSteps(posX + mirrorX(hitBox[2]), posY, posX + mirrorX(hitBox[2]), posY + 100, -128) == 0;
                int aheadTile = probeTile(hitBox[2] + LEDGE_REACH, 1);
                boolean openAhead = clearBelow && aheadTile != 2 && aheadTile != -125 && aheadTile != -124 && aheadTile != -1;
                int edgeTile = probeTile(hitBox[2], 1);
                farDrop = openAhead && edgeTile != 2 && edgeTile != -125 && edgeTile != -124 && edgeTile != -1;
            }
            // The player snaps to the wall and backs 20 pixels to the edge before the drop is
            // chosen.
            snapToRight();
            setPosition(posX - mirrorX(20), posY);
            // Tile 5 past the edge leads to 65 then 83. A floor 21 below steps down with 141, a
            // short drop falls with 30 then 72, and a far drop turns to hang from the edge, 20
            // forward and 56 down, in 16 then -29.
            if (probeTile(hitBox[2] + 1, 1) == 5) {
                setAnimation(65);
                pendingAction = 83;
            } else if (!farDrop) {
                if ((probeTile(hitBox[2] + 1, 21) & ~0x7f) != 0) {
                    setAnimation(141);
                    pendingAction = 0;
                } else {
                    setAnimation(30);
                    pendingAction = 72;
                }
            } else {
                setPosition(posX + mirrorX(20), posY + 56);
                flipDirection();
                playAnimation(16, true, true);
                pendingAction = -29;
            }
            return true;
        }
        return false;
    }

    /**
     * Binds target to the first type 7 or 55 actor in Actor.listActors that overlaps the player,
     * finishing a held type 33 with kind 18 if one was held. The scan is skipped while hanging in
     * 15, -29 or 16. With no match a type 7 target is dropped, and a type 55 target stays.
     */
    public boolean findPlatform(int unused) {
        if (animId != 15 && animId != -29 && animId != 16) {
            int i = 0;
            while (i < Actor.listActors.size()) {
                Actor actor = (Actor) Actor.listActors.elementAt(i);
                if (actor.type != 7 && actor.type != 55 || !overlapsBox(actor)) {
                    i++;
                    continue;
                }
                if (target != null && target.type == 33) {
                    flipDirection();
                    setAnimation(86);
                    pendingAction = 0;
                    target.takeHit(this, 18, 100);
                }
                target = actor;
                return true;
            }
        }
        if (target != null && target.type == 7) {
            target = null;
        }
        return false;
    }

    /**
     * Scans from start toward end in 20-pixel steps at height probeY for tile and returns its
     * world x, or -1. The step count is (end - start) / 20 + 1, so start 0 and end 35 probe 0 and
     * 20.
     */
    private int findTileRow(int start, int end, int probeY, int tile) {
        for (int step = 0; step < (end - start) / 20 + 1; step++) {
            int probeX = start + step * 20;
            if (probeX > end) {
                probeX = end;
            }
            if (probeTile(probeX, probeY) == tile) {
                return posX + mirrorX(probeX);
            }
        }
        return -1;
    }

    /**
     * Sends kind 0 with damage 100 to every active type 33 actor.
     */
    public void hitAllGuards() {
        for (int i = 0; i < Actor.activeActors.size(); i++) {
            Actor actor = (Actor) Actor.activeActors.elementAt(i);
            if (actor.type == 33) {
                actor.takeHit(this, 0, 100);
            }
        }
    }

    /**
     * Searches two grid rows, starting 40 pixels above the origin, and three columns around the
     * player for a ledge. The pattern is an open cell, a blocking cell beside it on the facing
     * side, that cell open above, and the cell two rows below open and not a ladder. jumpTargetX
     * becomes the column centre and jumpTargetY the row top less hitBox[1]. posY 100 checks rows 3
     * and 2.
     */
    private boolean findClimbSpot() {
        for (int row = 0; row < 2; row++) {
            int tileY = (posY - 40) / 20 - row;
            for (int col = 0; col < 3; col++) {
                int tileX = posX / 20 + mirrorX(col - 1);
                if ((GameCanvas.getTile(tileX * 20, tileY * 20) & ~0x7f) == 0
                        && (GameCanvas.getTile((tileX + mirrorX(1)) * 20, tileY * 20) & ~0x7f) != 0
                        && (GameCanvas.getTile((tileX + mirrorX(1)) * 20, (tileY - 1) * 20) & ~0x7f) == 0
                        && (GameCanvas.getTile(tileX * 20, (tileY + 2) * 20) & ~0x7f) == 0 && GameCanvas.getTile(tileX * 20, (tileY + 2) * 20) != 2) {
                    jumpTargetX = tileX * 20 + 10;
                    jumpTargetY = tileY * 20 - hitBox[1];
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Hits the first live type 33 in the same category that the current attack frame overlaps,
     * with a kind picked by animation: 1 for falls and 145, 16 for 67, 70 and 14, 31 for 21 and 2
     * for 52. It returns true after the first hit. In 69 a touched type 51 is set to 5 with 4
     * queued instead.
     */
    public boolean hitTouchingEnemy() {
        for (int i = 0; i < Actor.activeActors.size(); i++) {
            Actor actor = (Actor) Actor.activeActors.elementAt(i);
            if (actor != this) {
                switch (actor.type) {
                    case 33:
                        if (actor.isAlive() && category == actor.category) {
                            int hitKind = -1;
                            if (animId != 53 && animId != 72 && animId != 13 && animId != 63 && animId != 145) {
                                if (animId == 67) {
                                    hitKind = 16;
                                } else if (animId == 70) {
                                    hitKind = 16;
                                } else if (animId == 14) {
                                    hitKind = 16;
                                } else if (animId == 21) {
                                    hitKind = 31;
                                } else if (animId == 52) {
                                    hitKind = 2;
                                }
                            } else {
                                hitKind = 1;
                            }
                            if (hitKind != -1) {
                                loadFrameData();
                                if (actor.overlapsActor(this)) {
                                    // 52 turns the enemy to the player's facing and carries it to
                                    // the player's x.
                                    if (animId != 63 && animId != 72) {
                                        if (animId == 52) {
                                            actor.facingLeft = facingLeft;
                                            actor.setPosition(posX, actor.posY);
                                            GameCanvas.playMusic(3);
                                        }
                                    } else {
                                        // Falls in 63 or 72 count only if they started at or above
                                        // the enemy's top. A fall below STOMP_SPEED with no
                                        // sideways speed bounces 40 up into 88, and a fall at
                                        // STOMP_SPEED or faster deals kind 32.
                                        if (fallStartY > actor.posY + actor.hitBox[1]) {
                                            return false;
                                        }
                                        if (velX == 0 && velY < STOMP_SPEED) {
                                            setAnimation(88);
                                            setPosition(posX, posY - 40);
                                            pendingAction = 0;
                                            settleOnGround();
                                        } else if (velY >= STOMP_SPEED) {
                                            hitKind = 32;
                                        }
                                    }
                                    actor.takeHit(this, hitKind, 100);
                                    return true;
                                }
                            }
                        }
                        break;
                    case 51:
                        if (animId == 69 && overlapsBox(actor)) {
                            actor.setAnimation(5);
                            actor.pendingAction = 4;
                            GameCanvas.playMusic(6);
                            return true;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return false;
    }

    /**
     * Tries one use of a nearby actor and returns true on the first that applies. While holding a
     * type 33 actor the player may only shoot another; otherwise the actor's type picks the
     * action.
     */
    public boolean interactNearby() {
        for (int i = 0; i < Actor.activeActors.size(); i++) {
            Actor actor = (Actor) Actor.activeActors.elementAt(i);
            if (actor != this) {
                if (target != null && target.type == 33) {
                    switch (actor.type) {
                        case 33:
                            // A backward shot needs another live type 33 in the same zone, on the
                            // side facingLeft points away from. It must be more than 12 pixels
                            // away and within the weapon range, with the player at most 10 above
                            // and 40 below it, and with a clear row 40 up between them.
                            if (animId == 38 && actor != target && actor.isAlive() && GameCanvas.getZoneAt(posX, posY) == GameCanvas.getZoneAt(actor.posX, actor.posY)
                                    && posY >= actor.posY - 10 && posY - actor.posY <= 40 && (facingLeft
                                    ? actor.posX - posX > 12 && actor.posX - posX < attackTable[attackMode][1]
                                    : actor.posX - posX < -12 && actor.posX - posX > -attackTable[attackMode][1])) {
                                aimAngle = 90;
                                if (Actor.traceSteps(actor.posX, posY - 40, posX, posY - 40, -128) == 0) {
                                    if (attackMode == 6) {
                                        bufferedAttack = 38;
                                        setAnimation(142);
                                        pendingAction = -32;
                                    } else {
                                        performAttack(38);
                                    }
                                    return true;
                                }
                            }
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (actor.type) {
                        case 25:
                            // A type 25 is picked up: it gets flag 0x40 and animation 3, and the
                            // player plays 33.
                            if (overlapsBox(actor) && target != actor && actor.animId != 3) {
                                actor.flags |= 0x40;
                                actor.setAnimation(3);
                                target = actor;
                                setAnimation(33);
                                pendingAction = 0;
                                return true;
                            }
                            break;
                        case 28:
                        case 67:
                        case 70:
                            // Types 28, 67 and 70 are used when overlapped from standing
                            // animations or those isJumpState lists, except a type 28 with variant
                            // 3. From 10 pixels or more away the player first walks over with 5;
                            // closer, it plays 59 at once.
                            if (!isJumpState() && animId != 0 && animId != 7 && animId != -5 && animId != 6 || !overlapsBox(actor)
                                    || actor.type == 28 && actor.variant == 3) {
                                break;
                            }
                            if (Math.abs(actor.posX - posX) >= 10) {
                                facingLeft = true;
                                if (actor.posX - posX > 0) {
                                    facingLeft = false;
                                }
                                setAnimation(5);
                                pendingAction = 59;
                            } else {
                                setPosition(actor.posX, posY);
                                setAnimation(59);
                            }
                            grabTimer = 0;
                            target = actor;
                            return true;
                        case 30:
                            // A flagged type 30 is grabbed the same way as in handleGroundInput.
                            if ((actor.flags & 0x20) != 0) {
                                posX += mirrorX(140);
                                posY -= 40;
                                if (overlapsBox(actor)) {
                                    grabTimer = 50;
                                    posX -= mirrorX(140);
                                    posY += 40;
                                    actor.flags &= ~8;
                                    actor.velX = 0;
                                    actor.velY = 0;
                                    actor.handleEvent(41, posX, posY, index);
                                    target = actor;
                                    return true;
                                }
                                posX -= mirrorX(140);
                                posY += 40;
                            }
                            break;
                        case 33:
                            if (actor.isAlive() && category == actor.category) {
                                // For a live type 33 in the same category, the player's animation
                                // picks the takedown.
                                if (animId != 58 && animId != -9) {
                                    if (animId == 129) {
                                        // From 129, an enemy 60 pixels down ends the hold with 61
                                        // and drops target.
                                        posY += 60;
                                        if (overlapsBox(actor)) {
                                            setAnimation(61);
                                            pendingAction = 0;
                                            target = null;
                                            posY -= 60;
                                            return true;
                                        }
                                        posY -= 60;
                                    } else if (animId != 19 && animId != -8) {
                                        if (animId == -29) {
                                            // From -29, an enemy at the top of the hitbox 10
                                            // pixels ahead is hit with 21 while the player still
                                            // hangs.
                                            posY += hitBox[1];
                                            posX += mirrorX(10);
                                            if (overlapsBox(actor)) {
                                                posY -= hitBox[1];
                                                posX -= mirrorX(10);
                                                setAnimation(21);
                                                pendingAction = -29;
                                                return true;
                                            }
                                            posY -= hitBox[1];
                                            posX -= mirrorX(10);
                                        } else if (animId == 145) {
                                            // 145 hits with kind 1 when its attack frame overlaps.
                                            loadFrameData();
                                            if (actor.overlapsActor(this)) {
                                                actor.takeHit(this, 1, 100);
                                                return true;
                                            }
                                        } else if (animId != 61 && animId != 145) {
                                            // Most other animations grab a live enemy within
                                            // GRAB_REACH ahead and 5 pixels of height, as in the
                                            // aim stance.
                                            boolean touching = false;
                                            if (!touching) {
                                                posX += mirrorX(GRAB_REACH);
                                                if (overlapsBox(actor)) {
                                                    touching = true;
                                                }
                                                posX -= mirrorX(GRAB_REACH);
                                            }
                                            if (touching && Math.abs(actor.posY - posY) <= 5) {
                                                setAnimation(36);
                                                flipDirection();
                                                pendingAction = 38;
                                                actor.facingLeft = facingLeft;
                                                actor.setPosition(posX, actor.posY);
                                                actor.takeHit(this, 9, 100);
                                                target = actor;
                                                return true;
                                            }
                                        } else {
                                            // In 61, frames below 6 deal kind 2 and later frames
                                            // kind 1.
                                            loadFrameData();
                                            if (actor.overlapsActor(this)) {
                                                if (frameIndex < 6 && animId == 61) {
                                                    actor.takeHit(this, 2, 100);
                                                    GameCanvas.playMusic(3);
                                                    return true;
                                                }
                                                actor.takeHit(this, 1, 100);
                                                return true;
                                            }
                                        }
                                    } else {
                                        // On a ladder in 19 or -8, an enemy that overlaps a box 10
                                        // pixels higher while the player is more than 20 pixels
                                        // below it gets kind 12, and the player plays 20.
                                        posY -= 10;
                                        if (overlapsBox(actor) && posY - actor.posY > 20) {
                                            setAnimation(20);
                                            pendingAction = -8;
                                            actor.takeHit(this, 12, 100);
                                            posY += 10;
                                            return true;
                                        }
                                        posY += 10;
                                    }
                                } else {
                                    // From 58 or -9, an enemy more than 20 pixels below the
                                    // player, overlapping a box 60 lower, with open cells under
                                    // both bottom corners, is taken with 52 then 58. The standing
                                    // hitbox is loaded for the test and restored after it.
                                    posY += 60;
                                    loadHitBox(0, 0);
                                    if (overlapsBox(actor) && posY + 20 < actor.posY && (probeTile(hitBox[0], hitBox[3]) & ~0x7f) == 0
                                            && (probeTile(hitBox[2], hitBox[3]) & ~0x7f) == 0) {
                                        setAnimation(52);
                                        pendingAction = 58;
                                        posY -= 60;
                                        loadHitBox();
                                        return true;
                                    }
                                    posY -= 60;
                                    loadHitBox();
                                }
                            }
                            // In 96 an enemy 40 above gets kind 12 while the player plays 20 then
                            // 96.
                            if (actor.isAlive() && animId == 96) {
                                posY -= 40;
                                if (overlapsBox(actor)) {
                                    setAnimation(20);
                                    pendingAction = 96;
                                    actor.takeHit(this, 12, 100);
                                    posY += 40;
                                    return true;
                                }
                                posY += 40;
                                break;
                            }
                            // In -16 an overlapped enemy is pulled to the player's x and takes 35
                            // damage of kind 8 while the player plays 26.
                            if (actor.isAlive() && animId == -16 && overlapsBox(actor)) {
                                actor.setPosition(posX, actor.posY);
                                setAnimation(26);
                                pendingAction = -16;
                                ((Monster) actor).takeHit(this, 8, 35);
                                return true;
                            }
                            break;
                        case 40:
                            // A type 40 is grabbed from standing animations or those isJumpState
                            // lists. The player takes its facing and x and plays 68 then -28 when
                            // it is in 4, else 57 then 128; the actor is deactivated and flagged
                            // 0x40.
                            if (animId != 0 && animId != 7 && animId != -5 && animId != 6 && !isJumpState() || !overlapsBox(actor)) {
                                break;
                            }
                            facingLeft = actor.facingLeft;
                            setPosition(actor.posX, posY);
                            if (actor.animId == 4) {
                                setAnimation(68);
                                pendingAction = -28;
                            } else {
                                setAnimation(57);
                                pendingAction = 128;
                            }
                            target = actor;
                            actor.deactivate(false);
                            actor.flags |= 0x40;
                            return true;
                        default:
                            break;
                    }
                }
            }
        }
        return false;
    }

    /**
     * For mask 4104 or 8224, probes one pixel beyond the chosen side at head height, and when it
     * matches tile plays anim with the sign of velX set to match and queues next. When tile has no
     * bits above 0x7f, an open cell also passes.
     */
    public void tryRunMove(int anim, int next, int tile) {
        if (GameCanvas.isHeldOrPressed(4104)) {
            int probeX = hitBox[0] - 1;
            if (facingLeft) {
                probeX = hitBox[2] + 1;
            }
            if ((tile & ~0x7f) == 0 && (probeTile(probeX, hitBox[1]) & ~0x7f) == 0 || probeTile(probeX, hitBox[1]) == tile) {
                setAnimation(anim);
                velX = -Math.abs(velX);
                this.pendingAction = next;
            }
        } else if (GameCanvas.isHeldOrPressed(8224)) {
            int probeX = hitBox[2] + 1;
            if (facingLeft) {
                probeX = hitBox[0] - 1;
            }
            if ((tile & ~0x7f) == 0 && (probeTile(probeX, hitBox[1]) & ~0x7f) == 0 || probeTile(probeX, hitBox[1]) == tile) {
                setAnimation(anim);
                velX = Math.abs(velX);
                this.pendingAction = next;
            }
        }
    }

    /**
     * Requires the tile at head height to equal tile. With 12328 held, which is 4104 | 8224, the
     * facing follows 4104, and anim plays with next queued if the head cell ahead is also that
     * tile.
     */
    public void tryDuck(int anim, int next, int tile) {
        if (probeTile(0, hitBox[1]) != tile) {
            return;
        }
        if (GameCanvas.isHeldOrPressed(12328)) {
            facingLeft = GameCanvas.isHeldOrPressed(4104);
            if (probeTile(hitBox[2] + 1, hitBox[1]) == tile) {
                setAnimation(anim);
                this.pendingAction = next;
            }
        }
    }

    /**
     * With 4104 or 8224 held (12328 is their union), plays back when the key disagrees with
     * facingLeft and forward when it agrees, then queues next.
     */
    public void updateHorizontalKeys(int back, int forward, int next) {
        if (GameCanvas.isHeldOrPressed(12328)) {
            if (facingLeft != GameCanvas.isHeldOrPressed(4104)) {
                setAnimation(back);
            } else {
                setAnimation(forward);
            }
            this.pendingAction = next;
        }
    }

    /**
     * Moves the player for the tick. stepMovement is chosen before the base Actor.moveActor runs:
     * off in 18 and 113, off when the player is crushed, and on a type 7 platform on only when
     * turned against it in 11 to 13.
     */
    public void moveActor() {
        stepMovement = true;
        if (animId == 18 || animId == 113) {
            stepMovement = false;
        }
        // Tile 1 anywhere in the body column sets health to 0 unless the player hangs in 15, -29
        // or 16.
        if (Actor.traceSteps(posX + (hitBox[0] + hitBox[2]) / 2, posY + hitBox[1], posX + (hitBox[0] + hitBox[2]) / 2, posY + hitBox[3], 1) == 1 && animId != 15
                && animId != -29 && animId != 16) {
            health = 0;
            stepMovement = false;
        }
        if (target != null && target.type == 7) {
            if (facingLeft != target.facingLeft && (animId == 11 || animId == 12 || animId == 13)) {
                stepMovement = true;
            } else {
                stepMovement = false;
            }
        }
        // Only type 1 in a non-negative animation or in 93 gets the base movement.
        if (type == 1 && (animId >= 0 || animId == 93)) {
            super.moveActor();
        }
        // Having left a type 7 platform this tick, the velocity step is undone and redone with
        // stepMovement on, and in 49 the player settles onto the ground.
        if (target != null && target.type == 7 && !findPlatform(0)) {
            stepMovement = true;
            fixedX -= velX;
            fixedY -= velY;
            super.moveActor();
            if (animId == 49) {
                settleOnGround();
            }
        }
        // 74 and 18 travel along tile 4, -125 or -124 at the front head corner; when it runs out
        // the player snaps to the edge and stops in -7 or 96.
        if ((animId == 74 || animId == 18) && velX != 0) {
            int tile = probeTile(hitBox[2], hitBox[1]);
            if (tile != 4 && tile != -125 && tile != -124) {
                if (velX > 0) {
                    snapToWall();
                } else {
                    snapToLeft();
                }
                if (animId == 74) {
                    setAnimation(-7);
                } else if (animId == 18) {
                    setAnimation(96);
                }
            }
        }
        // When the head leaves tile 4, 51 aligns the leading edge to the last pixel of its grid
        // cell: with mirrorX(edge) 10 and posX 47 moving forward, (10 + 47) % 20 + 1 = 18 is
        // subtracted, giving 29.
        if (animId == 51) {
            if (velX > 0) {
                byte edge = hitBox[2];
                if (facingLeft) {
                    edge = hitBox[0];
                }
                if (probeTile(edge, hitBox[1]) != 4) {
                    posX -= (mirrorX(edge) + posX) % 20 + 1;
                    fixedX = posX << 8;
                    setAnimation(58);
                }
            } else if (velX < 0) {
                byte edge = hitBox[0];
                if (facingLeft) {
                    edge = hitBox[2];
                }
                if (probeTile(edge, hitBox[1]) != 4) {
                    if (edge + posX > 0) {
                        posX += 20 - (mirrorX(edge) + posX) % 20;
                    } else {
                        posX += Math.abs(edge + posX) % 20;
                    }
                    fixedX = posX << 8;
                    setAnimation(58);
                }
            }
        }
        // paletteIndex changes only when needed, and only type 1 updates the HUD.
        int iconOffset = !isFloating() && getSurfaceState() != 1 ? 0 : 1;
        if (hudState + iconOffset != paletteIndex) {
            paletteIndex = hudState + iconOffset;
            if (type == 1) {
                GameCanvas.setHud(1, paletteIndex, 0);
            }
        }
    }

    public boolean isAlive() {
        return health > 0;
    }

    /**
     * Knockback for kind 22. In carry mode a dead player plays 39; otherwise 34 plays and any
     * carried target is released 16 pixels ahead inside a 96 by 84 box, activated with timer 5.
     * Velocity is 512 away from the attacker on each axis where the positions differ, and
     * stateTimer restarts.
     */
    public void bounceOff(Actor attacker) {
        if (wantsClimb && health <= 0) {
            setAnimation(39);
        } else {
            setAnimation(34);
            if (wantsClimb && target != null) {
                // Drop the carried actor next to the player
                int dropX = posX + swimReach;
                target.setPosition(dropX, posY);
                target.flags &= ~0x40;
                target.flags &= ~0x80;
                target.left = dropX - swimReach * 3;
                target.top = posY - 42;
                target.right = dropX + swimReach * 3;
                target.bottom = posY + 42;
                target.activate();
                target.timer = 5;
                target = null;
            }
            wantsClimb = false;
        }
        if (posX > attacker.posX) {
            velX = KNOCKBACK_SPEED;
        } else if (posX < attacker.posX) {
            velX = -KNOCKBACK_SPEED;
        }
        if (this.posY > attacker.posY) {
            velY = KNOCKBACK_SPEED;
        } else if (this.posY < attacker.posY) {
            velY = -KNOCKBACK_SPEED;
        }
        stateTimer = 0;
    }

    /**
     * Input for the flag 0x20 path. Transitions run only when animDone or in the listed
     * animations.
     */
    public void handleSwimInput() {
        if (animDone || animId == 1 || animId == 11 || animId == 12 || animId == 34 || animId == 13 || animId == 32 || animId == 32) {
            // Velocities are captured before setAnimation so the branches below can restore them.
            int savedVelX = this.velX;
            int savedVelY = this.velY;
            if (pendingAction != -1) {
                switch (animId) {
                    // When 0 ends the player turns round, and when 3 or 36 ends resetSwimState
                    // runs and the level ends with code 6.
                    case 0:
                        facingLeft = !facingLeft;
                        break;
                    case 3:
                    case 36:
                        resetSwimState();
                        GameCanvas.endLevel(6);
                        break;
                    default:
                        break;
                }
                setAnimation(pendingAction);
                if (animId == 32) {
                    this.velX = savedVelX;
                }
                // Starting a chase steers straight at target: velX is 768, three pixels per tick,
                // and velY is chosen so both axes arrive together. Example: target 30 pixels right
                // and 15 up gives steps 10 and velY -(15 / 10 << 8) = -256; integer division drops
                // the remainder.
                if (chasing) {
                    if (target.posX < posX) {
                        this.velX = -768;
                    } else if (target.posX > posX) {
                        this.velX = 768;
                    } else {
                        this.velX = 0;
                    }
                    if (this.velX != 0) {
                        int steps = (target.posX - posX) / (this.velX >> 8);
                        if (posY > target.posY && steps != 0) {
                            this.velY = -((posY - target.posY) / steps << 8);
                        } else if (posY < target.posY && steps != 0) {
                            this.velY = (target.posY - posY) / steps << 8;
                        } else {
                            this.velY = 0;
                        }
                    }
                    accelX = 0;
                    accelY = 0;
                } else if (pendingAction == 1) {
                    // Without a chase, the queued animation sets the starting speed: 1 moves at
                    // 767 toward the facing, 11 at velY -769 and 12 at 769, and 32 keeps the old
                    // velX.
                    this.velX = mirrorX(767);
                } else if (pendingAction == 11) {
                    this.velY = -769;
                } else if (pendingAction == 12) {
                    this.velY = 769;
                } else if (pendingAction == 32) {
                    this.velX = savedVelX;
                }
            }
            switch (animId) {
                case -10:
                    setAnimation(18);
                    break;
                case 1:
                case 11:
                case 12:
                    pendingAction = -1;
                    if (chasing) {
                        chaseTarget();
                        return;
                    }
                    if (wantsClimb) {
                        setAnimation(32);
                        this.velY = 0;
                        this.velX = driftSpeed << 8;
                        return;
                    }
                    // Mask 4104 while facingLeft moves with a speed of at least 769 in that
                    // direction, steered by swimAngle if it is set; while facing the other way the
                    // player turns through 0. With holdLeft the speed is at least 64, and a push
                    // of the other sign adds accelX up to a cap of 685.
                    if (GameCanvas.isHeldOrPressed(4104)) {
                        movingHorizontally = true;
                        movingVertically = false;
                        if (animId != 1) {
                            setAnimation(1);
                        }
                        if (this.velX <= 0 && this.velX > -769) {
                            this.velX = -769;
                        }
                        if (swimAngle > 0) {
                            steerSwim(true);
                            break;
                        }
                        if (facingLeft) {
                            this.velY = savedVelY;
                            accelX = -swimAccel(this.velX);
                            accelY = 0;
                            if (holdLeft && this.velX > -64) {
                                this.velX = -64;
                            } else if (holdLeft && dirInput > 0) {
                                this.velX += accelX;
                                if (this.velX < -685) {
                                    this.velX = -685;
                                }
                            }
                        } else {
                            setAnimation(0);
                            pendingAction = 1;
                        }
                        // The other axis is damped each tick while moving this way.
                        decelerate(false);
                        break;
                    }
                    if (GameCanvas.isHeldOrPressed(8224)) {
                        movingHorizontally = true;
                        movingVertically = false;
                        if (animId != 1) {
                            setAnimation(1);
                        }
                        if (this.velX >= 0 && this.velX < 769) {
                            this.velX = 769;
                        }
                        if (swimAngle > 0) {
                            steerSwim(false);
                            break;
                        }
                        if (!facingLeft) {
                            this.velY = savedVelY;
                            accelY = 0;
                            accelX = swimAccel(this.velX);
                            if (holdLeft && this.velX < 64) {
                                this.velX = 64;
                            } else if (holdLeft && dirInput < 0) {
                                this.velX += accelX;
                                if (this.velX > 685) {
                                    this.velX = 685;
                                }
                            }
                        } else {
                            setAnimation(0);
                            pendingAction = 1;
                        }
                        decelerate(false);
                        break;
                    }
                    // Vertical masks set the speed to at least 769 in that direction and
                    // accelerate with swimAccel; holdRight and dirInput apply as in the horizontal
                    // case.
                    if (GameCanvas.isHeldOrPressed(16386)) {
                        movingVertically = true;
                        movingHorizontally = false;
                        if (animId != 11) {
                            setAnimation(11);
                        }
                        if (this.velY > -769) {
                            this.velY = -769;
                        }
                        accelY = -swimAccel(this.velY);
                        this.velX = savedVelX;
                        if (holdRight && this.velY > -64) {
                            this.velY = -64;
                        } else if (holdRight && dirInput > 0) {
                            this.velY += accelY;
                            if (this.velY < -685) {
                                this.velY = -685;
                            }
                        }
                        decelerate(true);
                        break;
                    }
                    if (GameCanvas.isHeldOrPressed(32896)) {
                        movingVertically = true;
                        movingHorizontally = false;
                        if (animId != 12) {
                            setAnimation(12);
                        }
                        if (this.velY < 769) {
                            this.velY = 769;
                        }
                        this.velX = savedVelX;
                        accelY = swimAccel(this.velY);
                        if (holdRight && this.velY < 64) {
                            this.velY = 64;
                        } else if (holdRight && dirInput < 0) {
                            this.velY += accelY;
                            if (this.velY > 685) {
                                this.velY = 685;
                            }
                        }
                        decelerate(true);
                        break;
                    }
                    // Fire makes an enemy found by findEnemyAhead the target and starts the chase
                    // if it faces the same way or is in front. Otherwise, when canAct is set and
                    // Actor.lockFlag is clear, a shot is spawned at findShotTarget's choice and
                    // canAct stays clear until the reload ends. A wall ahead at body top queues 13
                    // instead of 1.
                    if (GameCanvas.isHeldOrPressed(65552)) {
                        boolean blocked = true;
                        if ((probeTile(swimReach, -BODY_HEIGHT) & ~0x7f) == 0) {
                            blocked = false;
                        }
                        if (target == null) {
                            Actor found = findEnemyAhead(SEARCH_RANGE_X, SEARCH_OFFSET, SEARCH_RANGE_ABOVE, SEARCH_RANGE_BELOW);
                            if (found != null && found.type == 33) {
                                target = found;
                            }
                        }
                        if (target != null && target.type == 33 && (facingLeft == target.facingLeft || facingLeft && target.posX < posX || !facingLeft && target.posX > posX)) {
                            chasing = true;
                            stateTimer = 0;
                            pendingAction = 1;
                            return;
                        }
                        if (canAct && !Actor.lockFlag) {
                            canAct = false;
                            setAnimation(2);
                            Actor.spawnFrom(this, findShotTarget());
                            GameCanvas.playMusic(4);
                        }
                        if (blocked) {
                            pendingAction = 13;
                            break;
                        }
                        pendingAction = 1;
                        break;
                    }
                    // With no key, both axes are damped except where a current holds; when fully
                    // still, with no current and an open cell 19 below, the player plays 20.
                    if (!holdLeft) {
                        decelerate(true);
                    }
                    if (!holdRight) {
                        decelerate(false);
                    }
                    if (this.velY == 0 && this.velX == 0 && accelX == 0 && accelY == 0 && !Actor.lockFlag && !holdLeft && !holdRight
                            && (probeTile(0, 19) & ~0x7f) == 0) {
                        setAnimation(20);
                    }
                    break;
                case 2:
                    setAnimation(1);
                    break;
                case 7:
                    setAnimation(3);
                    pendingAction = -2;
                    break;
                case 13:
                    // 13 works like the moving case, but turns with turnOrDash, dashes vertically,
                    // and starts a chase with 21 when more than 8 pixels from target.
                    if (chasing) {
                        chaseTarget();
                        return;
                    }
                    if (wantsClimb) {
                        setAnimation(32);
                        this.velY = 0;
                        this.velX = driftSpeed << 8;
                        return;
                    }
                    if (GameCanvas.isHeldOrPressed(4104)) {
                        turnOrDash(true);
                        break;
                    }
                    if (GameCanvas.isHeldOrPressed(8224)) {
                        turnOrDash(false);
                        break;
                    }
                    if (GameCanvas.isHeldOrPressed(16386)) {
                        dashVertical(true);
                        break;
                    }
                    if (GameCanvas.isHeldOrPressed(32896)) {
                        dashVertical(false);
                        break;
                    }
                    if (GameCanvas.isHeldOrPressed(65552)) {
                        if (target == null) {
                            Actor found = findEnemyAhead(SEARCH_RANGE_X, SEARCH_OFFSET, SEARCH_RANGE_ABOVE, SEARCH_RANGE_BELOW);
                            if (found != null && found.type == 33) {
                                target = found;
                            }
                        }
                        if (target != null && target.type == 33 && (facingLeft == target.facingLeft || facingLeft && target.posX < posX || !facingLeft && target.posX > posX)) {
                            chasing = true;
                            stateTimer = 0;
                            if (Math.abs(target.posX - posX) > 8) {
                                setAnimation(21);
                                pendingAction = 1;
                                break;
                            }
                            pendingAction = 13;
                            break;
                        }
                        if (canAct && !Actor.lockFlag) {
                            canAct = false;
                            setAnimation(14);
                            GameCanvas.playMusic(4);
                            Actor.spawnFrom(this, findShotTarget());
                        }
                        pendingAction = 13;
                        break;
                    }
                    // The player stays in 13 while still or facing a wall at body top, unless
                    // Actor.lockFlag is set; otherwise 1 resumes.
                    if ((this.velX == 0 && this.velY == 0 || (probeTile(swimReach, -BODY_HEIGHT) & ~0x7f) != 0) && !Actor.lockFlag) {
                        break;
                    }
                    setAnimation(1);
                    break;
                case 18:
                case 24:
                    // The end of 18 or 24 finishes the chase: target takes kind 24 from itself,
                    // and the player returns to 13.
                    setAnimation(13);
                    target.takeHit(target, 24, 100);
                    target = null;
                    chasing = false;
                    break;
                case 20:
                    setAnimation(13);
                    break;
                case 32:
                    // In carry mode a player facing left is turned to clear facingLeft first, and
                    // the tick ends there.
                    if (facingLeft) {
                        facingLeft = false;
                        return;
                    }
                    movingVertically = false;
                    movingHorizontally = false;
                    // Vertical keys move at up to 1370 with acceleration 256; holdRight and
                    // dirInput behave as in the moving case.
                    if (GameCanvas.isHeldOrPressed(16386)) {
                        movingVertically = true;
                        if (this.velY > 0 && !holdRight) {
                            this.velY = 0;
                        }
                        accelY = -256;
                        if (holdRight) {
                            if (this.velY > -64) {
                                this.velY = -64;
                            }
                            if (dirInput > 0) {
                                this.velY += accelY;
                                if (this.velY < -1370) {
                                    this.velY = -1370;
                                }
                            }
                        }
                    } else if (GameCanvas.isHeldOrPressed(32896)) {
                        movingVertically = true;
                        if (this.velY < 0 && !holdRight) {
                            this.velY = 0;
                        }
                        accelY = 256;
                        if (holdRight) {
                            if (this.velY < 64) {
                                this.velY = 64;
                            }
                            if (dirInput < 0) {
                                this.velY += accelY;
                                if (this.velY > 1370) {
                                    this.velY = 1370;
                                }
                            }
                        }
                    } else if (GameCanvas.isHeldOrPressed(4104)) {
                        // Mask 4104 brakes toward driftSpeed but never below it, while 8224
                        // accelerates.
                        if (this.velX > driftSpeed << 8) {
                            accelX = -256;
                        } else {
                            this.velX = driftSpeed << 8;
                            accelX = 0;
                        }
                        accelY = 0;
                        decelerate(false);
                        movingHorizontally = true;
                    } else if (GameCanvas.isHeldOrPressed(8224)) {
                        accelX = 256;
                        accelY = 0;
                        decelerate(false);
                        movingHorizontally = true;
                    } else if (GameCanvas.isHeldOrPressed(65552)) {
                        // Fire shoots from 33 and returns to 32, keeping velX.
                        if (canAct) {
                            canAct = false;
                            setAnimation(33);
                            pendingAction = 32;
                            this.velX = savedVelX;
                            GameCanvas.playMusic(4);
                            Actor.spawnFrom(this, findShotTarget());
                        }
                    } else {
                        decelerate(false);
                    }
                    // With a horizontal current and no swim angle the speed is set directly: with
                    // a positive push it is carrySpeed while 4104 is held and boostSpeed
                    // otherwise, and without one it is driftSpeed. Without a current or a
                    // horizontal key, acceleration moves the speed toward carrySpeed.
                    if (holdLeft && swimAngle == 0) {
                        accelX = 0;
                        if (dirInput > 0) {
                            if (GameCanvas.isHeldOrPressed(4104)) {
                                this.velX = carrySpeed << 8;
                            } else {
                                this.velX = boostSpeed << 8;
                            }
                        } else if (dirInput <= 0) {
                            this.velX = driftSpeed << 8;
                        }
                    } else if (!movingHorizontally) {
                        if (this.velX > carrySpeed << 8) {
                            accelX = -256;
                        } else {
                            accelX = 256;
                        }
                    }
                    movingHorizontally = true;
                    break;
                case 34:
                case 39:
                    // 34 and 39 wait 6 ticks while damping, then at 0 health die into 36 or 3 with
                    // -2 queued, or else resume in 13.
                    if (++stateTimer < 6) {
                        decelerate(true);
                        decelerate(false);
                        break;
                    }
                    stateTimer = 0;
                    if (health <= 0) {
                        if (wantsClimb) {
                            setAnimation(36);
                        } else {
                            setAnimation(3);
                        }
                        pendingAction = -2;
                        break;
                    }
                    setAnimation(13);
                    break;
                default:
                    break;
            }
        }
        // stateTimer is shared by the reload, the chase timeout and the hurt delay in case 34/39.
        // bounceOff and the chase start reset it, which also restarts a reload in progress.
        if (!canAct) {
            // Shot reload bar
            stateTimer++;
            // The reload lasts 30 ticks. For 10 ticks the bar stays empty. It then fills as (stateTimer
            // - 8) >> 1: stateTimer 10 shows 1 and stateTimer 28 shows 10. At 30 it is full and canAct
            // returns.
            if (stateTimer < 10) {
                GameCanvas.setHud(11, 0, 10);
                GameCanvas.setHud(3, 0, 4);
            } else if (stateTimer < 30) {
                GameCanvas.setHud(11, stateTimer - 10 + 2 >> 1, 10);
                GameCanvas.setHud(3, 0, 4);
            } else {
                stateTimer = 0;
                canAct = true;
                GameCanvas.setHud(11, 10, 10);
            }
        }
    }

    /**
     * A key toward the other side only turns; a key toward the facing side dashes with 21 then 1
     * at mirrorX(768) + 1.
     */
    public void turnOrDash(boolean left) {
        if (facingLeft != left) {
            facingLeft = !facingLeft;
        } else {
            setAnimation(21);
            pendingAction = 1;
            velX = mirrorX(768) + 1;
        }
    }

    /**
     * Dashes vertically with 21, queuing 11 at -767 or 12 at 769.
     */
    public void dashVertical(boolean up) {
        setAnimation(21);
        if (up) {
            pendingAction = 11;
            velY = -767;
        } else {
            pendingAction = 12;
            velY = 769;
        }
    }

    /**
     * Against the facing it turns through 0. Along it, the acceleration follows swimAngle, and for
     * the left side swimAngle itself is increased by 180 on each such call. swimAccel is taken
     * from each axis' speed separately.
     */
    public void steerSwim(boolean left) {
        if (facingLeft != left) {
            setAnimation(0);
            pendingAction = 1;
        } else {
            if (left) {
                swimAngle += 180;
            }
            int sin = GameCanvas.sinCos(swimAngle, true);
            int cos = GameCanvas.sinCos(swimAngle, false);
            accelX = swimAccel(velX) * cos >> 8;
            accelY = -(swimAccel(velY) * sin >> 8);
        }
    }

    /**
     * Brakes one axis by SWIM_FRICTION and clears its acceleration; true selects velX and false
     * velY. A speed under 64 then snaps to 0 unless holdLeft, for x, or holdRight, for y, is set.
     * Example: velX 100 becomes 36 and then snaps to 0 in the same call.
     */
    public void decelerate(boolean horizontal) {
        if (horizontal) {
            if (velX > 0) {
                accelX = 0;
                velX -= SWIM_FRICTION;
            } else if (velX < 0) {
                accelX = 0;
                velX += SWIM_FRICTION;
            }
            if (Math.abs(velX) < SWIM_FRICTION && !holdLeft) {
                velX = 0;
            }
        } else {
            if (velY > 0) {
                accelY = 0;
                velY -= SWIM_FRICTION;
            } else if (velY < 0) {
                accelY = 0;
                velY += SWIM_FRICTION;
            }
            if (Math.abs(velY) < SWIM_FRICTION && !holdRight) {
                velY = 0;
            }
        }
    }

    /**
     * Clears the chase, currents, lanes and swim angle and allows a shot again.
     */
    public void resetSwimState() {
        canAct = true;
        swimAngle = 0;
        holdLeft = false;
        holdRight = false;
        dirInput = 0;
        pushTicks = 0;
        chasing = false;
        laneWidth = 0;
        pathEnd = 0;
        pathStart = 0;
        laneLeftX = 0;
        laneRightX = 0;
        swimFlags = 0;
    }

    /**
     * Returns the first active type 33 without flag 0x40 within rangeX horizontally, on the facing
     * side or level with the player, and not in 22 or 23. The player must be at most rangeAbove
     * above it and rangeBelow below it.
     */
    public Actor findEnemyAhead(int rangeX, int offset, int rangeAbove, int rangeBelow) {
        for (int i = 0; i < Actor.activeActors.size(); i++) {
            Actor actor = (Actor) Actor.activeActors.elementAt(i);
            if (actor.type == 33 && (actor.flags & 0x40) == 0) {
                if (this.posY <= actor.posY + rangeBelow && Math.abs(actor.posX - this.posX) <= rangeX && this.posY >= actor.posY - rangeAbove
                        && (!facingLeft && this.posX <= actor.posX || facingLeft && this.posX >= actor.posX) && actor.animId != 23 && actor.animId != 22) {
                    return actor;
                }
            }
        }
        return null;
    }

    /**
     * On contact, head-on (opposite facing) deals kind 23 and plays 18 with target 10 ahead, while
     * from behind it plays 24 with target 20 ahead. Without contact stateTimer counts up, and past
     * 20 the chase ends.
     */
    public void chaseTarget() {
        if (overlapsBox(target)) {
            if (facingLeft != target.facingLeft) {
                target.takeHit(target, 23, 100);
                setAnimation(18);
                target.setPosition(posX + mirrorX(10), posY);
            } else {
                setAnimation(24);
                target.setPosition(posX + mirrorX(20), posY);
            }
            stateTimer = 0;
        } else {
            stateTimer++;
            if (stateTimer > 20) {
                chasing = false;
                target = null;
            }
        }
    }

    /**
     * Picks a target in front within 15 degrees of angle 0 or 360, or of 180 when facing left.
     * Types 33, 8 and 5, and type 10 in animation 4, qualify; the aim point is the box centre in
     * animation 1 and otherwise 8 pixels above the origin. A later candidate replaces the choice
     * if it is type 5 or 10, type 8 unless a type 5 is held, or type 33 unless a type 8 is held.
     */
    public Actor findShotTarget() {
        int best = -1;
        for (int i = 0; i < Actor.activeActors.size(); i++) {
            Actor actor = (Actor) Actor.activeActors.elementAt(i);
            if (actor.type == 33 || actor.type == 8 || actor.type == 10 && actor.animId == 4 || actor.type == 5) {
                int centerX = actor.posX + (actor.hitBox[0] + actor.hitBox[2]) / 2;
                int centerY;
                if (animId == 1) {
                    centerY = actor.posY + (actor.hitBox[1] + actor.hitBox[3]) / 2;
                } else {
                    centerY = actor.posY - 8;
                }
                int angle = GameCanvas.angleOf(centerX - posX, centerY - posY);
                if ((angle <= AIM_TOLERANCE || Math.abs(angle - 360) <= AIM_TOLERANCE || facingLeft && Math.abs(angle - 180) <= AIM_TOLERANCE)
                        && (facingLeft && actor.posX < this.posX || !facingLeft && actor.posX > this.posX)) {
                    if (actor.type == 5) {
                        best = actor.index;
                    } else if (actor.type == 8) {
                        if (best == -1) {
                            best = actor.index;
                        } else if (Actor.actors[best].type != 5) {
                            best = actor.index;
                        }
                    } else if (actor.type == 33) {
                        if (best == -1) {
                            best = actor.index;
                        } else if (Actor.actors[best].type != 8) {
                            best = actor.index;
                        }
                    } else {
                        best = actor.index;
                    }
                }
            }
        }
        if (best != -1) {
            return Actor.actors[best];
        }
        return null;
    }

    /**
     * Integrates velocity for the flag 0x20 path and resolves walls. The speed cap is 1370
     * normally, and boostSpeed or carrySpeed << 8 while wantsClimb is set. With swimAngle set, the
     * velocity is rebuilt from the angle; otherwise each axis accelerates and is clamped.
     */
    public void applyPhysics() {
        if (!bouncing) {
            int maxSpeed;
            if (wantsClimb) {
                if (!GameCanvas.isHeldOrPressed(8224) && !holdLeft && !boosting) {
                    maxSpeed = carrySpeed << 8;
                } else {
                    maxSpeed = boostSpeed << 8;
                }
            } else {
                maxSpeed = 1370;
            }
            if (swimAngle > 0) {
                velX += accelX;
                velY += accelY;
                boolean applySpeed = true;
                if (!wantsClimb) {
                    if (accelY != 0 && !facingLeft && movingHorizontally) {
                        // Moving sideways near laneLeftX while not facingLeft, or near laneRightX
                        // while facingLeft, within laneWidth read from Actor.player, zeroes velY
                        // and skips the angle projection.
                        if (Actor.player.laneWidth != 0 && Math.abs(posX - laneLeftX) < Actor.player.laneWidth) {
                            velY = 0;
                            applySpeed = false;
                        }
                    } else if (accelY != 0 && facingLeft && movingHorizontally) {
                        if (Actor.player.laneWidth != 0 && Math.abs(posX - laneRightX) < Actor.player.laneWidth) {
                            velY = 0;
                            applySpeed = false;
                        }
                    }
                }
                if (applySpeed) {
                    // swimSpeed is the vector length from GameCanvas.isqrt, capped at three
                    // quarters of maxSpeed, 1370 * 3 / 4 = 1027. It is then split along swimAngle,
                    // and each axis takes the sign of its acceleration.
                    int squareX = velX * velX;
                    int squareY = velY * velY;
                    if (squareX + squareY > 0) {
                        swimSpeed = GameCanvas.isqrt(squareX + squareY);
                    } else {
                        swimSpeed = 0;
                    }
                    if (swimSpeed >= maxSpeed * 3 / 4) {
                        swimSpeed = maxSpeed * 3 / 4;
                    }
                    int sin = GameCanvas.sinCos(swimAngle, true);
                    int cos = GameCanvas.sinCos(swimAngle, false);
                    if (accelX > 0) {
                        velX = Math.abs(cos) * swimSpeed >> 8;
                    } else if (accelX < 0) {
                        velX = -(Math.abs(cos) * swimSpeed >> 8);
                    }
                    if (accelY > 0) {
                        velY = Math.abs(sin) * swimSpeed >> 8;
                    } else if (accelY < 0) {
                        velY = -(Math.abs(sin) * swimSpeed >> 8);
                    }
                }
            } else {
                swimSpeed = 0;
                if (wantsClimb) {
                    // Carry mode adds accelX only every pushRate ticks, and a pushRate of 0 adds
                    // none.
                    stepCounter++;
                    if (pushRate > 0 && stepCounter % pushRate == 0) {
                        velX += accelX;
                        stepCounter = 0;
                    }
                } else {
                    velX += accelX;
                }
                if (velX > maxSpeed) {
                    velX = maxSpeed;
                } else if (velX < -maxSpeed) {
                    velX = -maxSpeed;
                }
                velY += accelY;
                if (velY > maxSpeed) {
                    velY = maxSpeed;
                } else if (velY < -maxSpeed) {
                    velY = -maxSpeed;
                }
            }
        } else {
            // While bouncing, acceleration is skipped for BOUNCE_TICKS ticks and velX is damped.
            timer++;
            decelerate(true);
            if (timer >= BOUNCE_TICKS) {
                bouncing = false;
                timer = 0;
            }
        }
        int reach = wantsClimb ? CARRY_REACH : swimReach;
        boolean stepped = false;
        boolean climbed = false;
        int climbSpeed = wantsClimb ? 2 : SWIM_CLIMB_SPEED;
        // Step up or down small ledges while swimming horizontally
        if (movingHorizontally && ((probeTile(reach, -BODY_HEIGHT) & ~0x7f) != 0 && probeTile(reach, -BODY_HEIGHT) != -126
                || (probeTile(reach, 0) & ~0x7f) != 0 && probeTile(reach, 0) != -126)) {
            // rise probes in 4-pixel steps, 8 past the reach, for the first open cell at growing
            // y, giving up at 40. An opening at 4 to 20 with room above it sets velY to climbSpeed
            // << 8 and stops x; the drop loop does the same toward negative y with a negative
            // speed.
            int rise = 0;
            if ((probeTile(reach + 6, 0) & ~0x7f) != 0 || (probeTile(reach + 6, -BODY_HEIGHT) & ~0x7f) != 0) {
                while (rise < 40) {
                    rise += PROBE_STEP;
                    if ((probeTile(reach + 8, rise) & ~0x7f) == 0) {
                        break;
                    }
                }
                if (rise > 0 && rise <= 20 && ((probeTile(reach + 8, -10 + rise) & ~0x7f) == 0 || (probeTile(reach, 0) & ~0x7f) == 0)) {
                    velY = climbSpeed << 8;
                    velX = 0;
                    climbed = true;
                }
            }
            int drop = 0;
            if (!climbed && ((probeTile(reach + 6, -BODY_HEIGHT) & ~0x7f) != 0 || (probeTile(reach + 6, 0) & ~0x7f) != 0)) {
                while (drop > -40) {
                    drop -= PROBE_STEP;
                    if ((probeTile(reach + 8, -BODY_HEIGHT + drop) & ~0x7f) == 0) {
                        break;
                    }
                }
                if (drop < 0 && drop >= -20) {
                    velY = -(climbSpeed << 8);
                    velX = 0;
                    climbed = true;
                }
            }
        } else if (movingVertically) {
            // Moving vertically at an angle into a side wall pushes x by climbSpeed times the
            // angle's cosine, and nudges the player 5 pixels once per height, tracked by
            // lastNudgeY.
            if (swimAngle > 0) {
                if ((probeTile(reach - 4, 0) & ~0x7f) != 0 || (probeTile(-reach + 4, 0) & ~0x7f) != 0
                        || (probeTile(reach - 4, -BODY_HEIGHT) & ~0x7f) != 0 || (probeTile(-reach + 4, -BODY_HEIGHT) & ~0x7f) != 0) {
                    int cos = GameCanvas.sinCos(swimAngle, false);
                    if (GameCanvas.isHeldOrPressed(32896)) {
                        if (swimAngle < 90) {
                            velX = -climbSpeed * cos;
                        } else {
                            velX = climbSpeed * cos;
                        }
                    } else if (GameCanvas.isHeldOrPressed(16386)) {
                        if (swimAngle < 90) {
                            velX = climbSpeed * cos;
                        } else {
                            velX = -climbSpeed * cos;
                        }
                    }
                    if (lastNudgeY != posY) {
                        if (velX > 0) {
                            setPosition(posX + 5, posY);
                        } else if (velX < 0) {
                            setPosition(posX - 5, posY);
                        }
                        lastNudgeY = posY;
                    }
                }
            } else if ((probeTile(reach, 4) & ~0x7f) != 0 && probeTile(reach, 4) != -126
                    || (probeTile(-reach, 4) & ~0x7f) != 0 && probeTile(-reach, 4) != -126) {
                // Without an angle, a wall at the feet or near the top, with an open cell at four
                // times the reach, moves the player forward at climbSpeed.
                if ((probeTile(reach << 2, -BODY_HEIGHT) & ~0x7f) == 0) {
                    velX = mirrorX(climbSpeed << 8);
                }
            } else if (!stepped && ((probeTile(reach, -23) & ~0x7f) != 0 && probeTile(reach, -23) != -126
                    || (probeTile(-reach, -23) & ~0x7f) != 0 && !pinned && probeTile(-reach, -23) != -126)
                    && (probeTile(reach << 2, 0) & ~0x7f) == 0) {
                velX = mirrorX(climbSpeed << 8);
            }
            // Carry mode keeps the player moving: no speed becomes driftSpeed, and a slow forward
            // speed becomes carrySpeed.
            if (wantsClimb && health > 0 && swimAngle == 0) {
                if (velX == 0) {
                    velX = driftSpeed << 8;
                } else if (velX > 0 && velX < carrySpeed << 8) {
                    velX = carrySpeed << 8;
                }
            }
        }
        // x moves only if the matching front probe is open: 17 up for zero or positive velX, 4 up
        // for zero or negative velX. A blocked probe behind then reverses a velX that points back
        // into it and stops velY.
        if ((probeTile(reach, -17) & ~0x7f) == 0 && velX >= 0 || (probeTile(reach, -4) & ~0x7f) == 0 && velX <= 0) {
            if ((probeTile(-reach, -17) & ~0x7f) != 0) {
                if (facingLeft) {
                    if (velX > 0) {
                        velX = -velX;
                        velY = 0;
                    }
                } else if (velX < 0) {
                    velX = -velX;
                    velY = 0;
                }
            }
            fixedX += velX;
            posX = fixedX >> 8;
        } else if ((probeTile(reach, -17) & ~0x7f) != 0 && velX > 0 && (animId == 1 || animId == 33 || animId == 32) && !bouncing) {
            bouncing = true;
            if (!anchored && !pinned && swimAngle == 0 && !facingLeft) {
                if ((probeTile(-reach, -17) & ~0x7f) == 0) {
                    if (velY == 0) {
                        setPosition(posX - 10, posY);
                    } else {
                        setPosition(posX - 2, posY);
                    }
                    if (!facingLeft) {
                        velX = -(velX >> 1);
                    }
                }
            } else if (swimAngle > 0) {
                setPosition(posX - 10, posY);
                if (wantsClimb) {
                    bouncing = false;
                }
            }
            if ((probeTile(0, -17) & ~0x7f) != 0) {
                setPosition(posX, posY + 2);
            }
            chasing = false;
        } else if ((probeTile(reach, -4) & ~0x7f) != 0 && velX < 0 && (animId == 1 || animId == 33 || animId == 32) && !bouncing) {
            // The same applies for the 4-up probe while moving backward, pushing the other way and
            // 2 pixels toward negative y.
            bouncing = true;
            if (!anchored && !pinned && swimAngle == 0 && facingLeft) {
                if ((probeTile(-reach, -4) & ~0x7f) == 0) {
                    if (velY == 0) {
                        setPosition(posX + 10, posY);
                    } else {
                        setPosition(posX + 2, posY);
                    }
                    velX = -(velX >> 1);
                }
            } else if (swimAngle > 0) {
                setPosition(posX + 10, posY);
                if (wantsClimb) {
                    bouncing = false;
                }
            }
            if ((probeTile(0, -4) & ~0x7f) != 0) {
                setPosition(posX, posY - 2);
            }
            chasing = false;
        }
        boolean hitCeiling = false;
        // y moves only when the two probes on the side of motion are open: body top for zero or
        // negative velY, feet for zero or positive velY.
        if ((probeTile(reach - 4, -BODY_HEIGHT) & ~0x7f) == 0 && (probeTile(-reach + 2, -BODY_HEIGHT) & ~0x7f) == 0 && velY <= 0
                || (probeTile(reach - 4, 0) & ~0x7f) == 0 && (probeTile(-reach + 2, 0) & ~0x7f) == 0 && velY >= 0) {
            fixedY += velY;
            posY = fixedY >> 8;
        }
        // Moving into a ceiling without a step climb this tick pushes the player 4 down and stops
        // it, and the floor case pushes it 4 up; either ends a chase.
        if (((probeTile(reach - 4, -BODY_HEIGHT) & ~0x7f) != 0 || (probeTile(-reach + 2, -BODY_HEIGHT) & ~0x7f) != 0) && velY < 0 && !climbed) {
            if ((probeTile(0, 0) & ~0x7f) == 0) {
                setPosition(posX, posY + 4);
                if (!climbed) {
                    velY = 0;
                }
                hitCeiling = true;
            }
            chasing = false;
        }
        if (((probeTile(reach - 4, 0) & ~0x7f) != 0 || (probeTile(-reach + 2, 0) & ~0x7f) != 0)
                && (velY > 0 && !climbed || velY < 0 && !hitCeiling)) {
            if ((probeTile(0, -BODY_HEIGHT) & ~0x7f) == 0) {
                setPosition(posX, posY - 4);
                if (!climbed) {
                    velY = 0;
                }
            }
            chasing = false;
        }
        // The movement flags are consumed here, and handleSwimInput sets them again on the next
        // tick.
        movingHorizontally = false;
        movingVertically = false;
    }

    /**
     * 32 / (602 >> 8) is 32 / 2 = 16, so the result is 16 times (5 minus |speed| >> 8): speed 769
     * gives 16 × 2 = 32, speed 0 gives 80, and 1280 gives 0, with negative values beyond it.
     */
    public int swimAccel(int speed) {
        return 32 / (602 >> 8) * (5 - (Math.abs(speed) >> 8));
    }

    /**
     * Lays the eight points in a vertical line from the attackBox corner at 20-pixel spacing, all
     * at rest.
     */
    void initTrail() {
        loadFrameData();
        for (int i = 0; i < TRAIL_LENGTH; i++) {
            trailPoints[i][TRAIL_X] = posX + mirrorX(Actor.attackBox[0]) << 8;
            trailPoints[i][TRAIL_Y] = (posY + Actor.attackBox[3] << 8) + i * TRAIL_SPACING;
            trailPoints[i][TRAIL_VX] = 0;
            trailPoints[i][TRAIL_VY] = 0;
            trailPoints[i][TRAIL_AX] = 0;
            trailPoints[i][TRAIL_AY] = 0;
        }
    }

    /**
     * Pins point 0 to (x, y) and relaxes the rest. Passes 2 to 8 each walk points 1 to pass - 1,
     * so point 1 is updated seven times per call and point 7 once. Each x gains 51 fixed units of
     * velocity per step in the sign of its offset from the previous point, is clamped within
     * TRAIL_SLACK, is pulled back by that velocity and keeps 230/256 of it. y follows the same
     * steps but is finally set exactly TRAIL_SPACING below the previous point, so only x swings.
     */
    static void updateTrail(int x, int y) {
        trailPoints[0][TRAIL_X] = x << 8;
        trailPoints[0][TRAIL_Y] = y << 8;
        for (int pass = 2; pass < 9; pass++) {
            for (int j = 1; j < pass; j++) {
                int[] point = trailPoints[j];
                int prevX = trailPoints[j - 1][TRAIL_X];
                int prevY = trailPoints[j - 1][TRAIL_Y];
                if (point[TRAIL_X] != prevX) {
                    int dir = point[TRAIL_X] - prevX;
                    if (dir > 0) {
                        dir = 1;
                    } else if (dir < 0) {
                        dir = -1;
                    }
                    point[TRAIL_VX] += dir * 51;
                }
                point[TRAIL_X] = Math.min(point[TRAIL_X], prevX + TRAIL_SLACK);
                point[TRAIL_X] = Math.max(point[TRAIL_X], prevX - TRAIL_SLACK);
                point[TRAIL_X] -= point[TRAIL_VX];
                point[TRAIL_VX] = point[TRAIL_VX] * 230 >> 8;
                if (point[TRAIL_Y] != prevY - TRAIL_SPACING) {
                    int dir = point[TRAIL_Y] - prevY;
                    if (dir > 0) {
                        dir = 1;
                    } else if (dir < 0) {
                        dir = -1;
                    }
                    point[TRAIL_VY] += dir * 51;
                }
                point[TRAIL_Y] = Math.min(point[TRAIL_Y], prevY + TRAIL_SLACK);
                point[TRAIL_Y] = Math.max(point[TRAIL_Y], prevY - TRAIL_SLACK);
                point[TRAIL_Y] -= point[TRAIL_VY];
                point[TRAIL_VY] = point[TRAIL_VY] * 230 >> 8;
                point[TRAIL_Y] = prevY + TRAIL_SPACING;
            }
        }
    }

    /**
     * Draws the seven segments between consecutive points in screen space, each grey and brighter
     * the more its ends differ in x, up to 128.
     */
    static void drawTrail(Graphics graphics, int cameraX, int cameraY) {
        for (int i = 1; i < TRAIL_LENGTH; i++) {
            int[] point = trailPoints[i];
            int[] prev = trailPoints[i - 1];
            int x0 = point[TRAIL_X] >> 8;
            int y0 = point[TRAIL_Y] >> 8;
            int x1 = prev[TRAIL_X] >> 8;
            int y1 = prev[TRAIL_Y] >> 8;
            int shade = Math.min(Math.abs(x0 - x1), 128);
            graphics.setColor(shade, shade, shade);
            graphics.drawLine(x0 - cameraX, y0 - cameraY, x1 - cameraX, y1 - cameraY);
        }
    }

    /**
     * Draws the line to a type 40 target first, then the sprite, then the overlays: the 102 bar,
     * splashes on tile 6, the mode 6 charge effect, and the aim line or shot effect.
     */
    public void draw(Graphics graphics, int cameraX, int cameraY) {
        if (target != null && target.type == 40 && isAlive()) {
            // Rope line to the hook
            graphics.setColor(-15131892);
            loadFrameData();
            // In 70 a vertical line runs 320 up from the attackBox. In 68 a line runs from the box
            // centre to the row under target. Otherwise a line runs from the front corner down to
            // that row and, except in 64, across to target.
            if (animId == 70) {
                graphics.drawLine(posX + mirrorX(Actor.attackBox[0]) - cameraX, posY + Actor.attackBox[1] - 320 - cameraY, posX + mirrorX(Actor.attackBox[0]) - cameraX,
                        posY + Actor.attackBox[1] - cameraY);
            } else if (animId != 68) {
                if (animId != 57 && animId != 128) {
                    graphics.drawLine(posX + mirrorX(Actor.attackBox[2]) - cameraX, posY + Actor.attackBox[1] - cameraY, posX - cameraX, target.posY / 20 * 20 + 20 - cameraY);
                    if (animId != 64) {
                        graphics.drawLine(posX - cameraX, target.posY / 20 * 20 + 20 - cameraY, target.posX - cameraX, target.posY / 20 * 20 + 20 - cameraY);
                    }
                }
                if (animId == 69 || animId == -28 || animId == 94) {
                    // The trail advances only while gameState is not 7, but it is drawn either
                    // way.
                    if (GameCanvas.gameState != 7) {
                        updateTrail(posX + mirrorX(Actor.attackBox[0]), posY + Actor.attackBox[3]);
                    }
                    drawTrail(graphics, cameraX, cameraY);
                }
            } else {
                graphics.drawLine(posX + mirrorX((Actor.attackBox[2] + Actor.attackBox[0]) / 2) - cameraX, posY + (Actor.attackBox[1] + Actor.attackBox[3]) / 2 - cameraY, posX - cameraX,
                        target.posY / 20 * 20 + 20 - cameraY);
            }
        }
        sprite.useAltDraw = false;
        // Levels 2, 4 and 6 use the alt drawing except in 65 and 77.
        if ((GameCanvas.level == 2 || GameCanvas.level == 4 || GameCanvas.level == 6) && animId != 65 && animId != 77) {
            sprite.useAltDraw = true;
        }
        super.draw(graphics, cameraX, cameraY);
        graphics.setColor(16711680);
        // stateTimer also picks the frame of the icon drawn above the bar in 102.
        if (animId == 102) {
            if (7 != GameCanvas.gameState) {
                stateTimer++;
            }
            // The fill is grabTimer * 40 / 100 pixels high, growing from posY toward negative y
            // inside an outlined bar 40 high.
            graphics.fillRect(posX - CHARGE_BAR_OFFSET - cameraX, posY - grabTimer * CHARGE_BAR_HEIGHT / 100 - cameraY, 6, grabTimer * CHARGE_BAR_HEIGHT / 100);
            graphics.setColor(0);
            graphics.drawRect(posX - CHARGE_BAR_OFFSET - cameraX, posY - CHARGE_BAR_HEIGHT - cameraY, 6, CHARGE_BAR_HEIGHT);
            SpriteSheet.sheets[23].drawFrame(graphics, posX - CHARGE_BAR_OFFSET + 3 - cameraX, posY - 50 - cameraY, 2, stateTimer, false);
        }
        // Inside water tile 6, animation 5 with the head clear draws a splash 40 above the origin,
        // and the falling and climbing animations draw one at the surface, found by walking up
        // cells while they stay 6.
        if (probeTile(0, 0) == 6) {
            if (animId == 5 && probeTile(0, hitBox[1]) != 6) {
                SpriteSheet splash = SpriteSheet.sheets[22];
                splash.drawFrameParts(graphics, posX - cameraX, posY - 40 - cameraY, facingLeft, flipVertical, splash.getFrameWidth(6, (int) (GameCanvas.ticks % splash.getPartCount(6))), 0, false);
            } else if (animId == 72 || animId == 11 || animId == 12 || animId == 13 || animId == 10) {
                int row;
                for (row = posY / 20; GameCanvas.getTile(posX, row * 20) == 6; row--) {}
                SpriteSheet splash = SpriteSheet.sheets[22];
                splash.drawFrameParts(graphics, posX - cameraX, row * 20 + 20 - cameraY, facingLeft, flipVertical, splash.getFrameWidth(5, (int) (GameCanvas.ticks % splash.getPartCount(6))), 0, false);
            }
        }
        graphics.setColor(65280);
        if (!GameCanvas.useAltSprites) {
            if (animId == -32) {
                loadFrameData();
                int originX = posX + mirrorX((Actor.attackBox[0] + Actor.attackBox[2]) / 2);
                int originY = posY + (Actor.attackBox[1] + Actor.attackBox[3]) / 2;
                SpriteSheet charge = SpriteSheet.sheets[8];
                charge.drawFrameParts(graphics, originX - cameraX, originY - cameraY, facingLeft, flipVertical, charge.getFrameWidth(2, (int) (GameCanvas.ticks % charge.getPartCount(2))), 1, false);
            }
            boolean aiming = false;
            // aiming covers the stances and firing covers the recoil and shot animations; frame 0
            // of recoil 1 and 42 counts as neither.
            if (animId == 2 || animId == 43 || animId == 132 || animId == 136) {
                aiming = true;
            }
            boolean firing = false;
            if (animId == 3 || animId == 44 || animId == 1 && frameIndex != 0 || animId == 42 && frameIndex != 0 || animId == 124 || animId == 143 || animId == 140
                    || animId == 134 || animId == 130 || animId == 137 || animId == 133) {
                firing = true;
            }
            if (aiming || firing) {
                // For recoil and backward animations the origin comes from frame 3 of stance 2 or
                // 43, and frameRef is then restored. Backward animations also flip facing for the
                // computation and flip back after it.
                if (animId != 124 && animId != 143 && animId != 140) {
                    if (animId != 1 && animId != 130) {
                        if (animId == 42 || animId == 134) {
                            frameRef = sprite.getFrameWidth(43, AIM_FRAME);
                        }
                    } else {
                        frameRef = sprite.getFrameWidth(2, AIM_FRAME);
                    }
                } else {
                    frameRef = sprite.getFrameWidth(2, AIM_FRAME);
                    facingLeft = !facingLeft;
                }
                loadFrameData();
                frameRef = sprite.getFrameWidth(animId, frameIndex);
                int originX = posX + mirrorX((Actor.attackBox[0] + Actor.attackBox[2]) / 2);
                int originY = posY + (Actor.attackBox[1] + Actor.attackBox[3]) / 2;
                int reachX = mirrorX(GameCanvas.sinCos(aimAngle, true)) * attackTable[attackMode][1];
                int reachY = -GameCanvas.sinCos(aimAngle, false) * attackTable[attackMode][1];
                int offsetX = reachX >> 8;
                int offsetY = reachY >> 8;
                if (animId == 124 || animId == 143 || animId == 140) {
                    facingLeft = !facingLeft;
                }
                findPath(originX << 8, originY << 8, originX + offsetX << 8, originY + offsetY << 8);
                graphics.setColor(65280);
                // The colour depends on the mode.
                if (attackMode == 2) {
                    graphics.setColor(65535);
                } else if (attackMode == 6) {
                    graphics.setColor(16720675);
                }
                // Firing in modes 2 and 6 adds effect 3 from the origin to the trace end in that
                // colour, and aiming draws the line to where the trace stopped.
                if (firing) {
                    if (attackMode == 2 || attackMode == 6) {
                        GameCanvas.addEffect(3, graphics.getColor(), originX, originY, Actor.traceX >> 8, Actor.traceY >> 8);
                    }
                } else if (aiming) {
                    graphics.drawLine(originX - cameraX, originY - cameraY, (Actor.traceX >> 8) - cameraX, (Actor.traceY >> 8) - cameraY);
                }
            }
        }
    }

    /**
     * Draws a jagged beam from (startX, startY) toward (endX, endY). Unless gameState is 7, 40 new
     * points are made, each advancing 4 to 16 along the aim and sitting 1 to 8 to the side, with
     * sides alternating. Points are joined by a pair of lines one pixel apart until x passes endX,
     * and the last point is joined to the end.
     */
    public void drawBeam(Graphics graphics, int startX, int startY, int endX, int endY) {
        int distance = 0;
        int minStep = 4;
        int maxStep = 16;
        int maxJitter = 8;
        // The beam angle is aimAngle minus 90, sign-flipped by facing, and flipped the other way
        // for the backward animations.
        int angle = (facingLeft ? -aimAngle : aimAngle) - 90;
        if (animId == 124 || animId == 143 || animId == 140) {
            angle = (!facingLeft ? -aimAngle : aimAngle) - 90;
        }
        if (7 != GameCanvas.gameState) {
            // Regenerate the zig-zag offsets
            int side = GameCanvas.random(0, 1) == 0 ? 1 : -1;
            for (int k = 0; k < 40; k++) {
                int step = GameCanvas.random(minStep, maxStep);
                int jitter = GameCanvas.random(1, maxJitter) * side;
                side = -side;
                stripeSizes[0][k] = distance + step;
                stripeSizes[1][k] = jitter;
                distance += step;
            }
        }
        int prevX = 0;
        int prevY = 0;
        for (int k = 0; k < 40; k++) {
            // Each point is rotated into place; 30 degrees or more away from level, the sideways
            // offset uses the angle plus 270.
            int pointX = stripeSizes[0][k] * GameCanvas.sinCos(angle, false)
                    - stripeSizes[1][k] * GameCanvas.sinCos(Math.abs(aimAngle - 90) >= 30 ? angle + 270 : angle, true);
            int pointY = stripeSizes[0][k] * GameCanvas.sinCos(angle, true)
                    - stripeSizes[1][k] * GameCanvas.sinCos(Math.abs(aimAngle - 90) >= 30 ? angle + 270 : angle, false);
            int px = pointX >> 8;
            int py = pointY >> 8;
            if (animId != 124 && animId != 143 && animId != 140 ? facingLeft ? startX + px <= endX : startX + px >= endX
                    : !facingLeft ? startX + px <= endX : startX + px >= endX) {
                break;
            }
            graphics.drawLine(startX + prevX, startY + prevY, startX + px, startY + py);
            graphics.drawLine(startX + prevX, startY + prevY + 1, startX + px, startY + py + 1);
            prevX = px;
            prevY = py;
        }
        graphics.drawLine(startX + prevX, startY + prevY, endX, endY);
    }

    /**
     * After the base state, stores maxHealth, the mode, a row value, row 3 data or -1, progress,
     * carry mode, and the index of a target that is not type 33, or -1 when there is none.
     */
    public void saveState() {
        super.saveState();
        int i = 0;
        savedState[i++] = maxHealth;
        savedState[i++] = attackMode;
        savedState[i++] = attackTable[attackMode][2];
        savedState[i++] = attackTable[3][0] != -1 ? attackTable[3][2] : -1;
        savedState[i++] = progress;
        savedState[i++] = wantsClimb ? 1 : 0;
        savedState[i++] = target != null && target.type != 33 ? target.index : -1;
    }

    /**
     * After the base restore, grounds the type 1 player, runs initState, then reads health, weapon
     * state, progress, carry mode and target from savedState in the order saveState wrote them,
     * and refreshes the HUD. A stored target index of 0 or less leaves target null.
     */
    public void restoreState() {
        super.restoreState();
        int i = 0;
        if (!GameCanvas.useAltSprites && type == 1) {
            settleOnGround();
            Actor.player.checkLedge();
        }
        initState();
        flipVertical = false;
        health = savedState[i++];
        attackMode = savedState[i++];
        attackTable[attackMode][0] = savedState[i++];
        attackTable[3][0] = savedState[i++];
        progress = savedState[i++];
        target = null;
        wantsClimb = savedState[i++] == 1;
        if (savedState[i] > 0) {
            target = Actor.actors[savedState[i++]];
        }
        setupHud();
        frozen = false;
    }
}
