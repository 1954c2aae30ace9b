/*
 * Fills the records with one-slash and normal scores and checks that the records overlay lists at
 * most three per mode, highest first. showingRecords after a game tells whether its score was
 * kept. The shown one-slash values are twice the combo scores: 300, 250 and 200 give 600, 500 and
 * 400.
 */
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.microedition.rms.RecordStoreNotOpenException;

import org.junit.Test;

import static org.junit.Assert.*;

public class RecordsTest {
	static void playOneSlash(int comboScore) throws Exception {
		Midlet.startGame(2);
		Midlet.freezeEnemies();
		GameConfig.comboScore = comboScore;
		Midlet.loseLastSegment();
	}

	@Test
	public void overlayListsTheThreeBestOfEachModeHighestFirst() throws Exception {
		Midlet.boot();
		Midlet.key(Midlet.SOFT_RIGHT);
		Midlet.startGame(2);
		Midlet.freezeEnemies();
		GameConfig.comboScore = 300;
		Midlet.hitLastSegment();
		Midlet.waitFor("the first save", new Midlet.Check() {
			public boolean holds() {
				return MainCanvas.showingRecords;
			}
		});
		// Right after the first save, SaveRecord.store must be closed, so getNumRecords has to
		// throw RecordStoreNotOpenException.
		try {
			SaveRecord.store.getNumRecords();
			fail("the first save of a mode leaves the store open");
		} catch (RecordStoreNotOpenException e) {
		}
		Midlet.waitForMenuAfterResult();
		playOneSlash(100);
		playOneSlash(200);
		playOneSlash(250);
		// The store held 300, 100 and 200; 250 beats the lowest, 100, and takes its place.
		assertTrue("a fourth score above the lowest is kept", MainCanvas.showingRecords);
		// 50 is below the lowest kept combo, 200, so nothing changes.
		playOneSlash(50);
		assertFalse("a fourth, lower score is not kept", MainCanvas.showingRecords);

		Midlet.startGame(1);
		Midlet.freezeEnemies();
		GameConfig.comboScore = 400;
		GameConfig.startTime = System.currentTimeMillis();
		Midlet.loseLastSegment();

		Midlet.option(1);
		assertTrue(MainCanvas.showingRecords);
		List<String> shown = RecordingGraphics.stringsOf(MainCanvas.instance);
		List<String> expected = Arrays.asList("普通模式", "1. [NoName]", "400分", "一斩模式", "1. [NoName]", "600分",
				"2. [NoName]", "500分", "3. [NoName]", "400分", "生存模式");
		assertTrue(shown.toString(), Collections.indexOfSubList(shown, expected) >= 0);
	}
}
