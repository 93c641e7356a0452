/**
 * Compile-time flag and size constants that javac inlines; an if on a false boolean constant here
 * compiles without its body, so flipping a flag changes behavior only in classes rebuilt
 * afterwards.
 */
public class RenderSettings {
    public static final boolean SETTING_1 = true;
    public static final boolean SETTING_2 = false;
    public static final boolean SETTING_3 = false;
    public static final boolean SETTING_4 = true;
    public static final boolean SETTING_5 = false;
    public static final boolean SETTING_6 = false;
    public static final boolean SETTING_7 = false;
    public static final boolean SETTING_8 = false;
    public static final boolean SETTING_9 = false;
    public static final boolean SETTING_10 = false;
    public static final boolean SETTING_11 = false;
    public static final boolean SETTING_12 = false;
    
    public static final int SETTING_13 = 7;
    public static final int SETTING_14 = 2;
    public static final boolean SETTING_15 = true;
    public static final boolean SETTING_16 = false;
    public static final boolean SETTING_17 = true;
    public static final boolean SETTING_18 = false;
    public static final boolean SETTING_19 = true;
    public static final boolean SETTING_20 = true;
    public static final boolean SETTING_21 = true;
    /**
     * Several sizes here are powers of two: 256 (SETTING_30, SETTING_31), 1024 (SETTING_22,
     * SETTING_33, SETTING_34) and 2048 (SETTING_32), while SETTING_23, TEXT_BOX_WIDTH and
     * SETTING_28 are 126, 124 and 127.
     */
    public static final int SETTING_22 = 1024;
    public static final int SETTING_23 = 126;
    public static final int TEXT_BOX_WIDTH = 124;
    public static final boolean SETTING_25 = false;
    public static final boolean SETTING_26 = true;
    public static final boolean SETTING_27 = false;
    public static final int SETTING_28 = 127;
    /**
     * SETTING_29 is a char, so in arithmetic it takes part as its character code, 35 for '#'.
     */
    public static final char SETTING_29 = '#';
    public static final int SETTING_30 = 256;
    public static final int SETTING_31 = 256;
    public static final int SETTING_32 = 2048;
    public static final int SETTING_33 = 1024;
    public static final int SETTING_34 = 1024;
    public static final int SETTING_35 = 91;
    public static final int SETTING_36 = 90;
}
