/**
 * Int and long layout constants with no behavior, grouped by blank lines; several groups restart
 * at 0, and compile-time inlining means an edited value reaches only classes recompiled
 * afterwards.
 */
public class LayoutConstants { 
    /**
     * LAYOUT_1 to LAYOUT_4 step by 2 (0, 2, 4, 6), unlike the groups right below, which step by 1.
     */
    public static final int LAYOUT_1 = 0;
    public static final int LAYOUT_2 = 2;
    public static final int LAYOUT_3 = 4;
    public static final int LAYOUT_4 = 6;
    
    public static final int LAYOUT_5 = 0;
    public static final int LAYOUT_6 = 1;
    public static final int LAYOUT_7 = 2;
    
    public static final int LAYOUT_8 = 0;
    public static final int LAYOUT_9 = 1;
    
    public static final int LAYOUT_10 = 0;
    public static final int LAYOUT_11 = 1;
    public static final int LAYOUT_12 = 2;
    public static final int LAYOUT_13 = 3;
    
    public static final int LAYOUT_14 = 9;
    public static final int LAYOUT_15 = 29;
    public static final int LAYOUT_16 = 18;
    
    /**
     * Values here are unordered (0, 19, 1, 24, 23, 26, 22), and LAYOUT_23's 22 equals LAYOUT_27
     * further down.
     */
    public static final int LAYOUT_17 = 0;
    public static final int LAYOUT_18 = 19;
    public static final int LAYOUT_19 = 1;
    public static final int LAYOUT_20 = 24;
    public static final int LAYOUT_21 = 23;
    public static final int LAYOUT_22 = 26;
    public static final int LAYOUT_23 = 22;
    
    public static final int LAYOUT_24 = 2;
    public static final int LAYOUT_25 = 3;
    
    public static final int LAYOUT_26 = 4;
    public static final int LAYOUT_27 = 22;
    
    public static final int LAYOUT_28 = 5;
    public static final int LAYOUT_29 = 10;
    public static final int LAYOUT_30 = 11;
    public static final int LAYOUT_31 = 15;
    public static final int LAYOUT_32 = 12;
    
    public static final int LAYOUT_33 = 6;
    public static final int LAYOUT_34 = 14;
    
    public static final int LAYOUT_35 = 16;
    public static final int LAYOUT_36 = 20;
    public static final int LAYOUT_37 = 25;
    public static final int LAYOUT_38 = 27;
    public static final int LAYOUT_39 = 28;
    
    public static final int LAYOUT_40 = 8;
    
    public static final int LAYOUT_41 = 30;
    public static final int LAYOUT_42 = 31;
    public static final int LAYOUT_43 = 32;
    
    /**
     * These three are long rather than int; all three fit in int range, but assigning one to an
     * int still needs a cast. LAYOUT_44 exceeds LAYOUT_45 by 768 (545522464 - 545521696), and
     * LAYOUT_46 is 2 to the power 30, the same single bit as FlagBits.FLAG_9 (0x40000000).
     */
    public static final long LAYOUT_44 = 545522464L;
    public static final long LAYOUT_45 = 545521696L;
    public static final long LAYOUT_46 = 1073741824L;
    
    public static final int LAYOUT_47 = 23;
    public static final int LAYOUT_48 = 8;
    
    public static final int LAYOUT_49 = 70;
    public static final int LAYOUT_50 = 100;
    
    public static final int LAYOUT_51 = 30;
    public static final int LAYOUT_52 = 39;
    /**
     * Negative values here and in the next group (-35, -43, -20, -75) share groups with positive
     * ones, and LAYOUT_54 and LAYOUT_58 are both -43.
     */
    public static final int LAYOUT_53 = -35;
    public static final int LAYOUT_54 = -43;
    
    public static final int LAYOUT_55 = -20;
    public static final int LAYOUT_56 = -75;
    public static final int LAYOUT_57 = 40;
    public static final int LAYOUT_58 = -43;
    public static final int LAYOUT_59 = 46;
    
    public static final int LAYOUT_60 = 63;
    public static final int LAYOUT_61 = 20;
    
    /**
     * LAYOUT_62 (40) equals LAYOUT_57, and LAYOUT_63 (30) equals LAYOUT_51 and LAYOUT_41.
     */
    public static final int LAYOUT_62 = 40;
    public static final int LAYOUT_63 = 30;
    public static final int LAYOUT_64 = 56;
    public static final int LAYOUT_65 = 65;
    
    public static final int LAYOUT_66 = 66;
    public static final int LAYOUT_67 = 45;
    public static final int LAYOUT_68 = 12;
    public static final int LAYOUT_69 = 4;
    public static final int LAYOUT_70 = 7;
    
    public static final int LAYOUT_71 = 10;
    public static final int LAYOUT_72 = 50;
    
    public static final int LAYOUT_73 = 3;
}
