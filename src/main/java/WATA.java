/*
 * MIDlet entry point. The constructor wires Navigator's display and midlet and saves a random id
 * when SaveRecord has no records. startApp opens the menu, and destroyApp stops the game loop
 * flag.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class WATA extends MIDlet{
	public WATA(){
		//初始化显示对象
		Navigator.display = Display.getDisplay(this);
		Navigator.midlet = this;
		if(!SaveRecord.hasRecords()){
			SaveRecord.saveRandomId();
		}
	}
	public void destroyApp(boolean unconditional) {
		GameCanvas.running = false;
	}
	public void pauseApp() {
	}
	public void startApp() {
		Navigator.state = Navigator.STATE_MENU;
		Navigator.showScreen(null);
	}
}
