import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** Sprite sheets of every format the loader reads: loaded, and their frames drawn, flipped and with palettes. */
public class SpriteTest {

	@BeforeClass
	public static void load() throws Exception {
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
			assertEquals(s[1] == 1, SpriteSheet.images[s[0]] != null);
			assertEquals("sheet " + s[0], s[2], draw(s[0], 0, false, false, 0)[159 * 240 + 120]);
		}
		assertNull(SpriteSheet.sheets[16]);
	}

	@Test
	public void paletteOneOfTheTileSheetGivesItsOwnColour() {
		assertEquals(0xe0403c, draw(1, 0, false, false, 1)[159 * 240 + 120]);
		assertEquals(0x30e0e0, draw(1, 0, false, false, 0)[159 * 240 + 120]);
	}

	@Test
	public void flippedFramesLandMirroredAboutTheAnchor() {
		int[][] shapes = {{0, 5}, {3, 0}, {2, 3}, {1, 1}, {20, 1}};
		for (int[] s : shapes) {
			int[] plain = draw(s[0], s[1], false, false, 0);
			int[] flipX = draw(s[0], s[1], true, false, 0);
			int[] flipY = draw(s[0], s[1], false, true, 0);
			assertFalse(Arrays.equals(plain, flipX));
			int[] mirrorX = new int[plain.length], mirrorY = new int[plain.length];
			for (int y = 0; y < 320; y++) {
				for (int x = 0; x < 240; x++) {
					mirrorX[y * 240 + x] = plain[y * 240 + 239 - x];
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
			for (int i = 0; i < rgb.length; i++) {
				if (rgb[i] != 0) {
					sx += i % 240 - 120;
					sy += i / 240 - 160;
					n++;
				}
			}
			assertEquals("key " + k, sides[k][0], Integer.signum(sx / n));
			assertEquals("key " + k, sides[k][1], Integer.signum(sy / n));
		}
	}
}
