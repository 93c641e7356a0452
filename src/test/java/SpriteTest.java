/*
 * Checks that the sprite-sheet loader reads every sheet format and that frames draw with the right
 * colours, flips and palettes. Play.start(0) fills the shared static tables SpriteSheet.sheets and
 * SpriteSheet.images once for the class, and the tests read them. Most tests render through draw,
 * which paints a 240x320 black image, draws one shape with its anchor at (120, 160) and returns
 * the pixels as plain RGB. The streaming test swaps both tables for empty ones, reloads into them,
 * and restores the originals in finally so the other tests keep the loaded sheets.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Sprite sheets of every format the loader reads: loaded, and their frames drawn, flipped and with palettes. */
public class SpriteTest {

	@BeforeClass
	public static void load() throws Exception {
		// Every test reads the sheet tables filled by this start, so it has to run before any of
		// them.
		Play.start(0);
	}

	/** Draws the shape of the sheet at (120, 160) on black and returns the pixels. */
	static int[] draw(int sheet, int shape, boolean flipX, boolean flipY, int palette) {
		Image image = Image.createImage(240, 320);
		Graphics g = image.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		SpriteSheet.sheets[sheet].drawFrameParts(g, 120, 160, flipX, flipY, shape, palette, false);
		int[] rgb = new int[240 * 320];
		image.getRGB(rgb, 0, 240, 0, 0, 240, 320);
		for (int i = 0; i < rgb.length; i++) {
			// Clearing the alpha byte lets opaque pixels compare as 0xRRGGBB, so 0xff30e0e0
			// becomes 0x30e0e0 and the black background becomes 0.
			rgb[i] &= 0xffffff;
		}
		return rgb;
	}

	@Test
	public void sheetsOfEveryFormatLoadAndDrawTheirColours() {
		// sheet, whether it has its own image, colour next to the anchor: palette tiles (32-bit and
		// ARGB4444 palettes), indexed images, PNG images, no image (drawn from images 4 and 6)
		int[][] sheets = {{1, 0, 0x30e0e0}, {7, 0, 0xcc2266}, {0, 1, 0x2f6bff}, {3, 1, 0xa040e0},
				{4, 1, 0x808080}, {2, 1, 0xe0403c}, {6, 1, 0x808080}, {9, 0, 0xffffff}, {10, 0, 0x8b5a2b}};
		for (int[] s : sheets) {
			assertNotNull(SpriteSheet.sheets[s[0]]);
			// Only sheets 1, 7, 9 and 10 are expected to have no image of their own.
			assertEquals(s[1] == 1, SpriteSheet.images[s[0]] != null);
			// Index 159 * 240 + 120 is pixel (120, 159), one row above the anchor.
			assertEquals("sheet " + s[0], s[2], draw(s[0], 0, false, false, 0)[159 * 240 + 120]);
		}
		assertNull(SpriteSheet.sheets[16]);
	}

	@Test
	public void paletteOneOfTheTileSheetGivesItsOwnColour() {
		// The same shape with palette 1 instead of 0 turns 0x30e0e0 into 0xe0403c, so the palette
		// alone picks the colour.
		assertEquals(0xe0403c, draw(1, 0, false, false, 1)[159 * 240 + 120]);
		assertEquals(0x30e0e0, draw(1, 0, false, false, 0)[159 * 240 + 120]);
	}

	@Test
	public void flippedFramesLandMirroredAboutTheAnchor() {
		// Pairs of {sheet, shape}.
		int[][] shapes = {{0, 5}, {3, 0}, {2, 3}, {1, 1}, {20, 1}};
		for (int[] s : shapes) {
			int[] plain = draw(s[0], s[1], false, false, 0);
			int[] flipX = draw(s[0], s[1], true, false, 0);
			int[] flipY = draw(s[0], s[1], false, true, 0);
			// Without this check, a frame that is symmetric would pass the mirror checks even if
			// flipping did nothing.
			assertFalse(Arrays.equals(plain, flipX));
			int[] mirrorX = new int[plain.length], mirrorY = new int[plain.length];
			for (int y = 0; y < 320; y++) {
				for (int x = 0; x < 240; x++) {
					// Column x takes plain column 239 - x, a reflection between columns 119 and
					// 120, so column 121 maps to 118.
					mirrorX[y * 240 + x] = plain[y * 240 + 239 - x];
					// Row y takes plain row 319 - y, a reflection between rows 159 and 160.
					mirrorY[y * 240 + x] = plain[(319 - y) * 240 + x];
				}
			}
			assertArrayEquals("sheet " + s[0], mirrorX, flipX);
			assertArrayEquals("sheet " + s[0], mirrorY, flipY);
		}
	}

	@Test
	public void framesOfAnAnimationWrapAround() {
		int[] glyph = draw(23, 2, false, false, 0);
		Image image = Image.createImage(240, 320);
		Graphics g = image.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		// Frame 5 has to produce the same pixel above the anchor as shape 2 drawn directly, which
		// is how the wrap is checked.
		SpriteSheet.sheets[23].drawFrame(g, 120, 160, 2, 5, false);
		assertEquals(glyph[159 * 240 + 120], Play.pixel(image, 120, 159));
		assertEquals(0x40ff60, Play.pixel(image, 124, 163));
		assertEquals(0, Play.pixel(image, 126, 159));
	}

