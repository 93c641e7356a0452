/**
 * Declares int constants in lettered groups, optionA through optionAP, as compile-time constants
 * that callers inline, so a changed value only takes effect after the code using it is rebuilt.
 * Every constant outside the B group holds the number its name ends with. Values repeat across
 * groups, and most groups restart at 0, so a number alone cannot show which group it came from.
 * Declaration order has no effect on any value, and several constants appear out of numeric order.
 */
public class OptionIndices {
	public static final int optionA0 = 0;
	public static final int optionA1 = 1;
	public static final int optionA2 = 2;
	public static final int optionA3 = 3;
	/**
	 * The B group is the one group whose values do not follow the suffix: 192, 190 and 191.
	 * optionB1 is the smallest and optionB0 the largest, so sorting by name and sorting by value
	 * give different orders.
	 */
	public static final int optionB0 = 192;
	public static final int optionB1 = 190;
	public static final int optionB2 = 191;
	/**
	 * The C group runs from 0 to 26 with 19 absent, so no C constant holds 19.
	 */
	public static final int optionC0 = 0;
	public static final int optionC1 = 1;
	public static final int optionC2 = 2;
	public static final int optionC3 = 3;
	public static final int optionC4 = 4;
	public static final int optionC5 = 5;
	public static final int optionC6 = 6;
	public static final int optionC7 = 7;
	public static final int optionC8 = 8;
	public static final int optionC9 = 9;
	public static final int optionC10 = 10;
	public static final int optionC11 = 11;
	public static final int optionC12 = 12;
	public static final int optionC13 = 13;
	/**
	 * optionC18 is declared before optionC14, and optionC24 before optionC23. This changes
	 * nothing, because each line is its own literal.
	 */
	public static final int optionC18 = 18;
	public static final int optionC14 = 14;
	public static final int optionC15 = 15;
	public static final int optionC16 = 16;
	public static final int optionC17 = 17;
	public static final int optionC20 = 20;
	public static final int optionC21 = 21;
	public static final int optionC22 = 22;
	public static final int optionC24 = 24;
	public static final int optionC23 = 23;
	public static final int optionC25 = 25;
	public static final int optionC26 = 26;
	/**
	 * The D group reuses numbers that group C also holds (optionD23 and optionC23 are both 23).
	 * Neither is defined from the other, so editing one leaves the other as it is.
	 */
	public static final int optionD23 = 23;
	public static final int optionD21 = 21;
	public static final int optionD15 = 15;
	public static final int optionD16 = 16;
	public static final int optionD17 = 17;
	public static final int optionD6 = 6;
	public static final int optionD5 = 5;
	public static final int optionD7 = 7;
	public static final int optionD12 = 12;
	public static final int optionD19 = 19;
	public static final int optionD20 = 20;
	/**
	 * optionD180 jumps to 180, well past the other D values, which stay between 5 and 23.
	 */
	public static final int optionD180 = 180;
	/**
	 * The E group is sparse. It holds 0 to 4, then 8, 9, 11, 14, 18 and 22, then 30 to 240 in
	 * steps of ten with 120, 180 and 190 absent and 81, 82, 83 and 86 added.
	 */
	public static final int optionE0 = 0;
	public static final int optionE1 = 1;
	public static final int optionE2 = 2;
	public static final int optionE3 = 3;
	public static final int optionE4 = 4;
	public static final int optionE8 = 8;
	public static final int optionE9 = 9;
	public static final int optionE11 = 11;
	public static final int optionE18 = 18;
	public static final int optionE22 = 22;
	public static final int optionE30 = 30;
	public static final int optionE40 = 40;
	public static final int optionE50 = 50;
	public static final int optionE60 = 60;
	public static final int optionE70 = 70;
	public static final int optionE80 = 80;
	public static final int optionE81 = 81;
	public static final int optionE82 = 82;
	public static final int optionE83 = 83;
	public static final int optionE86 = 86;
	public static final int optionE90 = 90;
	public static final int optionE100 = 100;
	public static final int optionE110 = 110;
	public static final int optionE130 = 130;
	public static final int optionE140 = 140;
	public static final int optionE150 = 150;
	public static final int optionE160 = 160;
	public static final int optionE170 = 170;
	/**
	 * optionE14 is declared after optionE170 but still holds 14; moving the line would not change
	 * any value.
	 */
	public static final int optionE14 = 14;
	public static final int optionE200 = 200;
	public static final int optionE210 = 210;
	public static final int optionE220 = 220;
	public static final int optionE230 = 230;
	public static final int optionE240 = 240;
	public static final int optionF0 = 0;
	public static final int optionF1 = 1;
	public static final int optionF2 = 2;
	public static final int optionF3 = 3;
	public static final int optionF4 = 4;
	public static final int optionG0 = 0;
	public static final int optionG1 = 1;
	public static final int optionG2 = 2;
	public static final int optionG3 = 3;
	public static final int optionH0 = 0;
	public static final int optionH1 = 1;
	public static final int optionI0 = 0;
	public static final int optionI1 = 1;
	public static final int optionI2 = 2;
	public static final int optionI3 = 3;
	public static final int optionJ0 = 0;
	public static final int optionJ1 = 1;
	public static final int optionJ2 = 2;
	public static final int optionJ3 = 3;
	public static final int optionJ4 = 4;
	public static final int optionJ5 = 5;
	public static final int optionJ6 = 6;
	public static final int optionK0 = 0;
	public static final int optionK1 = 1;
	public static final int optionK2 = 2;
	public static final int optionK3 = 3;
	public static final int optionK4 = 4;
	public static final int optionK5 = 5;
	public static final int optionK6 = 6;
	public static final int optionK7 = 7;
	/**
	 * The K group skips 8: optionK7 is followed by optionK9, so stepping from optionK0 to
	 * optionK10 passes a value with no K constant.
	 */
	public static final int optionK9 = 9;
	public static final int optionK10 = 10;
	public static final int optionL0 = 0;
	public static final int optionL1 = 1;
	public static final int optionL2 = 2;
	public static final int optionM0 = 0;
	public static final int optionM1 = 1;
	public static final int optionM2 = 2;
	public static final int optionM3 = 3;
	public static final int optionM4 = 4;
	public static final int optionM5 = 5;
	public static final int optionM6 = 6;
	public static final int optionM7 = 7;
	public static final int optionM8 = 8;
	public static final int optionM9 = 9;
	public static final int optionM10 = 10;
	public static final int optionM11 = 11;
	public static final int optionM12 = 12;
	public static final int optionM13 = 13;
	public static final int optionM14 = 14;
	public static final int optionM15 = 15;
	public static final int optionM16 = 16;
	public static final int optionM17 = 17;
	public static final int optionM18 = 18;
	public static final int optionM19 = 19;
	public static final int optionM20 = 20;
	public static final int optionM21 = 21;
	public static final int optionM22 = 22;
	public static final int optionM23 = 23;
	public static final int optionM24 = 24;
	public static final int optionM25 = 25;
	public static final int optionM26 = 26;
	public static final int optionM27 = 27;
	/**
	 * The M group covers every value from 0 to 32, while declaring 32, 30 and 40 among 28 to 31.
	 * optionM40 stands alone after them, leaving 33 to 39 unnamed.
	 */
	public static final int optionM32 = 32;
	public static final int optionM28 = 28;
	public static final int optionM30 = 30;
	public static final int optionM40 = 40;
	public static final int optionM29 = 29;
	public static final int optionM31 = 31;
	/**
	 * The groups from N to AP each start at 0 and count up by one, except T, AC and AD. A value
	 * from one group therefore equals a value in most of the others.
	 */
	public static final int optionN0 = 0;
	public static final int optionN1 = 1;
	public static final int optionN2 = 2;
	public static final int optionN3 = 3;
	public static final int optionO0 = 0;
	public static final int optionO1 = 1;
	public static final int optionP0 = 0;
	public static final int optionP1 = 1;
	public static final int optionQ0 = 0;
	public static final int optionQ1 = 1;
	public static final int optionR0 = 0;
	public static final int optionR1 = 1;
	public static final int optionR2 = 2;
	public static final int optionS0 = 0;
	public static final int optionS1 = 1;
	public static final int optionS2 = 2;
	public static final int optionS3 = 3;
	public static final int optionS4 = 4;
	public static final int optionS5 = 5;
	public static final int optionS6 = 6;
	/**
	 * optionT5 is the only T constant, so this group has no 0, unlike its neighbours.
	 */
	public static final int optionT5 = 5;
	public static final int optionU0 = 0;
	public static final int optionU1 = 1;
	public static final int optionU2 = 2;
	public static final int optionV0 = 0;
	public static final int optionV1 = 1;
	public static final int optionV2 = 2;
	public static final int optionW0 = 0;
	public static final int optionW1 = 1;
	public static final int optionW2 = 2;
	public static final int optionX0 = 0;
	public static final int optionX1 = 1;
	public static final int optionY0 = 0;
	public static final int optionY1 = 1;
	public static final int optionY2 = 2;
	public static final int optionY3 = 3;
	public static final int optionY4 = 4;
	/**
	 * optionZ1 is declared before optionZ0, and each still holds its own suffix.
	 */
	public static final int optionZ1 = 1;
	public static final int optionZ0 = 0;
	public static final int optionAA0 = 0;
	public static final int optionAA1 = 1;
	public static final int optionAA2 = 2;
	public static final int optionAB0 = 0;
	public static final int optionAB1 = 1;
	public static final int optionAB2 = 2;
	/**
	 * The AC group has 0 and 2 but no 1. The AD group on the next lines has 2 and 1 but no 0.
	 */
	public static final int optionAC0 = 0;
	public static final int optionAC2 = 2;
	public static final int optionAD2 = 2;
	public static final int optionAD1 = 1;
	public static final int optionAE0 = 0;
	public static final int optionAE1 = 1;
	public static final int optionAE2 = 2;
	public static final int optionAE3 = 3;
	public static final int optionAF0 = 0;
	public static final int optionAF1 = 1;
	public static final int optionAG0 = 0;
	public static final int optionAG1 = 1;
	public static final int optionAG2 = 2;
	public static final int optionAH0 = 0;
	public static final int optionAH1 = 1;
	public static final int optionAH2 = 2;
	public static final int optionAH3 = 3;
	public static final int optionAI0 = 0;
	public static final int optionAI1 = 1;
	public static final int optionAI2 = 2;
	public static final int optionAI3 = 3;
	public static final int optionAI4 = 4;
	public static final int optionAI5 = 5;
	public static final int optionAJ0 = 0;
	public static final int optionAJ1 = 1;
	public static final int optionAJ2 = 2;
	public static final int optionAJ3 = 3;
	public static final int optionAJ4 = 4;
	public static final int optionAJ5 = 5;
	public static final int optionAJ6 = 6;
	public static final int optionAK0 = 0;
	public static final int optionAK1 = 1;
	public static final int optionAL0 = 0;
	public static final int optionAL1 = 1;
	public static final int optionAM0 = 0;
	public static final int optionAM1 = 1;
	public static final int optionAM2 = 2;
	/**
	 * AK, AL, AN and AP each hold just 0 and 1, the same pair as O, P, Q, X and Z, so their
	 * constants compare equal across groups.
	 */
	public static final int optionAN0 = 0;
	public static final int optionAN1 = 1;
	public static final int optionAO0 = 0;
	public static final int optionAO1 = 1;
	public static final int optionAO2 = 2;
	public static final int optionAP0 = 0;
	public static final int optionAP1 = 1;
}
