/**
 * State code ints in blank-line groups, most counting up from 0 and so overlapping one another's
 * values. Some groups hold several runs back to back, each restarting at 0 or 1. As compile-time
 * constants they are inlined into their users, and equal values from different runs can't share
 * one switch.
 */
public class StateCodes {
    /**
     * STATE_2 to STATE_4 are 1, 2 and 4, distinct single bits, so OR-ing any of them gives a value
     * from which each can be read back with &.
     */
    public static final int STATE_1 = 0;
    public static final int STATE_2 = 1;
    public static final int STATE_3 = 2;
    public static final int STATE_4 = 4;
    
    public static final int STATE_5 = 0;
    public static final int STATE_6 = 1;
    public static final int STATE_7 = 2;
    public static final int STATE_8 = 3;
    public static final int STATE_9 = 4;
    /**
     * STATE_10 (6) is declared before STATE_11 (5), so value order and name order differ at the
     * end of this run.
     */
    public static final int STATE_10 = 6;
    public static final int STATE_11 = 5;
    
    /**
     * STATE_12 equals STATE_14 at 1, then STATE_13 to STATE_16 count 0 to 3, and STATE_17 and
     * STATE_18 give 0 and 2.
     */
    public static final int STATE_12 = 1;
    public static final int STATE_13 = 0;
    public static final int STATE_14 = 1;
    public static final int STATE_15 = 2;
    public static final int STATE_16 = 3;
    public static final int STATE_17 = 0;
    public static final int STATE_18 = 2;
    
    /**
     * Four runs follow one another here (0 to 4, 0 to 5, 0 to 5, 0 to 6), so STATE_19, STATE_24,
     * STATE_30 and STATE_36 are all 0.
     */
    public static final int STATE_19 = 0;
    public static final int STATE_20 = 1;
    public static final int STATE_21 = 2;
    public static final int STATE_22 = 3;
    public static final int STATE_23 = 4;
    public static final int STATE_24 = 0;
    public static final int STATE_25 = 1;
    public static final int STATE_26 = 2;
    public static final int STATE_27 = 3;
    public static final int STATE_28 = 4;
    public static final int STATE_29 = 5;
    public static final int STATE_30 = 0;
    public static final int STATE_31 = 1;
    public static final int STATE_32 = 2;
    public static final int STATE_33 = 3;
    public static final int STATE_34 = 4;
    public static final int STATE_35 = 5;
    public static final int STATE_36 = 0;
    public static final int STATE_37 = 1;
    public static final int STATE_38 = 2;
    public static final int STATE_39 = 3;
    public static final int STATE_40 = 4;
    public static final int STATE_41 = 5;
    public static final int STATE_42 = 6;
    
    public static final int STATE_43 = 0;
    public static final int STATE_44 = 1;
    public static final int STATE_45 = 2;
    
    public static final int STATE_46 = 0;
    public static final int STATE_47 = 1;
    public static final int STATE_48 = 2;
    public static final int STATE_49 = 3;
    public static final int STATE_50 = 4;
    
    public static final int STATE_51 = 0;
    public static final int STATE_52 = 1;
    public static final int STATE_53 = 2;
    public static final int STATE_54 = 3;
    
    /**
     * This run starts at 1 rather than 0, so none of its constants equals the 0 that the other
     * groups begin with.
     */
    public static final int STATE_55 = 1;
    public static final int STATE_56 = 2;
    public static final int STATE_57 = 3;
    public static final int STATE_58 = 4;
    public static final int STATE_59 = 5;
    
    /**
     * Short runs of 0 to 1, 0 to 2, 0 to 1, 0 to 3, 1 to 2 and 0 to 1; STATE_71 and STATE_72
     * repeat the 1 and 2 of STATE_68 and STATE_69.
     */
    public static final int STATE_60 = 0;
    public static final int STATE_61 = 1;
    public static final int STATE_62 = 0;
    public static final int STATE_63 = 1;
    public static final int STATE_64 = 2;
    public static final int STATE_65 = 0;
    public static final int STATE_66 = 1;
    public static final int STATE_67 = 0;
    public static final int STATE_68 = 1;
    public static final int STATE_69 = 2;
    public static final int STATE_70 = 3;
    public static final int STATE_71 = 1;
    public static final int STATE_72 = 2;
    public static final int STATE_73 = 0;
    public static final int STATE_74 = 1;
    
    /**
     * STATE_79 (1) follows the values 2 to 4, and STATE_80 repeats STATE_75's 0.
     */
    public static final int STATE_75 = 0;
    public static final int STATE_76 = 2;
    public static final int STATE_77 = 3;
    public static final int STATE_78 = 4;
    public static final int STATE_79 = 1;
    public static final int STATE_80 = 0;
    
    /**
     * STATE_86 (1) equals STATE_82, and STATE_91 (0) equals STATE_81 and STATE_87.
     */
    public static final int STATE_81 = 0;
    public static final int STATE_82 = 1;
    public static final int STATE_83 = 2;
    public static final int STATE_84 = 3;
    public static final int STATE_85 = 4;
    public static final int STATE_86 = 1;
    public static final int STATE_87 = 0;
    public static final int STATE_88 = 1;
    public static final int STATE_89 = 2;
    public static final int STATE_90 = 3;
    public static final int STATE_91 = 0;
    
    public static final int STATE_92 = 0;
    public static final int STATE_93 = 1;
    public static final int STATE_94 = 2;
    public static final int STATE_95 = 3;
    public static final int STATE_96 = 4;
    public static final int STATE_97 = 0;
    public static final int STATE_98 = 1;
    public static final int STATE_99 = 2;
    
    /**
     * Every constant in this last group is 0, 1 or 2; only STATE_102 and STATE_114 hold 2, and
     * STATE_100 and STATE_101 are both 0, so they compare equal wherever only the value is
     * checked.
     */
    public static final int STATE_100 = 0;
    public static final int STATE_101 = 0;
    public static final int STATE_102 = 2;
    public static final int STATE_103 = 0;
    public static final int STATE_104 = 1;
    public static final int STATE_105 = 0;
    public static final int STATE_106 = 1;
    public static final int STATE_107 = 0;
    public static final int STATE_108 = 1;
    public static final int STATE_109 = 0;
    public static final int STATE_110 = 0;
    public static final int STATE_111 = 1;
    public static final int STATE_112 = 0;
    public static final int STATE_113 = 1;
    public static final int STATE_114 = 2;
    public static final int STATE_115 = 1;
}
