/**
 * Holds tuning numbers as int compile-time constants, which callers inline when they are compiled.
 * spawnDelay, comboWindow, shieldDuration and pauseDuration all hold 20, but as separate literals,
 * so editing one leaves the others unchanged.
 */
public class GameTuning {
	public static final int maxPlayers = 100;
	public static final int startCredits = 50;
	public static final int retryLimit = 2;
	public static final int spawnDelay = 20;
	public static final int difficultyBase = 1;
	public static final int scoreStep = 10;
	public static final int comboWindow = 20;
	public static final int bonusThreshold = 15;
	public static final int shieldDuration = 20;
	public static final int respawnDelay = 30;
	public static final int lifeCount = 10;
	public static final int timeLimit = 1200;
	public static final int pauseDuration = 20;
	public static final int roundLength = 40;
	public static final int levelCount = 4;
	public static final int minDelay = 4;
}
