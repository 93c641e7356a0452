/**
 * Holds byte tags, int flags and item limits as compile-time constants, which the compiler copies
 * into each class that reads them, so callers need rebuilding after an edit. Some names differ
 * from their values (tagMinusFour is -1, tagThree is -125), so go by the stored value.
 */
public class ByteTypeCodes {
	public static final int maxItems = 20;
	/**
	 * maxEntries and minEntries are defined from maxItems and minItems, so they follow any change
	 * to those (now 20 and 10).
	 */
	public static final int maxEntries = maxItems;
	public static final int minItems = 10;
	public static final int minEntries = minItems;

	public static final byte tagMinValue = -128;
	public static final byte tagZero = 0;
	public static final byte tagMinusOne = -127;
	public static final byte tagMinusTwo = -126;
	public static final byte tagMinusFour = -1;
	public static final byte tagThree = -125;
	public static final byte tagMinusThree = -124;
	public static final byte tagOne = 1;
	public static final byte tagTwo = 2;
	public static final byte tagThreeSmall = 3;
	public static final byte tagFourSmall = 4;
	public static final byte tagFive = 5;
	public static final byte tagSix = 6;
	public static final byte tagSixteen = 16;
	public static final byte tagHundred = 100;
	/**
	 * tagNewZero and tagZero both hold 0, so a comparison against either matches the same byte.
	 */
	public static final byte tagNewZero = 0;
	public static final byte tagSixtyFour = 64;
	public static final byte tagMinusNinetySeven = -97;
	public static final byte tagNinetySix = 96;

	public static final int flagZero = 0;
	public static final int flagOne = 1;
	public static final int flagTwo = 2;
	public static final int flagThree = 3;
	public static final int flagFour = 4;

	public static final byte charZero = 0;
	public static final byte caseOne = 1;
	public static final byte byteOne = (byte) 1;
}
