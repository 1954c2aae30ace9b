/*
 * With no rank server listening, both network options show the error overlay, each with its own
 * message. Option 2 fetches the ranking; option 3 uploads, after a one-slash game has stored a
 * score and a player name is set.
 */
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.*;

public class NetworkFailureTest {
	static void waitForError(String message) throws Exception {
		List<String> shown = Midlet.waitForOverlay(true);
		assertTrue(shown.toString(), shown.contains(message));
	}

	@Test
	public void rankingAndUploadShowTheErrorOverlayWithNoServer() throws Exception {
		Midlet.boot();
		Midlet.key(Midlet.SOFT_RIGHT);
		Midlet.option(2);
		waitForError("网络出错!请再连接一次!");
		Midlet.key(Midlet.SOFT_RIGHT);

		Midlet.startGame(2);
		Midlet.freezeEnemies();
		Midlet.loseLastSegment();
		GameConfig.playerName = "amy";
		Midlet.option(3);
		waitForError("网络出错!请再上传一次!");
	}
}
