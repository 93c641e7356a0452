/**
 * Codes fall in two bands, 0 to 101 and 1024 to 1064. Callers compare by value alone, so a new
 * code must not reuse a listed value, and declaration order means nothing.
 */
public class EventCodes {
	/**
	 * Values still free in the lower band are 2, 4 to 8, 10 to 15, 39, 40, 58 to 63, 68 to 72, 74
	 * to 76, 79 to 81, 83 to 85 and 93 to 95.
	 */
	public static final int eventNone = 0;
	public static final int eventAccept = 1;
	public static final int eventKeyA = 34;
	public static final int eventKeyB = 9;
	public static final int eventKeyC = 31;
	public static final int eventKeyD = 32;
	public static final int eventKeyE = 17;
	/**
	 * eventKeyF to eventKeyL hold 1040 to 1046 in a row. Counting the other upper entries, every
	 * value from 1024 through 1064 is used exactly once, so a new upper code has no free slot
	 * inside that band.
	 */
	public static final int eventKeyF = 1040;
	public static final int eventKeyG = 1041;
	public static final int eventKeyH = 1042;
	public static final int eventKeyI = 1043;
	public static final int eventKeyJ = 1044;
	public static final int eventKeyK = 1045;
	public static final int eventKeyL = 1046;
	public static final int eventKeyM = 22;
	public static final int eventKeyN = 30;
	public static final int eventKeyO = 1024;
	public static final int eventKeyP = 1025;
	public static final int eventKeyQ = 96;
	public static final int eventKeyR = 1058;
	public static final int eventKeyS = 1026;
	public static final int eventKeyT = 1028;
	public static final int eventKeyU = 1027;
	public static final int eventKeyV = 1031;
	public static final int eventKeyW = 1032;
	public static final int eventKeyX = 1033;
	public static final int eventKeyY = 1034;
	public static final int eventKeyRaw = 1035;
	public static final int eventKeyAA = 1036;
	public static final int eventKeyAB = 1037;
	public static final int eventKeyAC = 1038;
	public static final int eventKeyAD = 1039;
	public static final int eventKeyAE = 86;
	public static final int eventKeyAF = 26;
	public static final int eventKeyAG = 23;
	public static final int eventKeyAH = 24;
	public static final int eventKeyAI = 18;
	public static final int eventKeyAJ = 19;
	public static final int eventKeyAK = 20;
	public static final int eventKeyAL = 21;
	public static final int eventKeyAM = 54;
	public static final int eventKeyAN = 33;
	public static final int eventKeyAO = 25;
	public static final int eventKeyAP = 27;
	public static final int eventKeyAQ = 100;
	public static final int eventKeyAR = 67;
	public static final int eventKeyAS = 3;
	public static final int eventKeyAT = 57;
	/**
	 * eventFill28, eventFill29 and eventFill37 fill 28, 29 and 37 between the key codes, so every
	 * value from 16 to 38 is taken.
	 */
	public static final int eventFill28 = 28;
	public static final int eventFill29 = 29;
	public static final int eventFill37 = 37;
	public static final int eventKeyCY = 38;
	public static final int eventKeyCW = 35;
	public static final int eventKeyCV = 36;
	/**
	 * exitFailed shares the numbering with the event codes, and its 16 opens the fully used run 16
	 * to 38.
	 */
	public static final int exitFailed = 16;
	/**
	 * Every value from 41 to 57 is taken, some by entries declared elsewhere in the class (49 by
	 * eventKeyCI, 54 by eventKeyAM), so 58 is the lowest free value above 40.
	 */
	public static final int eventKeyAW = 41;
	public static final int eventKeyAX = 55;
	public static final int eventKeyAY = 42;
	public static final int eventKeyAZ = 43;
	public static final int eventKeyBA = 44;
	public static final int eventKeyBB = 45;
	public static final int eventKeyBC = 46;
	public static final int eventKeyBD = 47;
	public static final int eventKeyBE = 48;
	public static final int eventKeyBF = 50;
	public static final int eventKeyBG = 51;
	public static final int eventKeyBH = 73;
	public static final int eventKeyBI = 64;
	public static final int eventKeyBJ = 65;
	public static final int eventKeyBK = 66;
	public static final int eventKeyBL = 52;
	public static final int eventKeyBM = 53;
	public static final int eventKeyBN = 99;
	public static final int eventKeyAU = 56;

	public static final int eventKeyBO = 1048;
	public static final int eventKeyBP = 1049;
	/**
	 * These hold 90, 91 and 92. With 86 to 89 and 96 to 101 also taken, the only gap near them is
	 * 93 to 95.
	 */
	public static final int eventKeyBQ = 90;
	public static final int eventKeyBU = 91;
	public static final int eventKeyBR = 92;
	public static final int eventKeyBV = 1050;
	public static final int eventKeyBW = 1051;
	public static final int eventKeyBX = 1047;

	public static final int eventKeyBY = 97;
	public static final int eventKeyBZ = 89;
	public static final int eventKeyCA = 98;
	public static final int eventKeyCB = 1053;
	public static final int eventKeyCC = 1054;
	public static final int eventKeyCD = 1055;
	public static final int eventKeyCE = 1056;
	public static final int eventKeyCF = 1057;
	public static final int eventKeyCG = 1059;
	public static final int eventKeyCH = 87;
	public static final int eventKeyCI = 49;
	public static final int eventKeyCJ = 88;
	/**
	 * eventKeyCK, eventKeyCM and eventKeyCL take 77, 78 and 82, leaving 79 to 81 unused between
	 * them.
	 */
	public static final int eventKeyCK = 77;
	public static final int eventKeyCL = 82;
	public static final int eventKeyCM = 78;
	public static final int eventKeyCN = 1029;
	public static final int eventKeyCO = 1030;
	public static final int eventKeyCP = 1060;

	public static final int eventKeyCT = 1061;
	/**
	 * 1064 is the highest code in the class, and eventKeyCS at 101 is the highest in the lower
	 * band.
	 */
	public static final int eventKeyCR = 1064;
	public static final int eventKeyCS = 101;
	public static final int eventKeyCX = 1062;
	public static final int eventKeyCQ = 1052;
	public static final int eventKeyCU = 1063;
}
