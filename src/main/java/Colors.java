/**
 * Packed 0xAARRGGBB color ints held as compile-time constants, so javac copies them into each
 * class that reads them, and a changed value only takes effect in classes rebuilt afterwards.
 */
public class Colors {
    // Basic colors (0xAARRGGBB)
    public static final int colorBlack = 0xFF000000;
    public static final int colorWhite = 0xFFFFFFFF;
    public static final int colorRed = 0xFFFF0000;
    
    public static final int COLOR_1 = 0xFF333333;
    public static final int COLOR_2 = 0xFF666666;
    public static final int COLOR_3 = 0xFF000000;  // Black
    public static final int COLOR_4 = 0xFF000000;
    public static final int COLOR_5 = 0xFFFF0000;  // Red
    public static final int COLOR_6 = 0xFFFFFFFF;  // White
    public static final int COLOR_7 = 0xFF67819A;
    public static final int COLOR_8 = 0xFF000000;
    public static final int COLOR_9 = 0xFF11FE11;
    public static final int COLOR_10 = 0xFF0000FF; // Blue
    public static final int COLOR_11 = 0xFF191B0C;
    /**
     * These last three have a top byte of 0, so in the 0xAARRGGBB layout their alpha is zero,
     * unlike every value above, which starts with 0xFF.
     */
    public static final int COLOR_12 = 0x0000007E;
    public static final int COLOR_13 = 0x00242424;
    public static final int COLOR_14 = 0x00545253;
}