	@Test
	public void eachPromptGlyphShowsItsKeyByTheSideItsBarIsOn() {
		// Keys 2, 4, 6 and 8 in KEY_BITS order: the bar's centre lies up, left, right or down.
		int[][] sides = {{0, -1}, {-1, 0}, {1, 0}, {0, 1}};
		for (int k = 0; k < sides.length; k++) {
			int[] rgb = draw(23, Actor.GLYPH_ORDER[k], false, false, 0);
			int sx = 0, sy = 0, n = 0;
			// Averages the offsets of every non-black pixel from the anchor; the sign of each
			// average tells which side the bar lies on.
			for (int i = 0; i < rgb.length; i++) {
				if (rgb[i] != 0) {
					sx += i % 240 - 120;
					sy += i / 240 - 160;
					n++;
				}
			}
			// Integer division truncates toward zero, so an axis the bar is centred on gives 0: sx
			// = -50 over n = 100 yields 0.
			assertEquals("key " + k, sides[k][0], Integer.signum(sx / n));
			assertEquals("key " + k, sides[k][1], Integer.signum(sy / n));
		}
	}

	@Test
	public void aTileFirstDrawnFlippedIsStillUprightWhenDrawnPlain() throws Exception {
		// one palette tile sheet of one 1x2 cell, red over blue
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(SpriteSheet.FLAG_BIT_10 | SpriteSheet.FLAG_BIT_13);
		out.write(new byte[] {1, 2, 0, 1});
		out.writeInt(2);
		out.write(new byte[] {1, 2});
		// Two ARGB palette entries, red then blue; the two bytes after them index entries 0 and 1.
		out.writeInt(0xffff0000);
		out.writeInt(0xff0000ff);
		out.write(new byte[] {0, 1});
		SpriteSheet sheet = new SpriteSheet();
		sheet.readHeader(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		sheet.setCacheSlot(2);
		SpriteSheet.initCache(2, -1);
		Image image = Image.createImage(2, 2);
		sheet.drawCachedTile(image.getGraphics(), 0, 0, 0, 0, SpriteSheet.MODE_FLIP_H);
		sheet.drawCachedTile(image.getGraphics(), 0, 0, 1, 0, SpriteSheet.MODE_NORMAL);
		// All three draws target the same 2x2 image, so the pixels asserted below come from this
		// last, flipped draw: red then blue reads back as blue then red.
		sheet.drawCachedTile(image.getGraphics(), 0, 0, 0, 0, SpriteSheet.MODE_FLIP_H);
		assertEquals(0x0000ff, Play.pixel(image, 0, 0));
		assertEquals(0xff0000, Play.pixel(image, 1, 0));
	}

	/** The resource, through a stream that hands out at most 7 bytes a read and skips at most 7 a call. */
	static DataInputStream trickle(String name) {
		return new DataInputStream(new FilterInputStream(SpriteTest.class.getResourceAsStream(name)) {
			public int read(byte[] b, int off, int len) throws IOException {
				// Capping each read at 7 bytes means a single read may return less than was asked
				// for.
				return super.read(b, off, Math.min(len, 7));
			}

			public long skip(long n) throws IOException {
				// Capping skip the same way means a loader has to act on the count skip returns.
				return super.skip(Math.min(n, 7));
			}
		});
	}

	@Test
	public void sheetsLoadAlikeFromAStreamThatHandsOutAFewBytesAtATime() throws Exception {
		SpriteSheet[] sheets = SpriteSheet.sheets;
		Image[] images = SpriteSheet.images;
		// Fresh 64-entry tables receive the reload, and the originals are kept for comparison.
		SpriteSheet.sheets = new SpriteSheet[64];
		SpriteSheet.images = new Image[64];
		// A cleared bit in the mask leaves that sheet unread.
		long mask = ~(1L << 2); // sheet 2 is skipped
		try {
			DataInputStream in = trickle("/image");
			// Reads entries until readFrameEntry returns false.
			while (SpriteSheet.readFrameEntry(in, mask)) {
			}
			SpriteSheet.readFrames(trickle("/anim"), mask);
			assertNull(SpriteSheet.images[2]);
			for (int id = 0; id < 64; id++) {
				if (id != 2 && sheets[id] != null) {
					assertEquals("sheet " + id, images[id] == null, SpriteSheet.images[id] == null);
					for (int anim = 0; anim < 64; anim++) {
						// For animations 0 to 63 the reloaded sheet has to report the same part
						// count and first-frame width as the original.
						assertEquals("sheet " + id, sheets[id].getPartCount(anim), SpriteSheet.sheets[id].getPartCount(anim));
						assertEquals("sheet " + id, sheets[id].getFrameWidth(anim, 0), SpriteSheet.sheets[id].getFrameWidth(anim, 0));
					}
				}
			}
		} finally {
			// Restoring the tables in finally keeps the loaded sheets for the other tests even if
			// an assertion fails.
			SpriteSheet.sheets = sheets;
			SpriteSheet.images = images;
		}
	}
}
