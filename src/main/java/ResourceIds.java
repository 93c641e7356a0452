/**
 * Holds int and long compile-time constants, which are inlined into each class that reads them.
 * The id constants cover every value from 0 to 21, with 1 (idOne, idOneCase) and 12 (idTwelve,
 * idTwelveAlt) each held twice. All fourteen none constants hold -1, so a comparison against one
 * of them also matches the other thirteen.
 */
public class ResourceIds {
	public static final int maxCode = 6883;
	public static final int idNullPlaceholder = 15;
	public static final int idVoid = 16;
	public static final int idAlpha = 17;
	public static final int idBeta = 18;
	public static final int idGamma = 19;
	public static final int idDelta = 20;
	public static final int idEpsilon = 21;
	public static final int noneA = -1;
	public static final int noneB = -1;
	public static final int idOne = 1;
	public static final int idOneCase = 1;
	public static final int noneC = -1;
	public static final int idThirteen = 13;
	public static final int idTwelve = 12;
	public static final int idFourteen = 14;
	public static final int noneD = -1;
	public static final int noneE = -1;
	public static final int idEleven = 11;
	public static final int idTwelveAlt = 12;
	public static final int idTen = 10;
	public static final int idZero = 0;
	public static final int idEight = 8;
	public static final int idSeven = 7;
	public static final int noneF = -1;
	public static final int noneG = -1;
	public static final int noneH = -1;
	public static final int noneI = -1;
	public static final int noneJ = -1;
	public static final int idNine = 9;
	public static final int noneK = -1;
	public static final int idSix = 6;
	public static final int idTwo = 2;
	public static final int idThree = 3;
	public static final int noneL = -1;
	public static final int idFour = 4;
	public static final int noneM = -1;
	public static final int idFive = 5;
	public static final int noneN = -1;

	/**
	 * bitmaskA and bitmaskB need the L suffix because each literal lies outside the int range; the
	 * length values are long literals with no link to the int constants.
	 */
	public static final long bitmaskA = -9223372036854759422L;
	public static final long lengthB = 14083L;
	public static final long bitmaskB = -9223372036854761489L;
	public static final long lengthA = 16147L;
	public static final long lengthC = 4161536L;
}
