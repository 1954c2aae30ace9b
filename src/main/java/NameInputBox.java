/*
 * A text box limited to 8 characters, filled from savedName, whose single OK command it handles
 * itself. A name without '^' goes to GameConfig.playerName, though an empty one keeps the old
 * name. The navigator then enters the loading state and a ScoreUploader thread starts. A name with
 * '^' clears the field and shows a warning alert.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public class NameInputBox extends TextBox implements CommandListener {
	private static NameInputBox instance;
	public static String savedName = "";

	private NameInputBox() {
		super("请输入您的大名", "", 8, 0);
		setString(savedName);
		addCommand(new Command("确定", Command.OK, 1));
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d) {
		String name = getString();
		// '^' is not allowed in names
		if (name.indexOf('^') == -1) {
			if (!name.equals("")) {
				GameConfig.playerName = getString();
			}
			Navigator.state = Navigator.STATE_LOADING;
			Navigator.showScreen(null);
			new ScoreUploader().start();
		} else {
			this.setString("");
			Alert badNameAlert = new Alert("出错啦!", "您的大名含有非法字符!请重新输入!", null, AlertType.WARNING);
			Navigator.display.setCurrent(badNameAlert);
		}
	}

	/**
	 * Builds a new box on every call, so the field starts from savedName again.
	 */
	public static Displayable getInstance() {
		instance = new NameInputBox();
		return instance;
	}
}
