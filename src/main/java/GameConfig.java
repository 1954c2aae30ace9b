/**
 * Static holder for game settings and counters shared by the other classes. There are no
 * instances: fields are read and written directly, and reset() puts the per-game counters back to
 * their starting values. The static block fills five label arrays, items1 to items5, in the index
 * w width h height b kind layout that SpriteLayout.parseItemsVersion reads for version 2. The
 * arrays hold 6, 12, 18, 18 and 18 labels; a trailing comma adds no element.
 */
public class GameConfig {
	public static int kills2 ;
	public static int kills1;
	
	public static int speedGain = 200;
	public static int levelTime = 200;
	public static int mode;
	public static int level = 1;
	
	public static String[] items1;
	public static String[] items2;
	public static String[] items3;
	public static String[] items4;
	public static String[] items5;

	public static int gameWidth;
	public static int gameHeight;
	
	public static String playerName = "NoName";
	public static String defaultName = "NoName";
	
	public static int turnSpeed1 	= 2;
	public static int turnSpeed2 	= 2;
	public static int turnSpeed3 	= 2;
	public static int initialLevel	= 5;
	
	public static int barMax		= 200;
	public static int moveTimerStart		= 5;
	public static int maxSlots		= 5;
	public static int timeMultiplier		= 10;
	public static int playerMaxSpeed 	= 150;
	public static int initialStepRange		= 100;
	public static int animFrameCount		= 12;
	public static int type2StunnedWidth		= 17;
	public static int startValue		= 200;
	public static int type1StunnedWidth		= 10;
	public static int type1StunnedHeight		= 11;
	public static int type3Width       = 19;
	public static int countdownStart		= 30;
	public static int moveStep		= 4;
	public static int collisionMargin		= 4;
	public static int type3StunnedHeight			= 25;
	public static int type2Width		= 14;
	public static int type2StunnedHeight		= 18;
	public static int velocityRange		= 4;
	public static int playerSpeed	= 30;
	public static int multiplier3		= 3;
	public static int kills3      = 0;
	public static int hitDelay        = 20;
	public static int boostGain		= 70;
	public static int bannerFrames			= 20;
	public static int killValue1			= 25;
	public static int type3StunnedWidth		= 27;
	public static int comboMultiplier		= 2;
	public static int killValue2    = 50;
	public static int points1	= 50;
	public static int blinkOffFrames			= 80;
	public static int comboScore      = 0;
	
	public static int points2		= 50;
	public static int points3		= 50;
	public static int type1Width		= 12;
	public static int blinkFrames		= 150;
	public static int spawnBase		= 100;
	public static int maxSpawnStep		= 50;
	public static int moveDelayRange		= 50;
	public static int stateDelayBase		= 50;
	
	/**
	 * The low, mid and high groups each rise from A to D; low and high hold the same four values.
	 */
	public static int lowA		= 1500;
	public static int lowB		= 3500;
	public static int lowC		= 6500;
	public static int lowD		= 10000;
	
	public static int midA		= 1500;
	public static int midB		= 4500;
	public static int midC		= 9500;
	public static int midD		= 15000;
	
	public static int highA		= 1500;
	public static int highB		= 3500;
	public static int highC		= 6500;
	public static int highD		= 10000;
	
	public static long startTime;
	public static long currentTime;
	public static long endTime;
	
	/**
	 * Static initializers run only once per class load, so this repeats the starting values of
	 * speedGain, levelTime and level by hand. It sets only these six fields; mode, playerName, the
	 * timers and all tuning values keep whatever they hold.
	 */
	public static void reset(){
		kills2		= 0;
		kills1				= 0;
		comboScore			= 0;
		speedGain 	= 200;
		levelTime 	= 200;
		level			= 1;
	}
	
	static{
		// Tracing "1w24h20b2" through the version 2 parser gives image index 1, width 24, height
		// 20 and kind 2. Later arrays use fewer index 0 labels and more index 1 and 2 labels:
		// items5 ends with four "2w31h31b3" entries, and items4 ends with two.
		items1 = new String[]{"0w22h17b1","0w22h17b1","0w22h17b1","0w22h17b1","0w22h17b1","0w22h17b1"};
		items2 = new String[]{"0w22h17b1","1w24h20b2","0w22h17b1","1w24h20b2","0w22h17b1","1w24h20b2",
								"0w22h17b1","1w24h20b2","0w22h17b1","1w24h20b2","0w22h17b1","1w24h20b2",};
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
