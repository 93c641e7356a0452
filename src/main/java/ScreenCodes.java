/**
 * Screen code ints; SCREEN_4 (768) equals SCREEN_2 (512) plus SCREEN_3 (256), which is also their
 * bitwise OR.
 */
public class ScreenCodes
{
	public static final int SCREEN_1 = 10;
	public static final int SCREEN_2 = 512;
	public static final int SCREEN_3 = 256;
	public static final int SCREEN_4 = 768;
	public static final int SCREEN_5 = 2;
	public static final int SCREEN_6 = 16;
	public static final int SCREEN_7 = 20;
	public static final int SCREEN_8 = 120;
	public static final int SCREEN_9 = 80;
}
