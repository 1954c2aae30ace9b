/*
 * Uploads two players to a local rank server before boot, then checks the strings the ranking
 * overlay draws, page by page. Each page has a title, and then each row has the page number, a
 * name and a score, best first. RIGHT goes from page 1 to 2; two LEFTs go to 1 and then wrap to 3.
 */
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.*;

public class RankingTest {
	static void assertShown(List<String> expected) throws Exception {
		List<String> shown = RecordingGraphics.stringsOf(MainCanvas.instance);
		// indexOfSubList needs the expected strings drawn next to each other and in this order.
		assertTrue(shown.toString(), Collections.indexOfSubList(shown, expected) >= 0);
	}

	@Test
	public void pagesShowTheServersNamesAndScoresAndTurnWithLeftAndRight() throws Exception {
		String server = Midlet.startRankServer();
		Midlet.upload(server, "amy", 120, 900, 30, "1");
		Midlet.upload(server, "bob", 450, 0, 60, "2");
		Midlet.boot();
		Midlet.key(Midlet.SOFT_RIGHT);
		Midlet.openRanking();
		assertShown(Arrays.asList("普通模式排行", "1 / 3", "bob", "450", "1 / 3", "amy", "120"));
		Midlet.action(Canvas.RIGHT);
		assertShown(Arrays.asList("一斩模式排行", "2 / 3", "amy", "900", "2 / 3", "bob", "0"));
		Midlet.action(Canvas.LEFT);
		Midlet.action(Canvas.LEFT);
		assertShown(Arrays.asList("生存模式排行", "3 / 3", "bob", "60", "3 / 3", "amy", "30"));
	}
}
