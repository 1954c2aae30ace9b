/*
 * Uploads against a local server where another device already holds "bob". With no stored scores,
 * option 3 shows an error overlay. After a one-slash game the name box opens: a name with '^'
 * brings an Alert, and "bob" is refused by the server and reset to defaultName. The next box
 * offers "bob123". "amy" then succeeds: the server lists the one-slash score of 600, the saved
 * one-slash record carries the name, and ranking page 2 shows it.
 */
import java.util.List;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

public class UploadTest {
	/**
	 * Waits for the name box to become current, so callers may use it right after choosing option
	 * 3.
	 */
	static NameInputBox nameBox() throws Exception {
		Midlet.waitFor("the name box", new Midlet.Check() {
			public boolean holds() {
				return Midlet.current() instanceof NameInputBox;
			}
		});
		return (NameInputBox) Midlet.current();
	}

	static void enter(String name) throws Exception {
		NameInputBox box = nameBox();
		box.setString(name);
		// Calling commandAction directly submits the typed string as the box's own command
		// handling does.
		box.commandAction(null, box);
	}

	@Test
	public void asksForANameSendsTheBestScoresAndTheIdAndOffersARefusedNameBackWith123() throws Exception {
		String server = Midlet.startRankServer();
		// The id "another phone" never matches this phone's id, so the server refuses "bob" from
		// it.
		Midlet.upload(server, "bob", 10, 10, 10, "another phone");
		Midlet.boot();
		Midlet.key(Midlet.SOFT_RIGHT);
		Midlet.option(3);
		assertTrue(Midlet.waitForOverlay(true).contains("您的本机没有成绩可以上传!"));
		Midlet.key(Midlet.SOFT_RIGHT);

		Midlet.startGame(2);
		Midlet.freezeEnemies();
		GameConfig.comboScore = 300;
		Midlet.loseLastSegment();

		Midlet.option(3);
		enter("b^b");
		Midlet.waitFor("the alert that refuses a name with '^'", new Midlet.Check() {
			public boolean holds() {
				return Midlet.current() instanceof Alert;
			}
		});
		// the user's OK on the alert
		MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(Alert.DISMISS_COMMAND, Midlet.current());

		enter("bob");
		List<String> refusal = Midlet.waitForOverlay(false);
		assertTrue("the server's messages show: " + refusal, refusal.contains("[bob] 已有人使用!"));
		assertEquals("a refused name is dropped", GameConfig.defaultName, GameConfig.playerName);
		Midlet.key(Midlet.SOFT_RIGHT);

		Midlet.option(3);
		assertEquals("bob123", nameBox().getString());
		enter("amy");
		List<String> shown = Midlet.waitForOverlay(false);
		assertTrue(shown.toString(), shown.contains("[amy] 上传成功!"));
		assertTrue(shown.toString(), shown.contains("一斩模式: 600分"));

		// The one-slash filter with no order is enough, since this game stored a single mode 2
		// record.
		RecordStore store = RecordStore.openRecordStore("oak", false);
		RecordEnumeration records = store.enumerateRecords(new ScoreFilter(2), null, false);
		SaveRecord record = new SaveRecord();
		record.deserialize(records.nextRecord());
		assertEquals("the stored record carries the name", "amy", record.name);
		store.closeRecordStore();

		Midlet.key(Midlet.SOFT_RIGHT);
		Midlet.openRanking();
		Midlet.action(Canvas.RIGHT);
		List<String> ranks = RecordingGraphics.stringsOf(MainCanvas.instance);
		// On page 2 the score string must come right after the name "amy".
		assertEquals("the upload is in the ranking", ranks.indexOf("amy") + 1, ranks.indexOf("600"));
	}
}
