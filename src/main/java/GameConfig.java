/**
 * Global mutable settings read and written across screens. mode, playerName and the counters carry
 * state between games.
 */
public class GameConfig {
	public static int selectedIndex ;
	public static int counter;
	
	public static int highScore = 200;
	public static int lowScore = 200;
	public static int mode;
	public static int startMode = 1;
	
	public static String[] items1;
	public static String[] items2;
	public static String[] items3;
	public static String[] items4;
	public static String[] items5;

	public static int mapParts;
	public static int reserved;
	
	/**
	 * playerName equal to defaultName means no name has been chosen. ScoreUploader tests this by
	 * equality.
	 */
	public static String playerName = "NoName";
	public static String defaultName = "NoName";
	
	public static int initialPhase 	= 2;
	public static int initialRound 	= 2;
	public static int initialStage 	= 2;
	public static int initialLevel	= 5;
	
	public static int maxScore		= 200;
	public static int retryCount		= 5;
	public static int maxStrikes		= 5;
	public static int moveSpeed		= 10;
	public static int fadeDuration 	= 150;
	public static int timeLimit		= 100;
	public static int glowFrames		= 12;
	public static int levelCount		= 17;
	public static int startValue		= 200;
	public static int startFrame		= 10;
	public static int endFrame		= 11;
	public static int resultRow       = 19;
	public static int hintTime		= 30;
	public static int gridCols		= 4;
	public static int gridRows		= 4;
	public static int rowSize			= 25;
	public static int rowCount		= 14;
	public static int pauseDelay		= 18;
	public static int nameLength		= 4;
	public static int respawnTicks	= 30;
	public static int lifeCount		= 3;
	public static int bonusCount      = 0;
	public static int hitDelay        = 20;
	public static int warningTime		= 70;
	public static int hudY			= 20;
	public static int hudX			= 25;
	public static int finalSpawn		= 27;
	public static int menuIndex		= 2;
	public static int pointsPerHit    = 50;
	public static int penaltyPoints	= 50;
	public static int midX			= 80;
	public static int comboCount      = 0;
	
	public static int bonusBase		= 50;
	
	public static int easyStep1		= 1500;
	public static int easyStep2		= 3500;
	public static int easyStep3		= 6500;
	public static int easyStep4		= 10000;
	
	public static int normalStep1		= 1500;
	public static int normalStep2		= 4500;
	public static int normalStep3		= 9500;
	public static int normalStep4		= 15000;
	
	public static int hardStep1		= 1500;
	public static int hardStep2		= 3500;
	public static int hardStep3		= 6500;
	public static int hardStep4		= 10000;
	
	public static long startTime;
	public static long lastTick;
	
	/**
	 * Restores only the per-game counters and scores. All other fields keep their current values.
	 */
	public static void reset(){
		selectedIndex		= 0;
		counter				= 0;
		comboCount			= 0;
		highScore 	= 200;
		lowScore 	= 200;
		startMode			= 1;
	}
	
	static{
		// Labels use the "<image>w<W>h<H>b<kind>" format. Each image index must exist in the image
		// array given to SpriteLayout.
		items1 = new String[]{"0w22h17b1","0w22h17b1","0w22h17b1","0w22h17b1","0w22h17b1","0w22h17b1"};
		items2 = new String[]{"0w22h17b1","1w24h20b2","0w22h17b1","1w24h20b2","0w22h17b1","1w24h20b2",
								"0w22h17b1","1w24h20b2","0w22h17b1","1w24h20b2","0w22h17b1","1w24h20b2",};
		// items3 to items5 hold 18 labels each, as many as MapLayout.hitData has positions.
		// Trailing commas add no element.
		items3 = new String[]{"0w22h17b1","1w24h20b2","0w22h17b1","1w24h20b2","0w22h17b1","1w24h20b2",
								"0w22h17b1","1w24h20b2","0w22h17b1","1w24h20b2","0w22h17b1","1w24h20b2",
								"0w22h17b1","1w24h20b2","0w22h17b1","1w24h20b2",
								"0w22h17b1","2w31h31b3"};
		items4 = new String[]{"1w24h20b2","1w24h20b2","1w24h20b2","1w24h20b2",
				                "1w24h20b2","1w24h20b2","1w24h20b2","1w24h20b2",
				                "1w24h20b2","1w24h20b2","1w24h20b2","1w24h20b2",
				                "1w24h20b2","1w24h20b2","1w24h20b2","1w24h20b2",
				                "2w31h31b3","2w31h31b3",};
		items5 = new String[]{"1w24h20b2","1w24h20b2","1w24h20b2","1w24h20b2",
				                "1w24h20b2","1w24h20b2","1w24h20b2","1w24h20b2",
				                "1w24h20b2","1w24h20b2","1w24h20b2","1w24h20b2",
				                "1w24h20b2","1w24h20b2","2w31h31b3","2w31h31b3",
				                "2w31h31b3","2w31h31b3",};
	}
}
