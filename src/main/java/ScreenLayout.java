/**
 * Keeps screen geometry as int compile-time constants. Some are literals and others are computed
 * from earlier ones, so changing a base value moves every constant derived from it. Initializers
 * name fields by simple name, so each derived constant must stay below the fields it reads, or the
 * class fails to compile with an illegal forward reference. Values are inlined into callers, which
 * must be rebuilt after an edit.
 */
public class ScreenLayout {
	/**
	 * Six constants copy this 240 (buttonWidth, cellWidth, iconWidthLarge, iconWidthMedium,
	 * horizontalSpan, verticalSpan), and panelWidthMedium halves it to 120, so a new value here
	 * changes all of them. itemLimit also depends on it through verticalSpan.
	 */
	public static final int panelWidthWide = 240;
	public static final int viewportWidth = 320;
	public static final int buttonWidth = panelWidthWide;
	public static final int cellWidth = panelWidthWide;
	public static final int cellHeight = 30;
	public static final int originX = 0;
	public static final int iconWidthLarge = panelWidthWide;
	public static final int iconWidthMedium = panelWidthWide;
	public static final int gridColumns = 10;

	public static final int menuRowHeight = 31;

	public static final int borderSize = 5;

	public static final int footerY = 279;

	public static final int headerHeight = 42;
	public static final int footerTop = 277;
	public static final int contentHeight = 202;

	public static final int gridPadding = 5;
	public static final int marginSmall = 4;
	public static final int marginTiny = 5;
	public static final int labelY = 35;
	public static final int labelX = 36;
	public static final int dialogWidth = 192;
	public static final int dialogMargin = 32;
	/**
	 * rowHeight copies headerHeight (42) and paddingSmall copies marginSmall (4), so each pair
	 * stays equal when its source changes.
	 */
	public static final int rowHeight = headerHeight;
	public static final int rowWidthFull = 273;
	public static final int paddingSmall = marginSmall;
	public static final int paddingLarge = 8;
	public static final int panelHeightSmall = 190;
	public static final int panelMarginTop = 32;
	public static final int scrollTop = 200;

	public static final int toolbarHeight = 40;
	public static final int toolbarGap = 6;
	public static final int toolbarTop = 50;

	public static final int iconSize = 5;

	/**
	 * Four gaps of 6 minus 4 gives 20. The sum scales with toolbarGap, so a toolbarGap of 12 would
	 * make this 44.
	 */
	public static final int tabHeight = toolbarGap + toolbarGap + toolbarGap + toolbarGap - 4;
	public static final int tabRowY = 50;
	/**
	 * This is 48 now, and smallMarginY subtracts 4 more for 44. keyOffset adds gridColumns to
	 * tabRowY for 60, so moving tabRowY shifts all three.
	 */
	public static final int tabRowOffset = tabRowY - 2;
	public static final int tabRowWidth = 187;

	public static final int columnSpacing = 10;
	public static final int sliderTop = 50;
	public static final int sliderWidth = 50;
	public static final int sliderKnob = 9;
	public static final int bannerHeight = 460;

	public static final int titleOffset = 13;
	public static final int negativeOffset = -50;
	/**
	 * captionY is 15, statusY doubles it to 30, and hintY copies statusY, so changing titleOffset
	 * moves all three. shadowOffset then adds 9 and 31 to statusY for 70.
	 */
	public static final int captionY = titleOffset + 2;
	public static final int captionGap = 10;
	public static final int statusY = captionY * 2;
	public static final int statusWidth = 95;
	/**
	 * 95 + 35 = 130. Likewise hintHeight is 55 + 45 = 100, and bodyHeight takes 40 from
	 * statusWidth, giving 55.
	 */
	public static final int statusHeight = statusWidth + 35;
	public static final int zeroOffset = 0;
	public static final int hintY = statusY;
	public static final int hintWidth = 55;
	public static final int hintHeight = hintWidth + 45;
	public static final int hintGap = 20;
	public static final int bodyWidth = dialogWidth - 1;
	public static final int bodyGap = 20;
	public static final int bodyHeight = statusWidth - 40;
	public static final int bodyMargin = 140;
	public static final int thumbSize = iconSize + 1;
	public static final int thumbGap = 17;
	public static final int listItemHeight = 60;
	public static final int listItemWidth = 220;
	public static final int gridSpacing = 3;
	public static final int gridOffset = 2;
	public static final int gridMargin = 5;
	/**
	 * hintGap (20) feeds cardHeight 40, cardGap 22, pageHeight 24 and smallGap 18, and through
	 * smallGap also shadowHeight (18 + 5 + 3 = 26).
	 */
	public static final int cardHeight = hintGap + 20;
	public static final int pageOffsetNeg = -16;
	public static final int cardWidth = listItemHeight - 10;
	public static final int cardGap = hintGap + gridSpacing - 1;
	public static final int cardInset = toolbarHeight;
	public static final int pageTop = 250;
	public static final int pageWidth = 256;
	public static final int pageHeight = hintGap + 4;
	public static final int pageGap = 15;
	public static final int pageBottom = 253;
	public static final int smallMarginX = 8;
	public static final int smallMarginY = tabRowOffset - 4;
	public static final int smallWidth = dialogWidth + 3;
	public static final int smallGap = hintGap + gridOffset - 4;
	public static final int shadowOffset = statusY + sliderKnob + 31;
	public static final int shadowHeight = smallGap + iconSize + 3;
	public static final int shadowWidth = 273;
	public static final int shadowGap = 11;
	public static final int frameInset = 45;
	public static final int keyWidth = 190;
	public static final int keyHeight = 283;
	public static final int keyGap = 130;
	public static final int keyOffset = tabRowY + gridColumns;
	public static final int keyMargin = 50;
	public static final int keyRowY = 40;
	public static final int keyRowWidth = 70;
	public static final int keyRowHeight = 180;
	public static final int keyRowGap = 260;
	public static final int iconRowY = 40;
	public static final int cursorX = 40;
	public static final int cursorY = 8;
	public static final int cursorWidth = 15;
	public static final int cursorHeight = toolbarHeight;
	public static final int cursorGap = 100;
	public static final int fontSizeA = 117;
	public static final int fontSizeB = 195;
	public static final int fontOffset = sliderWidth;

