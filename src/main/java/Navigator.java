/*
 * State machine for the MIDlet's screens. handleCommand reacts to a menu label according to the
 * current state, stores the new state and calls showScreen. showScreen then sets the matching
 * canvas on display. display and midlet must be set, as WATA's constructor does, before either
 * method runs.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Navigator {
	public static Display display;
	public static MIDlet midlet;
	public static int state;
	public static final int STATE_MENU = 1;
	public static final int STATE_GAME = 2;
	public static final int STATE_SUBMENU = 3;
	public static final int STATE_MODE_SELECT = 4;
	public static final int STATE_INFO = 5;
	public static final int STATE_LOCAL_RANK = 6;
	public static final int STATE_LOADING = 7;
	public static final int STATE_NAME_INPUT = 8;
	/**
	 * Once set, menu command "1" resumes the existing game instead of opening mode selection. A
	 * mode choice also reinitialises GameCanvas.instance instead of creating the canvas.
	 */
	public static boolean paused;
	public static GameCanvas gameCanvas;

	/**
	 * cmd must be non-null because every branch calls equals on it. A command with no match for
	 * the current state is ignored.
	 */
	public static void handleCommand(String cmd) {
		switch (state) {
		case STATE_MENU:
			if(cmd.equals("2")){
				state = STATE_MODE_SELECT;
				showScreen(null);
			}else if(cmd.equals("3")){
				state = STATE_SUBMENU;
				showScreen(null);
			}else if(cmd.equals("1")){
				//游戏暂停
				if(paused){
					state = STATE_GAME;
					GameCanvas.instance.showNotify();
					showScreen(null);
				}else{
					state = STATE_MODE_SELECT;
					showScreen(null);
				}
			}else if(cmd.equals("4")){
				//退出游戏
				midlet.notifyDestroyed();
				midlet = null;
			}
			break;
		case STATE_MODE_SELECT:
			if(cmd.equals("1")){
				GameConfig.mode = 1;
				// The loading screen is made current before any GameCanvas work so it shows while
				// objects are built. The state then becomes STATE_GAME and showScreen starts the
				// game thread. Modes 2 and 3 repeat this sequence; only GameConfig.mode differs.
				state = STATE_LOADING;
				showScreen(null);
				//初始化GameCanvas游戏对象
				if (paused) {
					GameCanvas.instance.showNotify();
					GameCanvas.instance.initGameObjects();
					state = STATE_GAME;
					showScreen(null);
				} else {
					// showScreen draws from gameCanvas, so it must be assigned before the switch
					// to STATE_GAME. The paused branch can skip this because the first mode choice
					// took this branch and set it.
					gameCanvas = GameCanvas.getInstance();
					state = STATE_GAME;
					showScreen(null);
				}
				paused = true;
			}else if(cmd.equals("2")){
				GameConfig.mode = 2;
				state = STATE_LOADING;
				showScreen(null);
				//初始化GameCanvas游戏对象
				if (paused) {
					GameCanvas.instance.showNotify();
					GameCanvas.instance.initGameObjects();
					state = STATE_GAME;
					showScreen(null);
				} else {
					gameCanvas = GameCanvas.getInstance();
					state = STATE_GAME;
					showScreen(null);
				}
				paused = true;
			}else if(cmd.equals("3")){
				GameConfig.mode = 3;
				state = STATE_LOADING;
				showScreen(null);
				//初始化GameCanvas游戏对象
				if (paused) {
					GameCanvas.instance.showNotify();
					GameCanvas.instance.initGameObjects();
					state = STATE_GAME;
					showScreen(null);
				} else {
					gameCanvas = GameCanvas.getInstance();
					state = STATE_GAME;
					showScreen(null);
				}
				paused = true;
			}
			break;
		case STATE_SUBMENU:
			if(cmd.equals("本机排行")){
				state = STATE_LOCAL_RANK;
				showScreen(null);
			}else if(cmd.equals("网络排行")){
				state = STATE_LOADING;
				showScreen(null);
				new RankFetcher().start();
			}else if(cmd.equals("上传成绩")){
				// ScoreUploader's constructor reads the three stored records here, on the calling
				// thread. Its run() then picks the next screen itself.
				new ScoreUploader().start();
			}
			break;
		case STATE_LOCAL_RANK:
			if(cmd.equals("返回")){
				state = STATE_SUBMENU;
				showScreen(null);
			}
			break;
		case STATE_INFO:
			if(cmd.equals("返回")){
				state = STATE_SUBMENU;
				showScreen(null);
			}
			break;
		case STATE_GAME:
			// A retry resets the game but keeps the state and the screen. Returning to the menu
			// also calls hideNotify before the menu canvas is shown.
			if (cmd.equals("再来一次")) {
				GameCanvas.instance.resetGame();
			} else if (cmd.equals("返回菜单")) {
				GameCanvas.instance.resetGame();
				GameCanvas.instance.hideNotify();
				state = STATE_MENU;
				showScreen(null);
			}
			break;
		}
	}

	/**
	 * source is not read. Only menu, game, loading and name input change the display; other states
	 * leave the current screen as it is.
	 */
	public static void showScreen(Object source) {
		switch (state) {
		case STATE_MENU:
			MainCanvas mainCanvas = MainCanvas.getInstance();
			display.setCurrent(mainCanvas);
			mainCanvas.startThread();
			break;
		case STATE_GAME:
			//启动游戏线程
			display.setCurrent(gameCanvas);
			// WATA.destroyApp clears this same flag.
			GameCanvas.running = true;
			gameCanvas.startThread();
			break;
		case STATE_LOADING:
			//显示loading画面
			display.setCurrent(LoadingCanvas.getInstance());
			break;
		case STATE_NAME_INPUT:
			display.setCurrent(NameInputBox.getInstance());
			break;
		}
	}
}
