/*
 * Loads packed sprite resources from a stream and draws them with MIDP Graphics. readFrameEntry
 * fills the shared images array or builds a SpriteSheet whose readHeader reads palettes and
 * per-cell pixel data, and readFrames then adds rectangles, shapes and animation tables to those
 * sheets. Drawing goes from animation frame to shape to part. Each part either cuts a rectangle
 * from the sheet's image or decodes a cell to ARGB and keeps it in a per-slot ring cache, whose
 * slots are reserved with setCacheSlot before initCache allocates them.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SpriteSheet {

    public static final int MODE_NORMAL = 0;     // Sprite.TRANS_NONE
    public static final int MODE_FLIP_V = 2;     // Sprite.TRANS_MIRROR
    public static final int MODE_FLIP_H = 1;     // Sprite.TRANS_MIRROR_ROT180
    public static final int MODE_FLIP_BOTH = 3;  // Sprite.TRANS_ROT180

    public static SpriteSheet[] sheets;
    public static Image[] images;

    public int id;
    /**
     * Stays 0 until readHeader sets it to 2, after which drawFrameParts decodes cells instead of
     * cutting rectangles from images[imageId].
     */
    private int format = 0;
    private static final int LAYER_NONE = 0;
    private static final int LAYER_ONE = 1;
    private static final int LAYER_TWO = 2;

    private int imageId;
    private byte[] frameRects;
    private byte[][] tileRows;
    private byte[] partData;
    private short[] partOffsets;
    byte[] partIndices;
    byte[] partPalette;
    private byte[] pixelIndices;
    private byte[] cellSizes;
    private int[] cellOffsets;
    private int headerFlags;
    public int cellCount;

    private short[][] frameTable;
    private short[] frameData;      // packed entries: upper 6 bits and lower 10 bits
    private short[] frameOffsets;   // start index of each animation in frameData

    /**
     * Static, so only one sheet's flags and extra data are kept: readFrameData stores them only
     * for id 0 or imageId 1, and a later such sheet replaces them.
     */
    static byte[] frameFlags;       // one byte per animation
    static short[] frameExtra;      // extra frame data

    private static final int TILE_BUFFER_SIZE = 5120;
    /**
     * Shared decode target for cells of up to 5120 pixels, reused across all sheets.
     */
    private static int[] tileBuffer = new int[TILE_BUFFER_SIZE];
    boolean useAltDraw;
    /**
     * Points at tileBuffer or a one-off larger array after decodeTile; the draw methods use it
     * right after decoding.
     */
    private static int[] pixelBuffer;
    /**
     * Static, so the cell size from the latest readHeader with bit 10 set applies to every sheet
     * that has no cellSizes table.
     */
    private static int cellWidth;
    private static int cellHeight;
        
    static final int FLAG_BIT_0  = 1;        //(1 << 0  )
    static final int FLAG_BIT_1  = 2;        //(1 << 1  )
    static final int FLAG_BIT_2  = 4;        //(1 << 2  )
    static final int FLAG_BIT_3  = 8;        //(1 << 3  )
    static final int FLAG_BIT_4  = 16;       //(1 << 4  )
    static final int FLAG_BIT_5  = 32;       //(1 << 5  )
    static final int FLAG_BIT_6  = 64;       //(1 << 6  )
    static final int FLAG_BIT_8  = 256;      //(1 << 8  )
    static final int FLAG_BIT_9  = 512;      //(1 << 9  )
    static final int FLAG_BIT_10 = 1024;    //(1 << 10  )
    static final int FLAG_BIT_11 = 2048;    //(1 << 11  )
    static final int FLAG_BIT_12 = 4096;    //(1 << 12  )
    static final int FLAG_BIT_13 = 8192 ;    //(1 << 13  )
    static final int FLAG_BIT_14 = 16384 ;   //(1 << 14  )
    static final int FLAG_BIT_15 = 32768;    //(1 << 15  )
    static final int FLAG_BIT_16 = 65536;    //(1 << 16  )
    static final int FLAG_BIT_17 = 131072;   //(1 << 17  )
    static final int FLAG_BIT_18 = 262144;   //(1 << 18  )
    static final int FLAG_BIT_19 = 524288;   //(1 << 19  )
    static final int FLAG_BIT_20 = 1048576;  //(1 << 20  )
    static final int FLAG_BIT_21 = 2097152;  //(1 << 21  )
    static final int FLAG_BIT_29 = 536870912;   //(1 << 29  )
    static final int FLAG_BIT_30 = 1073741824;  //(1 << 30  )
    static final int FLAG_BIT_31 = -2147483648; //(1 << 31  )
    static final int FLAG_PACKED_MASK = 60;     // 0x3c - 0011 1100


    public static final int ANIM_NONE = 0;
    public static final int ANIM_ONE = 1;
    public static final int ANIM_TWO = 2;
    public static final int ANIM_THREE = 3;
    public static final int ANIM_FOUR = 4;

    /**
     * Maps flip flags to drawRegion transforms: flipX alone gives 2, a left-right mirror; flipY
     * alone gives 1, an upside-down mirror; both give 3, a half turn, which equals flipping both
     * axes.
     */
    public static int flipCode(boolean flipX, boolean flipY) {
        if (flipX) {
            return flipY ? MODE_FLIP_BOTH : MODE_FLIP_V;
        }
        return flipY ? MODE_FLIP_H : MODE_NORMAL;
    }


    public static void setClipRect(Graphics g, int x, int y, int width, int height) {
        g.setClip(x, y, width, height);
    }

    /**
     * Each code byte holds run length minus one above shift and a color index below it: with shift
     * 4 and mask 15, code 0x23 writes three pixels of colorMap[3]. A color of 0 only advances,
     * leaving those output pixels as they were.
     */
    public static void decodeRleInt(byte[] pixels, int offset, int cellWidth, int cellHeight, int shift, int mask, int[] colorMap, int[] output) {
        int outputIndex = 0;
        int totalPixels = cellWidth * cellHeight;
        while (outputIndex < totalPixels) {
            int code = pixels[offset++] & 0xff;
            int runLength = (code >> shift) + 1;
            int color = colorMap[code & mask];
            if (color != 0) {
                int endIndex = outputIndex + runLength;
                while (outputIndex < endIndex) {
                    output[outputIndex++] = color;
                }
            } else {
                outputIndex += runLength;
            }
        }
    }

    public static void decodeRleShort(byte[] pixels, int offset, int cellWidth, int cellHeight, int shift, int mask, short[] colorMap, short[] output) {
        int outputIndex = 0;
        int totalPixels = cellWidth * cellHeight;
        while (outputIndex < totalPixels) {
            int code = pixels[offset++] & 0xff;
            int runLength = (code >> shift) + 1;
            short color = colorMap[code & mask];
            if (color != 0) {
                int endIndex = outputIndex + runLength;
                while (outputIndex < endIndex) {
                    output[outputIndex++] = color;
                }
            } else {
                outputIndex += runLength;
            }
        }
    }

    /**
     * Draws the whole image and prints a debug line on every call; any mode other than 0 goes
     * through drawRegion over the full image bounds.
     */
    public static void drawImageFlipped(Graphics g, Image img, int flipMode, int x, int y, int anchor) {
        if (flipMode == MODE_NORMAL) {
            System.out.println("FLIP_NONE000000000 in DrawImage");
            g.drawImage(img, x, y, anchor);
        } else {
            System.out.println("NOT  FLIP_NONE00000000000 in DrawImage");
            g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), flipMode, x, y, anchor);
        }
    }

    public static void drawPart(Graphics g, Image img, int width, int height, int flipMode, int x, int y, int anchor) {
        if (flipMode == MODE_NORMAL) {
            g.drawImage(img, x, y, anchor);
        } else {
            g.drawRegion(img, 0, 0, width, height, flipMode, x, y, anchor);
        }
    }

    /**
     * Draws the source rectangle at x,y. Mode 0 draws the whole image shifted by -srcX,-srcY, so
     * only the clip limits it to the rectangle. Mode 1 flips the rectangle's pixels in memory,
     * wraps them in a new image and leaves the clip set to the target. Other modes use drawRegion,
     * printing and dropping any exception.
     */
    public static void drawTransformed(Graphics g, Image img, int srcX, int srcY, int width, int height, int flipMode, int x, int y) {
        
       if (flipMode == MODE_NORMAL) {
           g.drawImage(img, x - srcX, y - srcY, 0);
       }else if(flipMode == MODE_FLIP_H) {           
               int pixels[] = new int[width * height + 1];
               img.getRGB(pixels, 0, width, srcX, srcY, width, height);
               flipPixelsVertical(pixels, width, height);
               Image flipped = Image.createRGBImage(pixels, width, height, true);
               g.setClip(x, y, width, height);
               g.drawImage(flipped, x, y, 0);
        
       } else {
           try{
               g.drawRegion(img, srcX, srcY, width, height, flipMode, x, y, 0);
           }catch(Exception e){
                System.out.println("EXC1 at RGB"+e);  
           }
       }
    }
         

    /**
     * MIDP treats anchor 0 as top-left, so x,y is the corner of the region after transform.
     */
    public static void drawRegion(Graphics g, Image img, int srcX, int srcY, int width, int height, int flipMode, int x, int y) 
    {
        g.drawRegion(img, srcX, srcY, width, height, flipMode, x, y, 0);
    }
    
    public static void drawRegionAlt(Graphics g, Image img, int srcX, int srcY, int width, int height, int flipMode, int x, int y) 
    {
        g.drawRegion(img, srcX, srcY, width, height, flipMode, x, y, 0);
    }

    /**
     * width is also the scan length of pixels.
     */
    public static void drawArgb(Graphics g, int[] pixels, int width, int height, boolean transformable, int flipMode, int x, int y) {
        // drawRGB cannot transform, so only mode 0 draws straight from the array; other modes
        // build a temporary image on each call.
        if (flipMode == MODE_NORMAL) {
            g.drawRGB(pixels, 0, width, x, y, width, height, transformable);
        } else {
            Image img = Image.createRGBImage(pixels, width, height, transformable);
            g.drawRegion(img, 0, 0, width, height, flipMode, x, y, 0);
        }
    }

    public static Image createArgbImage(int[] pixels, int width, int height, boolean transformable) {
        return Image.createRGBImage(pixels, width, height, transformable);
    }

    /**
     * Clamps to a 240 by 320 area: x -10 with width 50 becomes x 0 with width 40, and y 300 with
     * height 40 becomes height 20.
     */
    public static void clipToScreen(Graphics g, int x, int y, int width, int height) {
        if (y < 0) {
            height += y;
            y = 0;
        }
        if (y + height > 320) {
            height = 320 - y;
        }
        if (x < 0) {
            width += x;
            x = 0;
        }
        if (x + width > 240) {
            width = 240 - x;
        }
        setClipRect(g, x, y, width, height);
    }

    /**
     * Same clamping against the band y 30 to 270: y 20 with height 40 becomes y 30 with height 30.
     */
    public static void clipToPlayfield(Graphics g, int x, int y, int width, int height) {
        if (y < 30) {
            height += y - 30;
            y = 30;
        }
        if (y + height > 270) {
            height = 270 - y;
        }
        if (x < 0) {
            width += x;
            x = 0;
        }
        if (x + width > 240) {
            width = 240 - x;
        }
        setClipRect(g, x, y, width, height);
    }

    /**
     * Reads one entry: id byte, format byte, 32-bit size. Id 255 ends the list and returns false,
     * as does any exception, which is printed rather than thrown; a loaded or skipped entry
     * returns true.
     */
    public static boolean readFrameEntry(DataInputStream in, long mask) throws Exception {
        try {
            System.gc();
            int id = in.readUnsignedByte();
            if (id == 255) {
                return false;
            }
            int format = in.readUnsignedByte();
            int size = in.readInt();
            // Bit id of mask selects the entry; a shift on a long uses id modulo 64, so id 70
            // tests bit 6. Skipped entries also null images[id].
            if ((1L & (mask >> id)) != 0) {
                System.out.print(" ID:" + id + " format:" + format + " size:" + size);
                // A sheet is made for every selected id whatever its format, so readFrames can
                // attach frame data to it.
                sheets[id] = new SpriteSheet();
                // Format 1 is a cell sheet read from its own header lengths, not from size; ids 0
                // and 1 reserve space in cache slot 3, the rest in slot 0.
                if (format == 1) {
                    sheets[id].readHeader(in);
                    if (id == 0 || id == 1) {
                        sheets[id].setCacheSlot(3);
                    } else {
                        sheets[id].setCacheSlot(0);
                    }
                } else if (format == 5) {
                    int width = in.readUnsignedShort();
                    int height = in.readUnsignedShort();
                    int paletteSize = in.readUnsignedByte();
                    int[] palette = new int[paletteSize];
                    for (int i = 0; i < palette.length; i++) {
                        palette[i] = in.readInt();
                    }
                    int pixelCount = width * height;
                    byte[] pixelData = GameCanvas.readBlock(in, pixelCount);
                    int[] pixels = new int[pixelCount];
                    for (int j = 0; j < pixels.length; j++) {
                        pixels[j] = palette[pixelData[j] & 0xff];
                    }
                    pixelData = null;
                    palette = null;
                    images[id] = Image.createRGBImage(pixels, width, height, true);
                    pixels = null;
                } else if (format != 7) {
                    byte[] data = new byte[size];
                    in.readFully(data);
                    images[id] = Image.createImage(data, 0, data.length);
                    data = null;
                }
            } else {
                System.out.print(" ID:" + id + " format:" + format + " size:" + size + ", skip!");
                in.skipBytes(size);
                images[id] = null;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Second pass over the same ids. A selected id needs sheets[id] built by readFrameEntry with
     * the same mask, or it throws and loading stops. The leading short is ignored. A read error
     * is printed and passed on, so the caller does not go on without the frame tables.
     */
    public static void readFrames(DataInputStream in, long mask) throws Exception {
        try {
            in.readUnsignedShort();
            while (true) {
                int id = in.readUnsignedByte();
                if (id != 255) {
                    // size is only used to skip; a selected entry is read by readFrameData from
                    // its own counts, so the two must agree or the next id is read from the wrong
                    // position.
                    int size = in.readUnsignedShort();
                    if ((1L & (mask >> id)) != 0) {
                        SpriteSheet sheet = sheets[id];
                        sheet.id = id;
                        sheet.readFrameData(in);
                    } else {
                        in.skipBytes(size);
                    }
                } else {
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Reads image id, source rectangles, shapes and their parts, a byte table, animations with
     * their frame entries and one flag byte each, then a table of extra shorts. Every field is
     * consumed even when discarded, so the stream stays aligned for the next entry.
     */
    private void readFrameData(DataInputStream in) throws Exception {
        imageId = in.readUnsignedShort();
        // Each rectangle is four unsigned bytes, source x, source y, width, height, found at a
        // part's cell index times 4.
        frameRects = GameCanvas.readBlock(in, in.readUnsignedByte() * 4);

        // Each shape's signed part count becomes a byte offset: counts 2 and 3 give partOffsets 0,
        // 8, 20, so shape i spans partOffsets[i] to partOffsets[i+1].
        int shapeCount = in.readUnsignedShort();
        partOffsets = new short[shapeCount + 1];
        int offset = 0;
        for (int i = 0; i < shapeCount; i++) {
            offset = offset + in.readByte() * 4;
            partOffsets[i + 1] = (short) offset;
        }

        partData = new byte[offset];
        partIndices = new byte[shapeCount * 2];
        // In the stream, part bytes and two index bytes alternate per shape, so they are read
        // shape by shape.
        for (int i = 0; i < shapeCount; i++) {
            in.readFully(partData, partOffsets[i], partOffsets[i + 1] - partOffsets[i]);
            in.readFully(partIndices, i * 2, 2);
        }

        partPalette = GameCanvas.readBlock(in, in.readUnsignedByte() * 4);

        // Counts animations; frameOffsets are prefix sums of each animation's signed frame count,
        // so animation i owns frameData from frameOffsets[i] up to frameOffsets[i+1].
        int frameCount = in.readUnsignedByte();
        frameOffsets = new short[frameCount + 1];
        int valueSum = 0;
        for (int i = 0; i < frameCount; i++) {
            valueSum += in.readByte();
            frameOffsets[i + 1] = (short) valueSum;
        }

        frameData = new short[valueSum];
        // Only sheet id 0 or a sheet drawn from image 1 keeps the static frameFlags and
        // frameExtra; other sheets read the same bytes and drop them.
        if (this.id == 0 || imageId == 1) {
            frameFlags = new byte[frameCount];
        }

        for (int i = 0; i < frameCount; i++) {
            short start = frameOffsets[i];
            int length = frameOffsets[i + 1] - start;
            for (int j = 0; j < length; j++) {
                frameData[start + j] = in.readShort();
            }

            if (this.id == 0 || imageId == 1) {
                frameFlags[i] = in.readByte();
            } else {
                in.readByte();
            }
        }

        // The count byte is in units of four shorts.
        int extraCount = in.readUnsignedByte() * 4;
        if (this.id == 0 || imageId == 1) {
            frameExtra = new short[extraCount];
            for (int i = 0; i < extraCount; i++) {
                frameExtra[i] = in.readShort();
            }
        } else {
            for (int i = 0; i < extraCount; i++) {
                in.readShort();
            }
        }
    }

    /**
     * Draws one frame unflipped with palette 0, using the frame entry's low 10 bits as the shape.
     * frame wraps by the animation's length, so frame 7 of a 3-frame animation shows frame 1; an
     * unknown animation has length 0 and the modulo throws ArithmeticException.
     */
    public void drawFrame(Graphics g, int x, int y, int animId, int frame, boolean checkBounds) {
        int frameCount = getPartCount(animId);
        int frameIndex = frame % frameCount;
        drawFrameParts(g, x, y, false, false, getFrameWidth(animId, frameIndex), 0, checkBounds);
    }

    /**
     * shapeIndex indexes a shape in partOffsets. Each part is 4 bytes: cell index, flags, then signed
     * x and y offsets.
     */
    public void drawFrameParts(Graphics g, int x, int y, boolean flipX, boolean flipY, int shapeIndex, int paletteIndex, boolean checkBounds) {
        int endOffset = partOffsets[shapeIndex + 1];
        for (int p = partOffsets[shapeIndex]; p < endOffset; p += 4) {
            int partIndex = partData[p] & 0xff;
            int flags = partData[p + 1] & 0xff;
            // Flipping negates the part offset and, below, subtracts the part size, mirroring it
            // about x,y: offset 10 and width 16 at x 100 covers 110 to 126 unflipped and 74 to 90
            // flipped.
            int px = flipX ? x - partData[p + 2] : x + partData[p + 2];
            int py = flipY ? y - partData[p + 3] : y + partData[p + 3];

            // Part flag bit 0 flips horizontally and bit 1 vertically, each combined with the
            // caller's flip by XOR, so a flipped part flipped again draws upright.
            boolean flipH = flipX ^ ((flags & 1) != 0);
            boolean flipV = flipY ^ ((flags & 2) != 0);

            // Sheets read with readHeader draw decoded cells through the image cache, sized by
            // cellSizes.
            if (format == 2) {
                int idx = partIndex * 2;
                int w = cellSizes[idx] & 0xff;
                int h = cellSizes[idx + 1] & 0xff;
                if (flipH) px -= w;
                if (flipV) py -= h;
                if (useAltDraw) {
                         drawCachedTile(g, partIndex, paletteIndex, px, py, flipCode(flipH, flipV));
                } else {
                         drawCachedTile(g, partIndex, paletteIndex, px, py, flipCode(flipH, flipV));
                }
            } else {
                if (images[imageId] != null) {
                    int idx = partIndex * 4;
                    int sx = frameRects[idx] & 0xff;
                    int sy = frameRects[idx + 1] & 0xff;
                    int w = frameRects[idx + 2] & 0xff;
                    int h = frameRects[idx + 3] & 0xff;
                    if (flipH) px -= w;
                    if (flipV) py -= h;
                    Image img = images[imageId];
                    // These tests cull rather than clip: a part that overlaps the playfield band y
                    // 30 to 270, or the 240 by 320 screen, is drawn whole, and only parts entirely
                    // outside are skipped.
                    if (checkBounds) {
                        if (px + w >= 0 && px < 240 && py + h >= 30 && py < 270) {
                            drawRegionAlt(g, img, sx, sy, w, h, flipCode(flipH, flipV), px, py);
                        }
                    } else {
                        if (px + w >= 0 && px < 240 && py + h >= 0 && py < 320) {
                            drawRegion(g, img, sx, sy, w, h, flipCode(flipH, flipV), px, py);
                        }
                    }
                } else {
                    System.out.println("Error: no image for animation, id = " + id);
                }
            }
        }
    }

    /**
     * Decodes a cell and flips it in pixelBuffer without caching. Mode 2 or 3 reverses each row;
     * mode 1 or 3 swaps rows from the outside in through a 176-element array, so cells wider than
     * 176 throw. The cell index wraps by cellCount.
     */
    public void drawRotatedTile(Graphics g, int tileIndex, int paletteIndex, int x, int y, int flipMode) {
        int width, height;
        if (cellSizes == null) {
            width = cellWidth;
            height = cellHeight;
        } else {
            width = cellSizes[tileIndex * 2] & 0xff;
            height = cellSizes[tileIndex * 2 + 1] & 0xff;
        }
        int startIdx = 0;
        int endIdx;
        decodeTile(tileIndex % cellCount, width * height, paletteIndex);
        if (flipMode == MODE_FLIP_V || flipMode == MODE_FLIP_BOTH) {
            for (int row = 0; row < height; row++) {
                endIdx = startIdx + (width - 1);
                for (int col = startIdx; col < endIdx; col++, endIdx--) {
                    int tmp = pixelBuffer[col];
                    pixelBuffer[col] = pixelBuffer[endIdx];
                    pixelBuffer[endIdx] = tmp;
                }
                startIdx += width;
            }
        }
        if (flipMode == MODE_FLIP_H || flipMode == MODE_FLIP_BOTH) {
            int[] tmpRow = new int[176];
            startIdx = 0;
            endIdx = (height - 1) * width;
            while (true) {
                if (startIdx >= endIdx) {
                    break;
                }
                System.arraycopy(pixelBuffer, startIdx, tmpRow, 0, width);
                System.arraycopy(pixelBuffer, endIdx, pixelBuffer, startIdx, width);
                System.arraycopy(tmpRow, 0, pixelBuffer, endIdx, width);
                startIdx += width;
                endIdx -= width;
            }
        }
        g.drawRGB(pixelBuffer, 0, width, x, y, width, height, true);
        // decodeTile assigns a fresh buffer on every call, so dropping it here lets a large one-off
        // array be collected.
        pixelBuffer = null;
    }

    /**
     * Decodes only on a cache miss. The sheet owns a block of the slot: with cacheBase 20 and
     * cellCount 10, cell 3 in palette 1 is entry 33. Eviction is first-in first-out: each miss
     * overwrites the oldest of cacheLimit ring keys and drops its image.
     */
    public void drawCachedTile(Graphics g, int tileIndex, int paletteIndex, int x, int y, int flipMode) {
        int width, height;
        if (cellSizes == null) {
            width = cellWidth;
            height = cellHeight;
        } else {
            width = cellSizes[tileIndex * 2] & 0xff;
            height = cellSizes[tileIndex * 2 + 1] & 0xff;
        }
        int entry = tileIndex + cacheBase + paletteIndex * cellCount;
        if (imageCache[cacheSlot][entry] == null) {
            // evict the oldest entry of this slot's ring before caching the new tile
            int cacheIndex = cacheHead[cacheSlot];
            short prevEntry = cacheKeys[cacheSlot][cacheIndex];
            // A key of -1 marks an unused ring position.
            if (prevEntry >= 0) {
                imageCache[cacheSlot][prevEntry] = null;
            }
            cacheKeys[cacheSlot][cacheIndex] = (short) entry;
            cacheHead[cacheSlot] = (cacheHead[cacheSlot] + 1) % cacheLimit[cacheSlot];
            decodeTile(tileIndex % cellCount, width * height, paletteIndex);
            // The cache index ignores flipMode, so the entry keeps the tile unflipped and every
            // draw applies its own mode.
            imageCache[cacheSlot][entry] = Image.createRGBImage(pixelBuffer, width, height, true);
        }
        g.drawRegion(imageCache[cacheSlot][entry], 0, 0, width, height, flipMode, x, y, Graphics.TOP | Graphics.LEFT);
        // The cached image holds its own copy of the pixels, so the shared buffer can be released
        // or reused.
        pixelBuffer = null;
    }

    /**
     * Swaps row r with row height-1-r over the top half; the middle row of an odd height stays
     * put.
     */
    public static void flipPixelsVertical(int[] pixels, int width, int height) {
        for (int row = 0; row < height / 2; row++) {
            for (int col = 0; col < width; col++) {
                int topIndex = row * width + col;
                int bottomIndex = (height - row - 1) * width + col;
                int tmp = pixels[topIndex];
                pixels[topIndex] = pixels[bottomIndex];
                pixels[bottomIndex] = tmp;
            }
        }
    }

    /**
     * Needs a cellSizes table, which exists only for sheets read without header bit 10.
     */
    int getCellWidth(int tileIndex) {
        return cellSizes[tileIndex * 2] & 0xFF;
    }

    /**
     * Copies one cell into a larger ARGB buffer, reading one index byte per pixel with cells at a
     * fixed stride and no run decoding. destIndex starts at offsetY*rowStride+offsetX, so (16, 2)
     * with stride 240 gives 496, and each row end skips rowStride-cellWidth.
     */
    public void fillTile(int[] buffer, int tileIndex, int offsetX, int offsetY, int rowStride, int paletteIndex) {
        int[] palette = this.palettes[paletteIndex];
        int destIndex = offsetY * rowStride + offsetX;
        int sourceIndex = cellWidth * cellHeight * tileIndex;
        for (int y = 0; y < cellHeight; y++) {
            for (int x = 0; x < cellWidth; x++) {
                buffer[destIndex++] = palette[pixelIndices[sourceIndex++] & 0xFF];
            }
            destIndex += rowStride - cellWidth;
        }
    }

    /**
     * Up to 5120 pixels reuse the shared tileBuffer, so each result must be used before the
     * next decode. Each byte holds a repeat count above indexBits and a palette index below them:
     * with indexBits 4, byte 0x23 writes 3 pixels of palette[3]. Without cell offsets, each cell
     * takes pixelCount bytes.
     */
    private void decodeTile(int tileIndex, int pixelCount, int paletteIndex) {
        int idx = 0;
        if (pixelCount > TILE_BUFFER_SIZE) {
            pixelBuffer = new int[pixelCount];
        } else {
            pixelBuffer = tileBuffer;
        }
        int[] palette = this.palettes[paletteIndex];
        int dataOffset;
        // cellOffsets exists only when header bits 2 to 5 are set; otherwise indexBits is 8, each
        // byte is one pixel, and cells sit pixelCount bytes apart.
        if (cellOffsets == null) {
            dataOffset = pixelCount * tileIndex;
        } else {
            dataOffset = cellOffsets[tileIndex];
        }
        // Unlike decodeRleInt, palette entry 0 is written like any other color, so every pixel up
        // to pixelCount is overwritten.
        while (idx < pixelCount) {
            int value = pixelIndices[dataOffset++] & 0xFF;
            int repeat = value >> indexBits;
            int color = palette[value & indexMask];
            // The do-while writes repeat+1 pixels, so a byte with repeat 0 still writes one.
            do {
                pixelBuffer[idx++] = color;
            } while (--repeat >= 0);
        }
    }

    /**
     * Fields come in a fixed order and later ones depend on the flags: cell size, index width,
     * palettes, pixel data, cell sizes, cell offsets.
     */
    public void readHeader(DataInputStream in) throws Exception {
        format = 2;
        headerFlags = in.readInt();
        cellCount = 0;
        // Bit 10 gives one width, height and count for all cells; without it, the count and a
        // per-cell size table follow the pixel data.
        if ((headerFlags & FLAG_BIT_10) != 0) {
            cellWidth = in.read() & 0xFF;
            cellHeight = in.read() & 0xFF;
            cellCount = in.readShort() & 0xFFFF;
        }
        if ((headerFlags & FLAG_PACKED_MASK) != 0) {
            indexBits = in.readUnsignedByte();
            // Keeps the low indexBits bits: 4 gives 0x0F, 8 gives 0xFF.
            indexMask = 0xFF >> (8 - indexBits);
        } else {
            indexBits = 8;
            indexMask = 0xFF >> (8 - indexBits);
        }
        int dataLength = in.readInt();
        int paletteCount = in.readUnsignedByte();
        int colorCount = in.readUnsignedByte();
        // A byte cannot hold 256, so 0 stands for a full 256-color palette.
        if (colorCount == 0) {
            colorCount = 256;
        }
        palettes = new int[paletteCount][];
        // Bit 13 selects 32-bit ARGB palette entries; otherwise each entry is 16-bit ARGB4444.
        if ((headerFlags & FLAG_BIT_13) != 0) {
            for (int i = 0; i < paletteCount; i++) {
                palettes[i] = new int[colorCount];
                for (int j = 0; j < colorCount; j++) {
                    palettes[i][j] = in.readInt();
                }
            }
        } else {
            for (int i = 0; i < paletteCount; i++) {
                palettes[i] = new int[colorCount];
                for (int j = 0; j < colorCount; j++) {
                    // Each nibble times 0x11 fills a byte, so 0x8F40 becomes 0x88FF4400; the &
                    // 0xF000 also strips the short's sign extension.
                    short color = (short) in.readUnsignedShort();
                    // expand ARGB4444 to ARGB8888
                    palettes[i][j] = ((color & 0xF000) >>> 12) * 0x11000000 & 0xFF000000
                            | ((color & 0x0F00) >>> 8) * 0x110000 & 0xFF0000
                            | ((color & 0x00F0) >>> 4) * 0x1100 & 0x00FF00
                            | (color & 0x000F) * 0x11;
                }
            }
        }
        pixelIndices = GameCanvas.readBlock(in, dataLength);
        if ((headerFlags & FLAG_BIT_10) == 0) {
            cellCount = in.readUnsignedShort();
            cellSizes = GameCanvas.readBlock(in, cellCount * 2);
        }
        // Prefix sums of each cell's packed byte length, read as a signed 16-bit value when bit 21
        // is set and as an unsigned byte otherwise: lengths 5 and 3 give offsets 0 and 5.
        if ((headerFlags & FLAG_PACKED_MASK) != 0) {
            cellOffsets = new int[cellCount];
            int offset = 0;
            for (int i = 0; i < cellCount; i++) {
                cellOffsets[i] = offset;
                if ((headerFlags & FLAG_BIT_21) != 0) {
                    offset += in.readShort();
                } else {
                    offset += in.readUnsignedByte();
                }
            }
        }
    }

    /**
     * Sizes imageCache by the capacity reserved so far, so it must follow every setCacheSlot for
     * the layer. size is the ring length, and a negative size uses the full capacity; a limit of 0
     * makes drawCachedTile's modulo throw.
     */
    public static void initCache(int layer, int size) {
        if (size < 0) {
            size = cacheCapacity[layer];
        }
        cacheLimit[layer] = size;
        cacheKeys[layer] = new short[size];
        imageCache[layer] = new Image[cacheCapacity[layer]];
        for (int i = 0; i < cacheKeys[layer].length; i++) {
            cacheKeys[layer][i] = -1;
        }
    }

    /**
     * Resets capacity to 0, so sheets reserved afterwards start at base 0; the cacheBase of
     * earlier sheets is unchanged.
     */
    public static void releaseCache(int layer) {
        imageCache[layer] = null;
        cacheKeys[layer] = null;
        cacheCapacity[layer] = 0;
        cacheHead[layer] = 0;
        cacheLimit[layer] = 0;
    }

    /**
     * Reserves one entry per cell per palette after the slot's current capacity: at capacity 20, 2
     * palettes of 10 cells give cacheBase 20 and capacity 40. readHeader must run first.
     */
    public void setCacheSlot(int slot) {
        cacheBase = cacheCapacity[slot];
        cacheCapacity[slot] += palettes.length * cellCount;
        cacheSlot = slot;
    }

    /**
     * The upper 6 bits of a frame entry; & 0xFFFF undoes sign extension, so 0xFC05 gives 63 rather
     * than a negative value and 0x0C05 gives 3. A bad index or unloaded table returns 0.
     */
    public int getFrameTicks(int animId, int frameIndex) {
        try {
            return (frameData[frameOffsets[animId] + frameIndex] & 0xFFFF) >> 10;
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * The low 10 bits, which drawFrame uses as the shape index: 0x0C05 gives 5.
     */
    public int getFrameWidth(int animId, int frameIndex) {
        try {
            return frameData[frameOffsets[animId] + frameIndex] & 0x3FF;
        } catch (Exception e) {
        }
        return 0;
    }

    public int getPartCount(int animId) {
        try {
            return frameOffsets[animId + 1] - frameOffsets[animId];
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Four slots shared by all sheets: images by entry, the eviction ring of keys, reserved entry
     * count, next ring position and ring length.
     */
    static Image[][] imageCache = new Image[4][];
    static short[][] cacheKeys = new short[4][];
    static int[] cacheCapacity = new int[4];
    static int[] cacheHead = new int[4];
    static int[] cacheLimit = new int[4];
    int cacheBase;
    /**
     * -1 until setCacheSlot runs, and drawCachedTile needs it set.
     */
    int cacheSlot = -1;
    private int[][] palettes;
    private int[][][] paletteFrames;
    private int indexMask;
    private int indexBits;
   
}
