#!/usr/bin/env python3
"""Writes the game's resources into src/main/resources: the sprite sheets (/image, /anim), the
levels (/maps, /actors), the texts (/string) and the sound bank (/sound).

The art is a placeholder: every part is a plain rectangle, one colour per sheet. The layouts are
the ones the readers fix: SpriteSheet.readFrameEntry/readFrames, Actor.loadAll, SoundPlayer and
GameCanvas.loadGame/loadLevel. All numbers are big-endian. Run: python3 tools/make_data.py
"""
import os
import struct
import zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')


def pk(fmt, *v):
    return struct.pack('>' + fmt, *v)


def run(d, shapes, n=None):
    """n frames of d ticks, cycling through shapes."""
    return [(d, shapes[i % len(shapes)]) for i in range(n or len(shapes))]


# ---- sprite sheets ----
# fmt: 5 indexed image, 'png', 1 palette tiles (no 0x400), 7 no image (draws image 'img').
# rects: (w, h); shapes: ([(rect, dx, dy)], hit box, attack box); boxes: (l, t, r, b), box 0 empty.
# n anims; 'anims' overrides the default one-frame anim; 'motion' maps anims to 'motions' rows.
ST, STRIDE, CROUCH, HANG, PRONE, AIM, AIMC, FALL = range(8)  # player shapes
P_ANIMS = {
    0: run(8, [ST]), 1: run(3, [AIM], 2), 2: run(8, [AIM], 7), 3: run(1, [AIM], 14),
    4: run(2, [ST, STRIDE], 4), 5: run(2, [ST, STRIDE], 4), 6: run(10, [ST, STRIDE]),
    7: run(6, [ST]), 8: run(3, [ST]), 9: run(3, [ST]), 10: run(2, [HANG]), 11: run(10, [FALL]),
    12: run(4, [FALL]), 13: run(1, [FALL]), 16: run(8, [HANG]), 18: run(3, [HANG], 4),
    19: run(3, [HANG], 4), 22: run(3, [ST, STRIDE], 4), 25: run(6, [CROUCH]), 26: run(6, [CROUCH]),
    27: run(8, [ST]), 28: run(10, [PRONE], 2), 29: [(6, PRONE), (10, PRONE)], 32: run(8, [HANG]),
    33: [(4, ST), (4, AIM)], 34: run(3, [CROUCH]), 38: run(8, [ST]), 39: run(10, [CROUCH]),
    41: run(3, [CROUCH]), 42: run(3, [AIMC], 2), 43: run(8, [AIMC], 7), 44: run(1, [AIMC], 14),
    45: run(3, [CROUCH], 3), 46: run(3, [CROUCH]), 47: [(4, CROUCH), (4, AIMC)], 48: run(6, [CROUCH]),
    49: run(3, [CROUCH], 2), 51: run(3, [8], 6), 58: run(6, [8]), 53: run(4, [FALL]), 54: run(3, [AIM]),
    55: run(3, [AIMC]), 59: run(8, [ST]), 60: run(4, [CROUCH]), 61: run(2, [ST], 7), 63: run(4, [FALL]),
    72: run(4, [FALL]), 74: run(3, [HANG], 4), 85: run(4, [CROUCH]), 88: run(4, [FALL]),
    93: run(8, [PRONE]), 95: run(10, [PRONE]), 113: run(2, [HANG], 5), 117: run(2, [CROUCH], 8),
    124: run(6, [AIM]), 130: run(1, [AIM], 7), 132: run(8, [AIM], 7), 133: run(1, [AIM], 42),
    134: run(1, [AIMC], 7), 135: run(6, [CROUCH]), 136: run(8, [AIMC], 7), 137: run(1, [AIMC], 42),
    138: run(3, [AIM]), 139: run(3, [AIMC]), 140: run(1, [AIM], 8), 142: run(3, [AIM]),
    143: run(6, [AIM]), 144: run(2, [ST, STRIDE], 4),
}
for a in (14, 15, 17, 20, 21, 35, 40, 50, 57, 58, 62, 64, 65, 66, 68, 69, 70, 73, 75, 76, 77, 82, 83,
          84, 96, 102, 111, 116, 119, 120, 121, 123, 128, 129):
    P_ANIMS.setdefault(a, run(6, [HANG]))
# still, walk, run, jump rise, apex, fall, drop, crouch-walk, climb, hand over hand, slide, gravity.
# Sheet 0 is the only sheet that fills the motion table (none has image id 1), so the swimming
# player reads it too: its anims (0-3, 7, 11-14, 18, 20, 21, 24, 32-34, 36, 39) are left still,
# except 11 (jump), 12 and 18, whose speeds the swim code overwrites or that last a few ticks.
P_MOTIONS = [(0, 0, 0, 0), (512, 0, 0, 0), (1024, 0, 0, 0), (512, -1280, 0, 96), (512, -256, 0, 128),
             (0, 256, 0, 128), (0, 1024, 0, 128), (256, 0, 0, 0), (0, 512, 0, 0), (384, 0, 0, 0),
             (0, 768, 0, 0), (0, 0, 0, 128)]
P_MOTION = {5: 1, 144: 1, 49: 1, 4: 2, 11: 3, 12: 4, 63: 5, 72: 6, 53: 6, 45: 7, 22: 7, 19: 8,
            18: 9, 51: 9, 74: 9, 64: 10, 66: 10, 29: 11}

# guard: frame 0 of 9 and 10 is also the alert marker drawn over the head, so it lasts one tick
G_ANIMS = {0: run(8, [0]), 1: run(3, [0, 1], 4), 2: run(6, [6]), 3: run(4, [3], 3), 4: run(4, [3], 3),
           5: run(4, [3], 3), 6: run(2, [0, 1], 4), 7: run(2, [0, 1], 4), 9: [(1, 4)] + run(6, [0, 1]),
           10: [(1, 5)] + run(6, [0, 1]), 51: run(3, [0, 1], 4), 68: run(20, [2])}
for a in (8, 16, 28, 34, 35, 37, 46, 47, 48, 49, 67, 69, 72, 73):
    G_ANIMS[a] = run(8, [2])
for a in (2, 13, 15, 17, 18, 26, 27, 32, 33, 54, 55, 56, 59, 60, 61, 63, 64, 66, 74):
    G_ANIMS[a] = run(6, [6])