	public static final int fontSizeC = 90;
	/**
	 * 17 * 7 + 1 = 120. fontDescent copies it, so both follow thumbGap.
	 */
	public static final int fontAscent = (thumbGap * 7) + 1;
	public static final int fontDescent = fontAscent;
	public static final int fontLeading = 180;
	public static final int fontSizeD = 90;
	public static final int lineSpacingA = 120;
	public static final int lineSpacingB = lineSpacingA;
	public static final int lineSpacingC = lineSpacingA;
	public static final int lineSpacingD = 150;
	public static final int lineSpacingE = 120;
	public static final int lineSpacingF = 160;

	public static final int horizontalSpan = panelWidthWide;
	public static final int verticalSpan = panelWidthWide;
	public static final int arrowSize = 120;
	public static final int arrowOffset = 45;
	public static final int arrowGap = 120;
	public static final int arrowWidth = 130;
	public static final int arrowHeight = 170;
	public static final int arrowInset = 106;
	public static final int arrowPad = 15;

	public static final int barWidth = 180;
	public static final int barHeight = 64;
	public static final int barGap = 12;
	public static final int barOffset = 100;
	public static final int barPad = 70;
	public static final int barLength = 275;
	public static final int barThickness = 6;

	public static final int glyphWidth = barThickness + 2;
	public static final int glyphHeight = 73;
	public static final int glyphOffset = glyphHeight;
	/**
	 * Unary minus binds before division, so this is (-73) / 2. Int division truncates toward zero,
	 * so -36.5 becomes -36, not -37. glyphNegativeTwo repeats the same expression as a separate
	 * field.
	 */
	public static final int glyphNegative = -glyphHeight / 2;
	public static final int glyphNegativeTwo = -glyphHeight / 2;
	public static final int glyphGap = 10;
	public static final int glyphPad = 20;

	public static final int glyphRows = 6;
	public static final int glyphCols = 132;
	public static final int glyphBase = 116;
	public static final int glyphMid = 70;
	public static final int glyphInset = 8;
	public static final int glyphIndex = 50;
	public static final int glyphLimit = 8;
	public static final int glyphSpan = 60;
	public static final int glyphStep = 4;
	/**
	 * 200 / 14 is about 14.3, truncated by int division to 14. Any scrollTop from 196 to 209 gives
	 * the same 14.
	 */
	public static final int glyphShift = scrollTop / 14;

	public static final int slotWidth = 80;
	public static final int slotHeight = slotWidth;
	public static final int slotGap = 214;
	public static final int slotOffset = 224;
	public static final int slotSize = 58;
	public static final int slotPad = 50;

	public static final int slotCount = 190;
	public static final int slotX = 40;
	public static final int slotY = 160;
	public static final int slotLimit = 150;

	public static final int slotRows = 12;
	public static final int slotCols = 50;
	public static final int slotMargin = 232;
	public static final int slotTop = 40;
	public static final int rowGapSmall = 6;

	/**
	 * rowGapSmall + 1 = 7, and panelCols below subtracts 3 for 4, so a change to rowGapSmall
	 * carries through two steps.
	 */
	public static final int itemWidth = rowGapSmall + 1;
	public static final int itemHeight = 46;
	/**
	 * iconSize - 3 = 2 for both fields. An iconSize below 3 would make both negative, and
	 * thumbSize (6) and shadowHeight also read iconSize.
	 */
	public static final int itemGap = iconSize - 3;
	public static final int itemPad = iconSize - 3;
	public static final int itemOffset = 224;
	public static final int itemInset = 224;

	public static final int itemSpan = 178;
	/**
	 * 240 - 9 - 9 = 222, so this limit follows both verticalSpan (and through it panelWidthWide)
	 * and sliderKnob.
	 */
	public static final int itemLimit = verticalSpan - sliderKnob - sliderKnob;
	public static final int itemMargin = 44;

	public static final int panelCount = 128;
	public static final int panelRows = 64;
	public static final int panelCols = itemWidth - 3;
	public static final int panelNegative = -2;
	public static final int panelGap = 42;
	public static final int panelTop = 10;
	public static final int panelBottom = 58;
	public static final int panelLeft = 18;
	public static final int panelRight = 48;

	public static final int panelWidthSmall = 20;
	public static final int panelWidthMedium = panelWidthWide / 2;
	public static final int panelWidthLarge = 48;
	/**
	 * titleOffset + 1 = 14. Further down, panelColCount is panelHeightTall + 6 = 140.
	 */
	public static final int panelHeightLarge = titleOffset + 1;
	public static final int panelHeightMedium = 18;
	public static final int panelHeightNarrow = 100;
	public static final int panelHeightWide = 102;
	public static final int panelHeightTall = 134;
	public static final int panelRowCount = 6;
	public static final int panelColCount = panelHeightTall + 6;
	public static final int panelOffsetA = 46;
	public static final int panelOffsetB = 126;

	/**
	 * The last two values are independent literals, so changing them touches nothing else in this
	 * class.
	 */
	public static final int mapWidthUnits = 3620;
	public static final int mapHeightUnits = 60;
}
