/**
 * Package-private int codes, so only classes in the same package can name them. Their values run
 * from 0 to 71 in no particular order, and as compile-time constants they are copied into each
 * using class at build time.
 */
class ResourceCodes
{
	public static final int RES_1 = 1;
	public static final int RES_2 = 2;
	public static final int RES_3 = 33;
	public static final int RES_4 = 34;
	public static final int RES_5 = 3;
	public static final int RES_6 = 5;
	public static final int RES_7 = 6;
	public static final int RES_8 = 69;
	public static final int RES_9 = 8;
	public static final int RES_10 = 19;
	public static final int RES_11 = 20;
	public static final int RES_12 = 21;
	public static final int RES_13 = 13;
	public static final int RES_14 = 25;
	public static final int RES_15 = 24;
	public static final int RES_16 = 26;
	public static final int RES_17 = 27;
	public static final int RES_18 = 28;
	public static final int RES_19 = 23;
	public static final int RES_20 = 7;
	public static final int RES_21 = 38;
	public static final int RES_22 = 39;
	public static final int RES_23 = 41;
	public static final int RES_24 = 42;
	public static final int RES_25 = 45;
	public static final int RES_26 = 47;
	public static final int RES_27 = 30;
	public static final int RES_28 = 31;
	public static final int RES_29 = 32;
	public static final int RES_30 = 40;

	/**
	 * Values in this block carry on past 47 up to 71, with RES_44 (4), RES_55 (9), RES_57 (17) and
	 * RES_61 (12) dropping back to small numbers.
	 */
	public static final int RES_31 = 35;
	public static final int RES_32 = 48;
	public static final int RES_33 = 49;
	public static final int RES_34 = 50;
	public static final int RES_35 = 0;
	/**
	 * RES_36 and RES_62 both hold 10, the only value declared twice in this class, so each
	 * compares equal to the other and the two can't label separate cases of one switch.
	 */
	public static final int RES_36 = 10;
	public static final int RES_37 = 53;
	public static final int RES_38 = 51;
	public static final int RES_39 = 54;
	public static final int RES_40 = 55;
	public static final int RES_41 = 46;
	public static final int RES_42 = 56;
	public static final int RES_43 = 57;
	public static final int RES_44 = 4;
	public static final int RES_45 = 58;
	public static final int RES_46 = 60;
	public static final int RES_47 = 59;
	public static final int RES_48 = 61;
	public static final int RES_49 = 63;
	public static final int RES_50 = 64;
	public static final int RES_51 = 65;
	public static final int RES_52 = 67;
	public static final int RES_53 = 66;
	public static final int RES_54 = 68;
	public static final int RES_55 = 9;
	public static final int RES_56 = 70;
	public static final int RES_57 = 17;
	public static final int RES_58 = 29;
	public static final int RES_59 = 44;
	public static final int RES_60 = 71;
	public static final int RES_61 = 12;
	public static final int RES_62 = 10;
	public static final int RES_63 = 52;
	public static final int RES_64 = 36;

	/**
	 * RES_65 is 22, the value between RES_12 (21) and RES_19 (23).
	 */
	public static final int RES_65 = 22;
}