BOX0 = (0, 0, 0, 0)
SHEETS = {
    0: dict(fmt=5, col=0xFF2F6BFF, n=146, anims=P_ANIMS, motions=P_MOTIONS, motion=P_MOTION,
            rects=[(14, 40), (18, 40), (16, 24), (12, 56), (40, 10), (10, 3)],
            boxes=[BOX0, (-7, -39, 7, 0), (-7, -23, 7, 0), (-8, -36, 10, -4), (-8, -20, 10, -2),
                   (-7, -55, 7, 0), (-20, -9, 20, 0), (-8, -10, 8, 2), (-7, 21, 7, 60)],
            shapes=[([(0, -7, -39)], 1, 3), ([(1, -9, -39)], 1, 3), ([(2, -8, -23)], 2, 4),
                    ([(3, -6, -55)], 1, 5), ([(4, -20, -9)], 6, 0), ([(0, -7, -39), (5, 5, -30)], 1, 3),
                    ([(2, -8, -23), (5, 6, -16)], 2, 4), ([(0, -7, -39)], 1, 7), ([(3, -6, 5)], 8, 5)]),
    # alternate (swim) mode: the player with palette 0 and the monsters with palette 1
    1: dict(fmt=1, packed=True, col=[0xFF30E0E0, 0xFFE0403C, 0xFF30E0E0, 0xFF30E0E0], n=40,
            rects=[(30, 20), (4, 8), (4, 12), (8, 3)], boxes=[BOX0, (-15, -20, 15, 0), (10, -14, 22, -8)],
            shapes=[([(0, -15, -20)], 1, 0), ([(0, -15, -20), (3, 15, -12)], 1, 2), ([(1, -1, -8)], 1, 0),
                    ([(2, -1, -12)], 1, 0)],
            anims={2: run(4, [1], 2), 3: run(20, [0]), 7: run(10, [0]), 8: [(1, 2), (6, 0)],
                   9: [(1, 3), (6, 0)], 14: run(4, [1]), 33: run(4, [1])}),
    2: dict(fmt='png', col=0xFFE0403C, n=75, anims=G_ANIMS,
            rects=[(16, 40), (20, 40), (40, 10), (12, 4), (4, 8), (4, 12), (16, 26)],
            boxes=[BOX0, (-7, -39, 7, 0), (-20, -9, 20, 0), (6, -32, 20, -20), (-7, -25, 7, 0)],
            shapes=[([(0, -8, -39)], 1, 0), ([(1, -10, -39)], 1, 0), ([(2, -20, -9)], 2, 0),
                    ([(0, -8, -39), (3, 8, -28)], 1, 3), ([(4, -1, -8)], 1, 0), ([(5, -1, -12)], 1, 0),
                    ([(6, -8, -25)], 4, 0)]),
    # the staged boss (type 49), met swimming: its posY follows the swimmer's (the feet of a 20 px
    # body), so the body is centred on it and the jaw (anim 4, 4 ticks) snaps at the swimmer's
    # height, 12 px either way: a swimmer who keeps still is bitten, one who swims up or down at
    # full speed (5 px a tick; the boss closes a quarter of the gap a tick) is missed.
    # posX is its back edge, the body reaches 50 px ahead and the jaw 74.
    3: dict(fmt=5, col=0xFFA040E0, n=22, rects=[(50, 40), (24, 6), (50, 20)],
            boxes=[BOX0, (0, -30, 50, 10), (30, -12, 74, -8), (0, -19, 50, 0)],
            shapes=[([(0, 0, -30)], 1, 0), ([(0, 0, -30), (1, 50, -13)], 1, 2), ([(2, 0, -19)], 3, 0)],
            anims={2: run(8, [2]), 4: run(2, [1], 2), 13: run(8, [2])}),
    4: dict(fmt=5, col=0xFF808080, rects=[(2, 2)]),  # effects atlas, used by the format-7 sheets
    6: dict(fmt='png', col=0xFF808080, rects=[(2, 2)]),  # objects atlas
    # the shootable boss (type 5) draws with palette 2
    7: dict(fmt=1, col=[0xFFC02060] * 3, n=41, rects=[(40, 30)], boxes=[BOX0, (-20, -15, 20, 15)],
            shapes=[([(0, -20, -15)], 1, 0)], anims={36: run(20, [0]), 40: run(4, [0], 2)}),
    5: dict(fmt=7, img=4, col=0xFFFF8020, n=6, rects=[(10, 10), (20, 20), (30, 30), (40, 40)],
            default=run(2, [0, 1, 2, 3])),
    8: dict(fmt=7, img=4, col=0xFFFFF040, n=3, rects=[(6, 4), (10, 10)], default=run(2, [0, 1])),
    9: dict(fmt=7, img=4, col=0xFFFFFFFF, n=3, rects=[(6, 6), (10, 10)], default=run(2, [0, 1])),
    18: dict(fmt=7, img=4, col=0xFFFFD0A0, n=28, rects=[(4, 4), (8, 8)], default=run(2, [0, 1])),
    22: dict(fmt=7, img=4, col=0xFF80D0FF, n=7, rects=[(12, 4), (16, 8)], default=run(3, [0, 1]),
             at=lambda i, w, h: (-w // 2, -h)),
    # key prompts in GLYPH_ORDER (keys 2, 4, 5, 6, 8): a bar on the side the key points to
    23: dict(fmt=7, img=4, col=0xFF40FF60, n=5, rects=[(12, 4), (4, 12), (10, 10), (4, 12), (12, 4)],
             shapes=[([(0, -6, -6)], 0, 0), ([(1, -6, -6)], 0, 0), ([(2, -5, -5)], 0, 0), ([(3, 2, -6)], 0, 0),
                     ([(4, -6, 2)], 0, 0)], anims={i: run(3, [i], 2) for i in range(5)}),
    24: dict(fmt=7, img=4, col=0xFFFF40C0, n=21, rects=[(30, 6), (20, 20)], default=run(2, [0, 1])),
    26: dict(fmt=7, img=4, col=0xFFFFFF80, n=1, rects=[(6, 3)], boxes=[BOX0, (-3, -3, 3, 3)],
             shapes=[([(0, -3, -1)], 1, 0)]),
    # the platforms of level 0: a ramp (type 7, its hit box is the slope), a zip line (38, its
    # hit box the glide), a rope hook (40), a car on a path (54) and a raft (55, ledge at its top)
    50: dict(fmt=7, img=6, col=0xFF9C7A3C, n=1, rects=[(10, 3)], boxes=[BOX0, (-60, -65, 60, 55)],
             shapes=[([(0, d - 5, -d) for d in range(-50, 51, 10)], 1, 0)]),
    51: dict(fmt=7, img=6, col=0xFF6A8CA8, n=1, rects=[(4, 2)], boxes=[BOX0, (0, -40, 80, 60)],
             shapes=[([(0, d, d * 5 // 4 - 40) for d in range(0, 80, 8)], 1, 0)]),
    52: dict(fmt=7, img=6, col=0xFFC8A000, n=1, rects=[(4, 40), (12, 4)], boxes=[BOX0, (-10, -40, 10, 0)],
             shapes=[([(0, -2, -40), (1, -2, -40)], 1, 0)]),
    53: dict(fmt=7, img=6, col=0xFF50A050, n=1, rects=[(40, 10), (4, 40)], boxes=[BOX0, (-20, -10, 20, 50)],
             shapes=[([(0, -20, -10), (1, -2, 0)], 1, 0)]),
    54: dict(fmt=7, img=6, col=0xFFA06040, n=1, rects=[(60, 6)], boxes=[BOX0, (-30, -20, 30, 0)],
             shapes=[([(0, -30, 0)], 1, 0)]),
    # bystanders and scenery: a bush (47: 3 still, 4 rustling), critters (50: 8 and 9), the props
    # (17, 46, 52, 66: a barrel, a fern, a crate slung under its origin, a locker) and a poster (22)
    55: dict(fmt=7, img=6, col=0xFF208030, n=5, rects=[(30, 20), (34, 18)],
             shapes=[([(0, -15, -20)], 0, 0), ([(1, -17, -18)], 0, 0)], anims={4: run(2, [1, 0], 4)}),
    56: dict(fmt=7, img=6, col=0xFF80E0FF, n=10, rects=[(4, 4), (6, 6)], anims={8: run(3, [0, 1]), 9: run(4, [1, 0])}),
    57: dict(fmt=7, img=6, col=0xFF707040, n=4, rects=[(16, 24), (24, 14), (20, 20), (20, 40), (2, 22)],
             shapes=[([(0, -8, -24)], 0, 0), ([(1, -12, -14)], 0, 0), ([(4, -1, 6), (2, -10, 28)], 0, 0), ([(3, -10, -40)], 0, 0)],
             anims={i: run(8, [i]) for i in range(4)}),
    58: dict(fmt=7, img=6, col=0xFFB04080, n=1, rects=[(30, 20)]),
    # the water of level 2: a crate (10: 4 whole, 21 breaking), the scooter (64), the minelayer
    # (52 on a path) and the current's streaks (48: 19 and 20 push sideways)
    59: dict(fmt=7, img=6, col=0xFFC08040, n=22, rects=[(20, 20), (20, 6)], boxes=[BOX0, (-10, -10, 10, 10)],
             shapes=[([(0, -10, -10)], 1, 0), ([(1, -10, 4)], 0, 0)], anims={4: run(8, [0]), 21: run(3, [1], 3)}),
    60: dict(fmt=7, img=6, col=0xFFFFFF00, n=1, rects=[(24, 10)], boxes=[BOX0, (-12, -10, 12, 0)],
             shapes=[([(0, -12, -10)], 1, 0)]),
    61: dict(fmt=7, img=6, col=0xFF405060, n=1, rects=[(40, 16)], boxes=[BOX0, (-20, -8, 20, 8)],
             shapes=[([(0, -20, -8)], 1, 0)]),
    62: dict(fmt=7, img=6, col=0xFF3070A0, n=21, rects=[(12, 1)],
             shapes=[([(0, x + d, y) for x, y in ((-60, -60), (-20, 10), (30, -30), (50, 50), (-50, 70))], 0, 0)
                     for d in (0, 8)], anims={a: run(3, [0, 1]) for a in (19, 20)}),
    10: dict(fmt=7, img=6, col=0xFF8B5A2B, n=13, rects=[(20, 60), (12, 60), (4, 60)],
             boxes=[BOX0, (-10, -59, 10, 0)], shapes=[([(i, -10, -59)], 1, 0) for i in range(3)],
             anims={1: [(3, 1), (3, 2)], 12: run(8, [2])}),
    11: dict(fmt=7, img=6, col=0xFFB0E040, n=2, rects=[(12, 16), (12, 6)], boxes=[BOX0, (-8, -10, 8, 10)],
             shapes=[([(0, -6, -8)], 1, 0), ([(1, -6, -3)], 1, 0)], anims={1: run(4, [1])}),
    12: dict(fmt=7, img=6, col=0xFFE0B040, n=4, rects=[(24, 16), (24, 6), (10, 14), (10, 6)],
             boxes=[BOX0, (-14, -20, 14, 0), (-10, -40, 10, 0)],
             shapes=[([(0, -12, -15)], 1, 0), ([(1, -12, -5)], 1, 0), ([(2, -5, -40)], 2, 0),
                     ([(3, -5, -40)], 2, 0)], anims={i: run(8, [i]) for i in range(4)}),
    13: dict(fmt=7, img=6, col=0xFFFF80C0, n=9, rects=[(8, 8)], boxes=[BOX0, (-5, -8, 5, 0)],
             shapes=[([(0, -4, -8)], 1, 0)]),
    14: dict(fmt=7, img=6, col=0xFFA0A0A8, n=4, rects=[(60, 8)], boxes=[BOX0, (-30, -6, 30, 6)],
             shapes=[([(0, -30, 0)], 1, 0)]),
    15: dict(fmt=7, img=6, col=0xFFD06010, n=5, rects=[(16, 6), (16, 8), (24, 12)],
             boxes=[BOX0, (-5, -4, 5, 0), (-30, -40, 30, 10)],
             shapes=[([(0, -8, -5)], 1, 0), ([(1, -8, -7)], 1, 0), ([(2, -12, -11)], 1, 2)],
             anims={1: run(2, [2], 4), 2: run(8, [0]), 3: run(3, [1, 0]), 4: run(3, [1, 0])}),
    17: dict(fmt=7, img=6, col=0xFF30C0B0, n=2, rects=[(40, 4), (40, 6)], boxes=[BOX0, (-20, -40, 20, 0)],
             shapes=[([(0, -20, -3)], 1, 0), ([(1, -20, -5)], 1, 0)], anims={1: run(8, [1])}),
    19: dict(fmt=7, img=6, col=0xFFD0D0E0, n=11, rects=[(12, 8), (4, 4)], boxes=[BOX0, (-6, 0, 6, 10)],
             shapes=[([(0, -6, 0), (1, x, 8)], 1, 0) for x in (-2, 0, 1, 2)],
             anims={7: run(8, [3]), 8: run(8, [2]), 9: run(8, [1]), 10: run(8, [0])}),
    20: dict(fmt=7, img=6, col=0xFFE040E0, n=8, rects=[(8, 24), (4, 4)], boxes=[BOX0, (-4, -23, 4, 0)],
             shapes=[([(0, -4, -23)], 1, 0), ([(0, -4, -23), (1, 4, -17)], 1, 0)],
             anims={1: run(4, [1, 0]), 7: run(2, [1, 0])}),
    21: dict(fmt=7, img=6, col=0xFFF0F0F0, n=11, rects=[(6, 14), (6, 6)], boxes=[BOX0, (-8, -60, 8, 0)],
             shapes=[([(0, -3, -60)], 1, 0), ([(1, -3, -52)], 1, 0)],
             anims={8: [(3, 1), (3, 0)], 9: run(8, [0]), 10: [(3, 0), (3, 1)]}),
    25: dict(fmt=7, img=6, col=0xFF40C040, n=2, rects=[(2, 30), (10, 8), (20, 30)],
             boxes=[BOX0, (-10, -30, 10, 0)], shapes=[([(0, -1, -29), (1, 1, -29)], 1, 0), ([(2, -10, -29)], 1, 0)],
             anims={1: run(8, [1])}),
    # security lamp (type 23, base anim 12): 12 on, its beam the attack box 2, 13 shot out, 14 off, 15 warm-up
    40: dict(fmt=7, img=6, col=0xFFFFE080, n=16, rects=[(6, 20), (14, 8), (32, 2), (8, 8)],
             boxes=[BOX0, (-5, -68, 5, 0), (-38, -99, -6, 0)],
             shapes=[([(0, -3, -60), (0, -3, -40), (0, -3, -20), (1, -7, -68), (2, -38, -2)], 1, 2),
                     ([(0, -3, -60), (0, -3, -40), (0, -3, -20), (1, -7, -68)], 1, 0),
                     ([(0, -3, -60), (0, -3, -40), (0, -3, -20), (3, -4, -76)], 1, 0)],
             anims={12: run(6, [0]), 13: run(4, [2], 3), 14: run(8, [1]), 15: [(4, 0), (4, 1)]}),
    # alarm drone (type 30): 0 idle, 1 firing; no attack box, so its beacon never spots on its own
    41: dict(fmt=7, img=6, col=0xFFB0B0B0, n=2, rects=[(16, 8), (4, 6)], boxes=[BOX0, (-8, -4, 8, 4)],
             shapes=[([(0, -8, -4)], 1, 0), ([(0, -8, -4), (1, -2, 4)], 1, 0)], anims={1: [(2, 1), (2, 0)]}),
    # overlays: 0 a marker (type 42), 1 a REC dot and bar at the view's top left (type 60, anchored
    # at screen 120, 120)
    42: dict(fmt=7, img=6, col=0xFFFF3030, n=2, rects=[(10, 10), (8, 8), (30, 4)],
             shapes=[([(0, -5, -5)], 0, 0), ([(1, -110, -85), (2, -98, -83)], 0, 0)], anims={1: run(8, [1])}),
    # objectives: 0 a post (types 67, 70), 1 the post spent (70's anim 1, 67's anim 11), 2 the swim
    # charge zone (type 57), 40 px square
    43: dict(fmt=7, img=6, col=0xFFFFA000, n=12, rects=[(12, 20), (20, 8), (20, 20)],
             boxes=[BOX0, (-10, -40, 10, 0), (-20, -20, 20, 20)],
             shapes=[([(0, -6, -40), (0, -6, -20)], 1, 0), ([(1, -10, -8)], 1, 0),
                     ([(2, -20, -20), (2, 0, -20), (2, -20, 0), (2, 0, 0)], 2, 0)],
             anims={1: run(8, [1]), 2: run(8, [2]), 11: run(8, [1])}),
}


def sheet_parts(s):
    """Fills in the defaults: one centred shape per rect, an empty box and one-frame anims."""
    at = s.get('at', lambda i, w, h: (-w // 2, -h // 2))
    s.setdefault('boxes', [BOX0])
    s.setdefault('shapes', [([(i, *at(i, w, h))], 0, 0) for i, (w, h) in enumerate(s['rects'])])
    default = s.get('default', run(6, [0]))
    anims = [s.get('anims', {}).get(a, default) for a in range(s.get('n', 1))]
    return anims


def pack_atlases():
    """Places the rects of every image sheet and of the format-7 sheets that draw from it."""
    where, images = {}, {}
    for sid, s in sorted(SHEETS.items()):
        owner = s.get('img', sid)
        if s['fmt'] == 1:
            continue
        im = images.setdefault(owner, {'w': 0, 'h': 0, 'x': 0, 'row': 0, 'boxes': []})
        for i, (w, h) in enumerate(s['rects']):
            if im['x'] + w > 255:
                im['x'], im['h'] = 0, im['h'] + im['row'] + 1
                im['row'] = 0
            where[sid, i] = (im['x'], im['h'])
            im['boxes'].append((im['x'], im['h'], w, h, s['col']))
            im['x'] += w + 1
            im['w'], im['row'] = max(im['w'], im['x']), max(im['row'], h)
    for im in images.values():
        im['h'] += im['row']
    return where, images


def pixels(im):
    px = [[0] * im['w'] for _ in range(im['h'])]
    for x, y, w, h, c in im['boxes']:
        for r in range(y, y + h):
            px[r][x:x + w] = [c] * w
    return px


def png(px):
    def chunk(t, d):
        return pk('I', len(d)) + t + d + pk('I', zlib.crc32(t + d) & 0xFFFFFFFF)
    raw = b''.join(b'\0' + b''.join(pk('I', (c << 8 | c >> 24) & 0xFFFFFFFF) for c in row) for row in px)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', pk('IIBBBBB', len(px[0]), len(px), 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


def tiles(s):
    """Format 1: palettes of 2 colours (0 clear), one cell per rect, packed runs or 1 byte a pixel."""
    packed = s.get('packed', False)
    flags = 0x2004 if packed else 0
    cells = []
    for w, h in s['rects']:
        n = w * h
        cells.append(bytes(((min(128, n - k) - 1) << 1) | 1 for k in range(0, n, 128)) if packed else b'\1' * n)
    data = b''.join(cells)
    body = pk('i', flags) + (pk('B', 1) if packed else b'') + pk('iBB', len(data), len(s['col']), 2)
    for c in s['col']:
        argb4 = ((c >> 28) << 12) | ((c >> 20 & 15) << 8) | ((c >> 12 & 15) << 4) | (c >> 4 & 15)
        body += pk('iI', 0, c) if packed else pk('HH', 0, argb4)
    body += data + pk('H', len(cells)) + b''.join(pk('BB', w, h) for w, h in s['rects'])
    return body + (b''.join(pk('B', len(c)) for c in cells) if packed else b'')


def sprite_files():
    where, images = pack_atlases()
    image, anim = b'', pk('H', len(SHEETS))
    for sid, s in sorted(SHEETS.items()):
        anims = sheet_parts(s)
        if s['fmt'] == 1:
            body, code = tiles(s), 1
        elif s['fmt'] == 7:
            body, code = b'', 7
        elif s['fmt'] == 5:
            px = pixels(images[sid])
            cols = [0] + sorted({c for row in px for c in row} - {0})
            body = pk('HHB', len(px[0]), len(px), len(cols)) + b''.join(pk('I', c) for c in cols)
            body += bytes(cols.index(c) for row in px for c in row)
            code = 5
        else:
            body, code = png(pixels(images[sid])), 0
        image += pk('BBi', sid, code, len(body)) + body
        # frame block; a format-1 sheet draws tiles, its image id is unused and must not be 1
        img = 0 if s['fmt'] == 1 else s.get('img', sid)
        rects = [] if s['fmt'] == 1 else [where[sid, i] + wh for i, wh in enumerate(s['rects'])]
        b = pk('HB', img, len(rects)) + b''.join(pk('BBBB', *r) for r in rects)
        b += pk('H', len(s['shapes'])) + b''.join(pk('b', len(p)) for p, _, _ in s['shapes'])
        for parts, hit, atk in s['shapes']:
            b += b''.join(pk('BBbb', r, 0, dx, dy) for r, dx, dy in parts) + pk('BB', hit, atk)
        b += pk('B', len(s['boxes'])) + b''.join(pk('bbbb', *x) for x in s['boxes'])
        b += pk('B', len(anims)) + b''.join(pk('b', len(fr)) for fr in anims)
        for a, fr in enumerate(anims):
            b += b''.join(pk('H', d << 10 | f) for d, f in fr) + pk('b', s.get('motion', {}).get(a, 0))
        b += pk('B', len(s.get('motions', []))) + b''.join(pk('4h', *m) for m in s.get('motions', []))
        anim += pk('BH', sid, len(b)) + b
    return image + b'\xff', anim + b'\xff'


# ---- levels ----
NONE, PLAYER, SWIM, GUARD, BOSS, BIGFISH = 255, 0, 1, 2, 3, 7
DOOR, SWITCH, BOX, ITEM, LIFT, MINE = 10, 11, 12, 13, 14, 15
SENSOR, EYE, LASER, HINT, MARK, SHOT = 17, 19, 20, 21, 25, 26
LAMP, DRONE, OVERLAY, POST = 40, 41, 42, 43
LEFT, PATH, ALT, HIDE, OFF = 1, 8, 0x20, 0x40, 0x80
SOLID, LADDER, HIDEOUT, BARS, POLE, WATER, DUCT, HATCH = -128, 2, 3, 4, 5, 6, -125, -124
FLOOR = 199  # feet rest on the last pixel above the floor row 10


def A(name, typ, sprite, x, y, box=(0, 0, 0, 0), params=(), anim=0, flags=0):
    return (name, typ, sprite, anim, flags, x, y, box, list(params))


def cp(name, x, y=FLOOR, tall=60):
    return A(name, 0, MARK, x, y, (-10, -tall, 10, 0 if tall == 60 else tall))


def hint(name, x, text, y=FLOOR, close=-1, key=-1, at=None):
    lo = (at if at is not None else x) - x
    return A(name, 45, HINT, x, y, (lo, -y, lo + 10, 40), [key, -1, text, close], anim=8)


def trigger(name, x, targets):
    t = targets + [-1] * (3 - len(targets))
    return A(name, 20, NONE, x, FLOOR, (-10, -FLOOR, 10, 40), [0, 1] + t + [-1])


CAMERA = A('camera', 27, NONE, 0, 0, flags=ALT)  # the whole map
LEVELS = [
    dict(  # 0: moves and objects
        cols=110, tiles=[(SOLID, 0, 109, 10, 11), (SOLID, 0, 0, 0, 11), (SOLID, 109, 109, 0, 11),
                        (LADDER, 9, 9, 5, 9), (SOLID, 10, 13, 5, 5), (0, 14, 16, 10, 10),
                        (SOLID, 17, 21, 5, 5), (POLE, 22, 23, 5, 9), (BARS, 25, 29, 6, 6),
                        (DUCT, 32, 36, 7, 7), (HATCH, 37, 37, 7, 7), (HIDEOUT, 40, 41, 9, 9),
                        (WATER, 43, 44, 8, 9), (SOLID, 77, 80, 5, 9), (SOLID, 97, 100, 5, 9)],
        actors=[A('player', 1, PLAYER, 40, FLOOR, params=[12, -1, -1, -1, -1, -1]), CAMERA,
                hint('h-walk', 70, 0), cp('cp-a', 130), hint('h-ladder', 110, 1, at=300),
                A('lift', 6, LIFT, 310, 200, (-30, -110, 30, 20), ['%lift', -1, 0, 0, 2], anim=2, flags=PATH),
                # a shot at the switch (type 13, kind 0) calls the lift; type 13 cannot open a door
                A('switch', 13, SWITCH, 345, 80, (-10, -10, 10, 10), ['@lift', -1, -1, -1, 0]),
                hint('h-bars', 370, 11, at=560), hint('h-hide', 630, 4, at=820),
                A('chest', 28, BOX, 930, FLOOR, (-14, -20, 14, 0), [0, '@item', -1, -1, -1]),
                A('item', 63, ITEM, 930, FLOOR, (-5, -5, 5, 5), [-1], anim=2, flags=HIDE | OFF),
                hint('h-chest', 715, 2, close='@chest', at=905), cp('cp-b', 970),
                # the door opens from its panel (type 28 kind 2 sends the door event 25)
                A('panel', 28, BOX, 1005, FLOOR, (-10, -40, 10, 0), [2, -1, '@door', -1, -1], anim=2),
                A('door', 21, DOOR, 1030, FLOOR, (-10, -60, 10, 0)), hint('h-door', 810, 3, at=1000),
                # behind the door a guard walks its round
                A('guard', 33, GUARD, 1120, FLOOR, (-20, -40, 140, 0), ['%guard', -1, 0, 40, 0, 0, -1], flags=PATH),
                A('exit', 71, MARK, 2160, FLOOR, (-20, -60, 15, 0), [1], anim=1),
                # past the guard's room: props, a ramp up block A, a zip line down, a guard that a
                # car carries off, a raft up block B that first lowers its crate, a rope hook down
                A('critters', 50, 56, 0, -50, anim=8), cp('cp-c', 1330),
                A('bush', 47, 55, 1360, FLOOR, (-15, -20, 15, 0), anim=3),
                A('poster', 22, 58, 1390, 165, (-15, -10, 15, 10)),
                A('barrel', 17, 57, 1395, FLOOR, (-8, -24, 8, 0)),
                A('locker', 66, 57, 1415, FLOOR, (-10, -40, 10, 0), anim=3),
                A('fern', 46, 57, 1435, FLOOR, (-12, -14, 12, 0), anim=1),
                A('ramp', 7, 50, 1490, 150, (-60, -65, 60, 55)),
                A('zip', 38, 51, 1620, 99, (0, -40, 80, 60)),
                A('guard-e', 33, GUARD, 1760, FLOOR, (-140, -40, 140, 0), ['%guard-e', -1, 0, 40, 0, 0, -1],
                  flags=PATH),
                A('car', 54, 53, 1900, 20, (-300, -80, 100, 200), ['%car', 10, '@guard-e'], flags=0x10),
                trigger('car-call', 1600, ['@car']),
                A('raft', 55, 54, 1910, 50, (-40, -30, 40, 140), ['%raft', '@crate'], flags=PATH),
                A('crate', 52, 57, 1910, 50, (-20, -10, 20, 150), anim=2),
                A('hook', 40, 52, 2010, 99, (-10, -40, 10, 0))],
        paths={'lift': [(310, 200, 12, 1, -1, 0), (310, 100, 12, 16, -1, 0)],
               'guard': [(1120, FLOOR, 12, 1, -1, 30), (1220, FLOOR, 12, 50, -1, 30)],
               'guard-e': [(1760, FLOOR, 12, 1, -1, 30), (1880, FLOOR, 12, 60, -1, 30)],
               'car': [(1900, 20, 1, 1, -1, 0), (1700, 40, 1, 30, -1, 0), (1700, 140, 1, 16, -1, 20),
                       (1900, 140, 1, 40, -1, 0), (1900, -60, 0, 25, -1, 0)],
               'raft': [(1910, 50, 12, 1, -1, 40), (1910, 159, 13, 30, -1, 30)]}),
    dict(  # 1: guards, alarms, a scene and a countdown; past a doorway (col 76) the security wing:
        # a dark hall, a lamp and a drone, then a vault whose charge opens the way to the end
        cols=122, zones=[(1, 0, 29), (2, 30, 121)], dark=[(25, 29, 2, 9)],
        tiles=[(SOLID, 0, 121, 10, 11), (SOLID, 0, 0, 0, 11), (SOLID, 121, 121, 0, 11),
               (SOLID, 30, 120, 0, 1), (SOLID, 76, 76, 2, 6), (SOLID, 110, 110, 2, 6),
               (HIDEOUT, 9, 10, 9, 9), (HIDEOUT, 21, 22, 9, 9)],
        actors=[A('player', 1, PLAYER, 40, FLOOR, params=[6, -1, -1, -1, -1, -1]), CAMERA,
                A('room', 27, NONE, 0, 0, (0, 0, 600, 240)), hint('h-hide', 60, 4, at=150),
                A('scene', 19, NONE, 300, 120, (-50, -120, 140, 120), [0, 1, -1]),
                A('label', 41, NONE, 440, 100, (-450, -100, 300, 140), [1], flags=HIDE),
                cp('cp-a', 250),
                A('guard-a', 33, GUARD, 320, FLOOR, (-20, -40, 160, 0), ['%a', -1, 0, 40, 0, 0, '@guard-b'],
                  flags=PATH),
                A('guard-b', 33, GUARD, 400, FLOOR, (-100, -40, 180, 0), ['%b', -1, 0, 40, 0, 0, '@guard-a'],
                  flags=PATH),
                hint('h-dark', 350, 9, at=540), cp('cp-b', 640),
                A('timer', 24, NONE, 900, 120, (-300, -120, 300, 120), [9, 1500, 0, 0, 0, 0, -1]),
                hint('h-time', 530, 7, at=700),
                A('watcher', 39, EYE, 720, 40, (-20, 0, 20, 40), [0, 1, -10, 0, 40, 30], anim=10),
                A('sensor', 31, SENSOR, 790, FLOOR, (-20, -40, 20, 0), ['@player']),
                A('guard-c', 33, GUARD, 850, FLOOR, (-20, -40, 130, 0), ['%c', -1, 0, 40, 0, 0, -1], flags=PATH),
                A('laser', 56, LASER, 1120, FLOOR, (-20, -40, 20, 0), [9, 60, -1, 24, 0]),
                A('mine', 9, MINE, 1310, FLOOR, (-10, -10, 10, 0), [0, 0, 0, 0], anim=1),
                trigger('stop-timer', 1340, ['@timer']),
                # the end (type 61), woken once the vault's scene is over
                A('end', 61, MARK, 2390, FLOOR, (-10, -30, 10, 0), [1, 0], anim=1, flags=OFF),
                # the dark hall: its light (type 59) is off; under the way in, a security camera
                # cut (26) shows the lamp, marked (42), with REC (60) over the view there
                trigger('cut-on', 1600, ['@cut', '@rec', '@mark']),
                A('cut', 26, NONE, 1960, 120, params=[-1, 0, 0], flags=OFF | 0x10),
                A('rec', 60, OVERLAY, 1960, 120, (-60, -120, 60, 119), anim=1, flags=HIDE | OFF),
                A('mark', 42, OVERLAY, 1965, 110, (-5, -5, 5, 5), flags=HIDE | OFF),
                A('light', 59, NONE, 1690, 120, (-30, -80, 30, 79)),
                # the lamp (23) lights cells 96-97 by turns; its beam raises the alarm, and in an
                # alarm the drone (30), seen through its window (32), fires on a player at the beacon
                A('lamp', 23, LAMP, 1965, FLOOR, (-45, -99, -25, -19), [1, 60, 45, 0], anim=12),
                A('drone', 30, DRONE, 1940, 60, (-30, -20, 30, 139), ['%drone', 0, -1], flags=PATH),
                A('beacon', 31, NONE, 1940, FLOOR, (-40, -60, 40, 0), ['@drone', 0, -60]),
                A('window', 32, NONE, 1940, 120, (-40, -80, 40, 79), ['@drone', 0]),
                # the vault: walking in (58 kind 2) wakes the chest, whose opening (58 kind 1) wakes
                # the relay post (70); its charge wakes the door's post (67) and a checkpoint; that
                # post's charge opens the door, the open door (58 kind 5) starts scene 1, and the
                # scene's end (58 kind 0) wakes the end
                A('enter', 58, NONE, 2050, FLOOR, (-10, -199, 10, 40), [2, 12, -1, '@chest', -1]),
                A('relay', 70, POST, 2120, FLOOR, (-10, -40, 10, 0), ['@charge', '@cp-c'], flags=OFF),
                A('charge', 67, POST, 2170, FLOOR, (-10, -40, 10, 0), ['@door2', -1, -1], flags=OFF),
                A('door2', 21, DOOR, 2210, FLOOR, (-10, -60, 10, 0)),
                A('cp-c', 0, MARK, 2120, FLOOR, (-10, -60, 10, 0), flags=OFF),
                A('switch-a', 58, NONE, 2190, FLOOR, (-60, -199, 60, 40), [5, 11, '@door2', '@scene2', -1]),
                A('scene2', 19, NONE, 2170, 120, (-20, -120, 20, 120), [1, 1, '@switch-b'], flags=0x10),
                A('switch-b', 58, NONE, 2360, FLOOR, (-80, -199, 80, 40), [0, -1, '@scene2', '@end', -1]),
                # the player's double (type 4), who draws its lines, waits by the way out
                A('double', 4, PLAYER, 2290, FLOOR, (-10, -56, 10, 0), anim=116, flags=LEFT),
                hint('h-lamp', 1670, 12, at=1860), hint('h-charge', 1870, 13, close='@relay', at=2060),
                A('chest', 28, BOX, 2080, FLOOR, (-14, -20, 14, 0), [0, -1, -1, -1, -1], flags=OFF),
                A('opened', 58, NONE, 2080, FLOOR, (-40, -199, 40, 40), [1, 13, '@chest', '@relay', -1]),
                # once guard-c has fallen (58 kind 3), a checkpoint waits past his round
                A('fallen', 58, NONE, 910, FLOOR, (-70, -199, 70, 40), [3, 14, '@guard-c', '@cp-d', -1]),
                A('cp-d', 0, MARK, 1000, FLOOR, (-10, -60, 10, 0), [0, 0], flags=OFF)],
        paths={'a': [(320, FLOOR, 12, 1, -1, 60), (460, FLOOR, 12, 70, -1, 30)],
               'b': [(400, FLOOR, 12, 1, -1, 20), (560, FLOOR, 12, 80, -1, 50)],
               'c': [(850, FLOOR, 12, 1, -1, 30), (960, FLOOR, 12, 55, -1, 30)],
               'drone': [(1940, 60, 12, 10, -1, 0)]},
        # scene 0: the camera looks at the guards, a label names them, the player waits
        scripts=[[('scene', [(0, 240, 120, 0), (30, 440, 120, 0), (75, 440, 120, 0), (100, 240, 120, 0)]),
                  ('label', [(0, 440, 100, 0x80FF), (25, 440, 100, 5), (80, 440, 100, 0x80FF)]),
                  ('player', [(0, 0, 0, 0x200), (40, 0, 0, 0x206), (90, 0, 0, 0x200)])],
                 # scene 1: the camera shows the way out past the open door, where the double
                 # turns to it; the player waits
                 [('scene2', [(0, 2170, 120, 0), (25, 2300, 120, 0), (55, 2300, 120, 0), (80, 2170, 120, 0)]),
                  ('double', [(0, 2290, FLOOR, 0x2000 | 116), (40, 2290, FLOOR, 116), (80, 2290, FLOOR, 116)]),
                  ('player', [(0, 0, 0, 0x200), (80, 0, 0, 0x200)])]]),
    dict(  # 2: the alternate (swim) mode; open cells stay 0, since a head in tile 6 hides the player
        mode=1, cols=100, tiles=[(SOLID, 0, 99, 0, 0), (SOLID, 0, 99, 11, 11), (SOLID, 0, 0, 0, 11),
                                 (SOLID, 99, 99, 0, 11), (SOLID, 12, 13, 1, 3), (SOLID, 22, 23, 8, 10),
                                 (SOLID, 32, 33, 1, 4), (SOLID, 80, 81, 7, 10)],
        actors=[A('player', 1, SWIM, 60, 120, params=[-1] * 6, anim=1, flags=ALT), CAMERA,
                hint('h-swim', 70, 6, y=120), cp('cp-a', 300, 120, tall=100),
                A('diver-a', 33, SWIM, 420, 80, (-40, -40, 180, 40), ['%a', -1, 0, 30, 0, 0, -1], anim=13,
                  flags=PATH),
                A('diver-b', 33, SWIM, 700, 170, (-40, -40, 180, 40), ['%b', -1, 0, 30, 0, 0, -1], anim=13,
                  flags=PATH)]
               # the eight pooled shots (type 35) that the swimmer and the divers fire, parked off the map
               + [A('shot-%d' % i, 35, SHOT, -1000, -1000, flags=OFF) for i in range(8)]
               + [cp('cp-b', 640, 120, tall=100), hint('h-boss', 570, 8, y=120, at=760),
                  # 0x10 keeps the boss running off screen; wake-boss wakes it as the swimmer comes in
                  A('boss', 5, BIGFISH, 820, 90, (-20, -15, 20, 15), ['%boss', '@exit'], flags=PATH | 0x10),
                  A('wake-boss', 20, NONE, 700, FLOOR, (-10, -FLOOR, 220, 40), [0, 1, '@boss', -1, -1, -1]),
                  A('exit', 71, MARK, 1940, 120, (-20, -100, 20, 100), [3], anim=1, flags=OFF),  # woken by the boss's end
                  # past the boss: a crate that holds the scooter, two drifting mines, a current,
                  # a lane up over a wall and a minelayer that lets its pooled mines drift left
                  A('crate', 10, 59, 1060, 120, (-10, -10, 10, 10), [-1, '@scooter'], anim=4),
                  A('scooter', 64, 60, 1060, 120, (-16, -21, 16, 21), [3, 6, 1], flags=HIDE | OFF),
                  A('mine-h', 8, MINE, 1200, 80, (-10, -10, 10, 10), [0, 1, 40, 2], anim=1),
                  A('mine-v', 8, MINE, 1280, 150, (-10, -10, 10, 10), [0, 2, 50, 2], anim=1),
                  A('current', 48, 62, 1380, 120, (-60, -100, 60, 100), [240, 0], anim=19, flags=LEFT),
                  A('lane', 53, NONE, 1530, 160, (-70, -60, 70, 60), [30, 20])]
               + [A('pmine-%d' % i, 8, MINE, -1000, -1000, params=[0, 3, 0, 0], anim=1, flags=OFF) for i in range(4)]
               + [A('minelayer', 52, 61, 1820, 30, (-30, -20, 30, 200), ['%layer'], flags=PATH),
                  cp('cp-c', 990, 120, tall=100)],
        paths={'a': [(420, 80, 12, 1, -1, 10), (560, 80, 12, 70, -1, 10)],
               'b': [(700, 170, 12, 1, -1, 10), (840, 170, 12, 70, -1, 10)],
               'boss': [(820, 90, 12, 1, -1, 10), (880, 150, 12, 40, -1, 10)],
               'layer': [(1820, 30, 18, 1, -1, 10), (1820, 70, 3, 10, -1, 0), (1820, 115, 3, 12, -1, 0),
                         (1820, 200, 13, 15, -1, 10)]}),
    dict(  # 3: the staged boss (type 49), met swimming as in level 2: the boss drives the player
        # through the swim animations (1 is the swimmer's idle). wake-boss wakes it, and 0x10 keeps
        # it running while its camera leaves its bounds. It makes four passes (stage 0), hides (4)
        # and chases from wake-chase (3) to the code's finish line at x 3620..3680, where it closes
        # in unless the swimmer taps 6; it charges (2), makes three key prompts (7), hides again (5)
        # and grabs the player at wake-grab (1). The shots are the swimmer's pool (type 35). Stage 0
        # ends near x 1400, so cp-chase and wake-chase lie well past it; stage 7 leaves the swimmer
        # near x 3730, before cp-grab and wake-grab.
        mode=1, cols=240, tiles=[(SOLID, 0, 239, 0, 0), (SOLID, 0, 239, 11, 11), (SOLID, 0, 0, 0, 11),
                                 (SOLID, 239, 239, 0, 11)],
        actors=[A('player', 1, SWIM, 100, 120, params=[-1] * 6, anim=1, flags=ALT), CAMERA,
                hint('h-run', 70, 10, y=120, at=100), cp('cp-a', 250, 120, tall=100),
                A('boss', 49, BOSS, 400, 120, (0, -60, 40, 0), anim=3, flags=0x10),
                trigger('wake-boss', 300, ['@boss'])]
               + [A('shot-%d' % i, 35, SHOT, -1000, -1000, flags=OFF) for i in range(8)]
               + [cp('cp-chase', 2200, 120, tall=100), trigger('wake-chase', 2600, ['@boss']),
                  cp('cp-grab', 4000, 120, tall=100), trigger('wake-grab', 4100, ['@boss']),
                  A('exit', 71, MARK, 4700, 120, (-20, -100, 20, 100), [4], anim=1),
                  # between cp-chase and wake-chase, on the floor: a charge zone (type 57) holds a
                  # swimmer for 12 ticks and fails, as a swimmer has too little progress; the retry
                  # starts at cp-chase. The charge set-up (58 kind 4) keeps var 14 up around it.
                  A('trap', 57, POST, 2400, 195, (-20, -20, 20, 20), [-1], anim=2),
                  A('setup', 58, NONE, 2400, 120, (-120, -120, 120, 120), [4, -1, -1, -1, -1])]),
]

TEXTS = [
    'Walk with 4 and 6, hold to run. 2 jumps, 8 crouches.',
    'Climb the ladder with 2. Up top, shoot the switch with 5 to call the lift.',
    'Stand at the chest and press 5 to open it. # throws what you find.',
    'Press 5 at the panel to open the door.',
    'Press 2 on a green spot to hide.',
    'Two guards patrol this hall.',
    'Swim with the arrow keys. Press 5 to shoot.',
    'Reach the exit before the time runs out.',
    'Sink the big one to open the way out.',
    'Guards cannot see you in the dark.',
    'Steer with 2 and 8. Press 6 fast to outrun it, the key shown to dodge, 5 fast when it grabs you.',
    'Press 2 under bars or a duct to hang on. 8 lets go.',
    'The lamp lights its beam by turns: cross while it is dark, or shoot it out.',
    'Press 5 at the chest, then at each post to set a charge.',
]

# ---- level 4: the escape (walking) ----
E_LAMP, E_CHARGE, E_WALL, E_BUDDY, E_CRATE, E_HELI, E_LADDER, E_CIVIL = range(27, 35)  # sheets
# 12 lamp: anim 1 (the fall) carries the attack box that hits the guards under it
SHEETS[E_LAMP] = dict(fmt=7, img=6, col=0xFFFFE070, n=2, rects=[(20, 10)],
                      boxes=[BOX0, (-10, -10, 10, 10), (-30, -10, 30, 100)],
                      shapes=[([(0, -10, -5)], 1, 0), ([(0, -10, -5)], 0, 2), ([(0, -10, 40)], 0, 2),
                              ([(0, -10, 85)], 0, 0)], anims={1: [(2, 1), (2, 2), (6, 3)]})
# 29 charge: a hit box for the shot, an attack box for the blast, which reaches behind the wall
SHEETS[E_CHARGE] = dict(fmt=7, img=6, col=0xFFFF2020, n=1, rects=[(8, 10)],
                        boxes=[BOX0, (-4, -30, 4, 0), (-30, -50, 70, 10)], shapes=[([(0, -4, -10)], 1, 2)])
# 36 wall: the cracked block (8), then rubble (13, 14)
SHEETS[E_WALL] = dict(fmt=7, img=6, col=0xFF909098, n=15, rects=[(40, 20), (40, 6)],
                      shapes=[([(0, -20, -19)], 0, 0), ([(1, -20, -6)], 0, 0)],
                      anims={8: run(3, [0, 1], 4), 13: run(3, [1], 2), 14: run(8, [1])})
# 3 companion: crouched to lift (80), stands up (78), rides (93, on top of the vehicle)
SHEETS[E_BUDDY] = dict(fmt=7, img=6, col=0xFF60A0FF, n=94, rects=[(16, 24), (16, 40)],
                       boxes=[BOX0, (-8, -23, 8, 0), (-8, -39, 8, 0)],
                       shapes=[([(0, -8, -23)], 1, 0), ([(1, -8, -39)], 2, 0), ([(1, -8, -85)], 2, 0)],
                       anims={78: run(3, [1], 2), 80: run(8, [0]), 93: run(8, [2])})
# 25 crate: the hit box reaches below it, since it flies 50 px above the thrower's feet
SHEETS[E_CRATE] = dict(fmt=7, img=6, col=0xFFC08040, n=4, rects=[(16, 16)], boxes=[BOX0, (-8, -8, 8, 24)],
                       shapes=[([(0, -8, -8)], 1, 0)])
# 30 helicopter: hovers above its origin, the rider hangs under it
SHEETS[E_HELI] = dict(fmt=7, img=6, col=0xFF406040, n=2, rects=[(60, 20), (2, 20)],
                      boxes=[BOX0, (-30, -45, 30, -25)], shapes=[([(0, -30, -45), (1, -1, -25)], 1, 0)])
# 65 ladder: rolled up (1), unrolling (5), whole (0: its hit box gives the ladder tiles)
SHEETS[E_LADDER] = dict(fmt=7, img=6, col=0xFFA07040, n=6, rects=[(12, 18), (12, 12)],
                        boxes=[BOX0, (-6, -99, 6, 0), (-6, -99, 6, -88)],
                        shapes=[([(0, -6, y) for y in range(-99, 0, 20)], 1, 0), ([(1, -6, -99)], 2, 0)],
                        anims={1: run(8, [1]), 5: run(3, [1, 0], 2)})
# 51 hostage: held (7), cowers (9), down (8)
SHEETS[E_CIVIL] = dict(fmt=7, img=6, col=0xFFE0C080, n=10, rects=[(12, 40), (16, 24), (30, 10)],
                       boxes=[BOX0, (-7, -39, 7, 0)],
                       shapes=[([(0, -6, -40)], 1, 0), ([(1, -8, -24)], 0, 0), ([(2, -15, -10)], 0, 0)],
                       anims={8: run(8, [2]), 9: run(3, [0, 1], 4)})
E_T_LADDER = len(TEXTS)
TEXTS.append('Press 5 at the panel to let the ladder down.')
E_T_LAMP = len(TEXTS)
TEXTS.append('The dark hides you. Aim with 0, tilt up with 3 and shoot the lamp down on him.')
E_T_CRATE = len(TEXTS)
TEXTS.append('Press 5 at the crate to throw it.')
E_T_CHARGE = len(TEXTS)
TEXTS.append('Aim with 0 and shoot the charge at the wall.')
E_T_BUDDY = len(TEXTS)
TEXTS.append('Walk into your friend from behind: he lifts you. 2 climbs.')
E_T_HELI = len(TEXTS)
TEXTS.append('Face the helicopter and press 5 to grab it. 2 climbs.')
LEVELS.append(dict(  # 4: the escape, to the roof and away on the helicopter
    cols=100, zones=[(1, 0, 21), (2, 22, 35), (3, 36, 49), (4, 50, 99)], dark=[(22, 25, 2, 9), (36, 38, 2, 9)],
    tiles=[(SOLID, 0, 99, 10, 11), (SOLID, 0, 0, 0, 11), (SOLID, 99, 99, 0, 11),
           (SOLID, 10, 10, 5, 9), (SOLID, 11, 11, 7, 9), (SOLID, 12, 12, 9, 9),  # the cell wall and its steps
           (SOLID, 60, 61, 0, 8),  # the wall: row 8 is the part the charge blows open
           (SOLID, 70, 98, 5, 9)],  # the roof
    actors=[A('player', 1, PLAYER, 40, FLOOR, params=[12, -1, -1, -1, -1, -1]), CAMERA,
            A('item', 63, ITEM, 100, FLOOR, (-5, -5, 5, 5), [-1], anim=2),
            A('panel', 28, BOX, 160, FLOOR, (-10, -40, 10, 0), [2, -1, '@ladder', -1, -1], anim=2),
            A('ladder', 65, E_LADDER, 190, FLOOR, (-6, -99, 6, 0), anim=1),
            hint('h-ladder', 60, E_T_LADDER, close='@panel', at=130),
            A('guard-w', 33, GUARD, 330, FLOOR, (-20, -40, 20, 0), [-1, -1, 0, 40, 22, 0, -1]),
            cp('cp-a', 420),
            A('hostage', 51, E_CIVIL, 555, FLOOR, (-10, -40, 10, 0), anim=7),
            A('guard-h', 33, GUARD, 580, FLOOR, (-20, -40, 20, 0), [-1, -1, 0, 40, 0, 0, '@hostage'], flags=LEFT),
            A('lamp', 12, E_LAMP, 580, 100, (-10, -10, 10, 10)),  # shot at 45 degrees from the dark, at x 500
            hint('h-lamp', 290, E_T_LAMP, y=120, at=480),
            cp('cp-b', 700),
            A('crate', 25, E_CRATE, 760, 191, (-60, -191, 300, 49)),  # wide bounds: it flies while they are in view
            A('guard-c', 33, GUARD, 880, FLOOR, (-20, -40, 140, 0), ['%c', -1, 0, 40, 0, 0, -1], flags=PATH),
            hint('h-crate', 550, E_T_CRATE, y=120, at=740),
            cp('cp-c', 1080),
            A('charge', 29, E_CHARGE, 1190, FLOOR, (-4, -30, 4, 0), ['@guard-x', '@wall']),
            A('wall', 36, E_WALL, 1220, 179, (-20, -19, 20, 0)),
            A('guard-x', 33, GUARD, 1258, FLOOR, (-80, -40, 20, 0), [-1, -1, 0, 40, 0, 0, -1]),  # in the blast
            hint('h-charge', 940, E_T_CHARGE, y=120, close='@charge', at=1130),
            A('flood', 68, NONE, 1000, 250, flags=OFF),
            trigger('flood-on', 1340, ['@flood', '@buddy']),
            A('buddy', 3, E_BUDDY, 1380, FLOOR, anim=80, flags=0x10),  # woken by flood-on, kept awake for the scene
            hint('h-buddy', 1130, E_T_BUDDY, at=1320),
            # grabbed from the roof at x 1523-1597 facing it; the grab wakes the scene, kept awake by 0x10
            A('heli', 30, E_HELI, 1700, 99, params=[-1, 0, '@escape', -1], flags=ALT),
            A('escape', 19, NONE, 1640, 120, (-10, -10, 10, 10), [0, 0, -1], flags=OFF | 0x10),
            hint('h-heli', 1330, E_T_HELI, y=99, at=1520)],
    paths={'c': [(880, FLOOR, 12, 1, -1, 30), (1000, FLOOR, 12, 60, -1, 30)]},
    # scene 0, the escape: the camera looks at the helicopter, the player takes hold of it and
    # the companion climbs aboard
    scripts=[[('escape', [(0, 1640, 120, 0), (30, 1640, 120, 0)]),
              ('player', [(0, 0, 0, 0x200), (15, 1700, 99, 93)]),
              ('buddy', [(0, 0, 0, 0x200 | 80), (20, 1700, 99, 93)])]]))


def level_files():
    maps, acts = [], []
    for lv in LEVELS:
        cols, rows = lv['cols'], 12
        front, back, zone = [0] * (cols * rows), [1] * (cols * rows), [0] * (cols * rows)
        for v, c0, c1, r0, r1 in lv['tiles']:
            for r in range(r0, r1 + 1):
                front[r * cols + c0:r * cols + c1 + 1] = [v] * (c1 - c0 + 1)
        for c0, c1, r0, r1 in lv.get('dark', []):
            for r in range(r0, r1 + 1):
                back[r * cols + c0:r * cols + c1 + 1] = [0] * (c1 - c0 + 1)
        for z, c0, c1 in lv.get('zones', []):
            for r in range(rows):
                zone[r * cols + c0:r * cols + c1 + 1] = [z] * (c1 - c0 + 1)
        maps.append(pk('BHH', lv.get('mode', 0), cols, rows) + pk('%db' % len(front), *front)
                    + bytes(back) + bytes(zone))
        names = [a[0] for a in lv['actors']]
        paths = list(lv.get('paths', {}))

        def ref(v):
            return names.index(v[1:]) if str(v)[:1] == '@' else paths.index(v[1:]) if str(v)[:1] == '%' else v
        b = pk('H', len(names))
        for _, typ, spr, anim, flags, x, y, box, params in lv['actors']:
            b += pk('BBBHBhh4h', typ, spr, anim, flags, len(params), x, y, *box)
            b += b''.join(pk('h', ref(p)) for p in params)
        b += pk('H', len(paths))
        for p in paths:
            pts = b''.join(pk('hhBBbB', *e) for e in lv['paths'][p])
            b += pk('H', len(pts)) + pts
        b += pk('H', len(lv.get('scripts', [])))
        for script in lv.get('scripts', []):
            b += pk('B', len(script))
            for who, keys in script:
                shorts = [names.index(who)] + [v - 0x10000 if v > 0x7FFF else v for k in keys for v in k]
                b += pk('H', len(shorts)) + pk('%dh' % len(shorts), *shorts)
        acts.append(b)
    return [pk('B', len(blocks)) + b''.join(pk('i', len(x)) + x for x in blocks) for blocks in (maps, acts)]


# ---- texts and sounds ----
def midi(program, notes):
    """A format-0 Standard MIDI File: tempo, program, then each (note, length in 1/24 beat)."""
    def vlq(n):
        out = [n & 0x7F]
        while n > 0x7F:
            n >>= 7
            out.insert(0, n & 0x7F | 0x80)
        return bytes(out)
    ev = b'\0\xff\x51\x03\x07\xa1\x20' + b'\0' + bytes([0xC0, program])
    for note, length in notes:
        ev += b'\0' + bytes([0x90, note, 100]) + vlq(length * 4) + bytes([0x80, note, 0])
    ev += b'\0\xff\x2f\0'
    return b'MThd' + pk('IHHH', 6, 0, 1, 96) + b'MTrk' + pk('I', len(ev)) + ev


SOUNDS = [  # (program, notes); 5 is the music, 11 the alarm
    (116, [(40, 12), (36, 12)]), (80, [(84, 6)]), (127, [(60, 6), (55, 6)]), (115, [(50, 8), (45, 8)]),
    (123, [(72, 6), (76, 6)]), (0, [(60, 24), (64, 24), (67, 24), (72, 24), (67, 24), (64, 24), (60, 48)]),
    (117, [(45, 10)]), (118, [(52, 8), (48, 8)]), (80, [(88, 6)]), (127, [(36, 20), (31, 30)]),
    (80, [(79, 6)]), (81, [(76, 12), (70, 12), (76, 12), (70, 12)]), (80, [(81, 6)]),
    (9, [(72, 6), (76, 6), (79, 6), (84, 12)]), (80, [(86, 6)]), (80, [(91, 6)]),
]


def main():
    os.makedirs(OUT, exist_ok=True)
    image, anim = sprite_files()
    maps, actors = level_files()
    strings = pk('H', len(TEXTS)) + b''.join(pk('H', len(t)) + t.encode('ascii') for t in TEXTS)
    sounds = pk('B', len(SOUNDS)) + b''.join(pk('H', len(m)) + m for m in (midi(p, n) for p, n in SOUNDS))
    for name, data in (('image', image), ('anim', anim), ('maps', maps), ('actors', actors),
                       ('string', strings), ('sound', sounds)):
        with open(os.path.join(OUT, name), 'wb') as f:
            f.write(data)
        print('%-7s %6d bytes' % (name, len(data)))


if __name__ == '__main__':
    main()
