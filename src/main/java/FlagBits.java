/**
 * Single-bit mask constants.
 */
public class FlagBits {
    /** Bit 0 (0x00000001) */
    public static final int FLAG_1 = 0x1;
    
    /** Bit 1 (0x00000002) */
    public static final int FLAG_2 = 0x2;
    
    /** Bit 2 (0x00000004) */
    public static final int FLAG_3 = 0x4;
    
    /** Bit 3 (0x00000008) */
    public static final int FLAG_4 = 0x8;
    
    /** Bit 4 (0x00000010) */
    public static final int FLAG_5 = 0x10;
    
    /** Bit 5 (0x00000020) */
    public static final int FLAG_6 = 0x20;
    
    /** Bit 6 (0x00000040) */
    public static final int FLAG_7 = 0x40;
    
    /** Bit 7 (0x00000080) */
    public static final int FLAG_8 = 0x80;
    
    /** Bit 30 (0x40000000) */
    public static final int FLAG_9 = 0x40000000;
    
    /** Bit 20 (0x00100000) */
    public static final int FLAG_10 = 0x100000;
    
    /** Bit 22 (0x00400000) */
    public static final int FLAG_11 = 0x400000;
    
    /** Bit 25 (0x02000000) */
    public static final int FLAG_12 = 0x2000000;
}
