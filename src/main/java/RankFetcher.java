/*
 * Downloads the three leaderboards on a background thread. The HTTP response carries six strings
 * in a fixed order: normal, one-shot and survival names, then the scores in the same order. Each
 * is split at '^' into a Vector and stored in MainCanvas's static fields. On success Navigator
 * returns to the menu state with the ranks overlay raised; on any failure except end of stream,
 * MainCanvas shows an error overlay instead.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

class RankFetcher extends Thread {
    /**
     * Default endpoint, used when the application descriptor has no OakRank-URL.
     */
    String rankUrl = "http://203.0.113.10/OakRank/getdata.do";

    public RankFetcher() {
        // The JAD's OakRank-URL, where given, is the base that getdata.do follows.
        String base = Navigator.midlet.getAppProperty("OakRank-URL");
        if (base != null) {
            // getdata.do is appended directly, so the base must end with '/'.
            rankUrl = base + "getdata.do";
        }
    }

    /**
     * Runs once per thread; the caller starts it after creating it.
     */
    public void run() {
        boolean error = false;
        HttpConnection connection = null;
        DataInputStream input = null;
        Vector normalNames = new Vector();
        Vector oneShotNames = new Vector();
        Vector survivalNames = new Vector();
        Vector normalScores = new Vector();
        Vector oneShotScores = new Vector();
        Vector survivalScores = new Vector();
        try {
            connection = (HttpConnection) Connector.open(this.rankUrl);

            input = new DataInputStream(connection.openInputStream());

            // Each readUTF reads a length-prefixed string, so the server must write the six
            // strings in exactly this order.
            String normalNameData = input.readUTF();
            String oneShotNameData = input.readUTF();
            String survivalNameData = input.readUTF();
            String normalScoreData = input.readUTF();
            String oneShotScoreData = input.readUTF();
            String survivalScoreData = input.readUTF();

            // parse normal names
            int lastIndex = -1;
            int index = normalNameData.indexOf('^', lastIndex);
            while (index != -1) {
                normalNames.addElement(normalNameData.substring(lastIndex + 1,
                    index));
                lastIndex = index;
                index = normalNameData.indexOf('^', index + 1);
            }
            // Each list is published as soon as it is parsed, so a failure later in the response
            // leaves some MainCanvas lists replaced and others unchanged.
            MainCanvas.normalNames = normalNames;
            // parse normal scores
            lastIndex = -1;
            index = normalScoreData.indexOf('^', lastIndex);
            while (index != -1) {
                normalScores.addElement(normalScoreData.substring(lastIndex + 1,
                    index));
                lastIndex = index;
                index = normalScoreData.indexOf('^', index + 1);
            }
            MainCanvas.normalScores = normalScores;
            // parse one shot names
            lastIndex = -1;
            index = oneShotNameData.indexOf('^', lastIndex);
            while (index != -1) {
                oneShotNames.addElement(oneShotNameData.substring(lastIndex + 1,
                    index));
                lastIndex = index;
                index = oneShotNameData.indexOf('^', index + 1);
            }
            MainCanvas.oneShotNames = oneShotNames;
            // parse one shot scores
            lastIndex = -1;
            index = oneShotScoreData.indexOf('^', lastIndex);
            while (index != -1) {
                oneShotScores.addElement(oneShotScoreData.substring(lastIndex + 1,
                    index));
                lastIndex = index;
                index = oneShotScoreData.indexOf('^', index + 1);
            }
            MainCanvas.oneShotScores = oneShotScores;
            // parse survival names
            lastIndex = -1;
            index = survivalNameData.indexOf('^', lastIndex);
            while (index != -1) {
                survivalNames.addElement(survivalNameData.substring(lastIndex + 1,
                    index));
                lastIndex = index;
                index = survivalNameData.indexOf('^', index + 1);
            }
            MainCanvas.survivalNames = survivalNames;
            // parse survival scores
            lastIndex = -1;
            index = survivalScoreData.indexOf('^', lastIndex);
            while (index != -1) {
                survivalScores.addElement(survivalScoreData.substring(lastIndex + 1,
                    index));
                lastIndex = index;
                index = survivalScoreData.indexOf('^', index + 1);
            }
            MainCanvas.survivalScores = survivalScores;
        } catch (EOFException e) {
        } catch (Exception e) {
            // The error flag blocks the success path below, and MainCanvas is put on screen so its
            // error overlay is visible.
            error = true;
            MainCanvas.showingError = true;
            MainCanvas.errorMessage = "网络出错!请再连接一次!";
            Navigator.display.setCurrent(MainCanvas.getInstance());

        } finally {
            // Either reference is null if opening failed; each close is tried separately and its
            // failure is ignored.
            try {
                input.close();
            } catch (Exception exception1) {
            }
            try {
                connection.close();
            } catch (Exception exception2) {
            }
        }

        // Raises the ranks overlay before showScreen(null) so it is open when the menu appears.
        if(!error) {
            Navigator.state = Navigator.STATE_MENU;
            MainCanvas.showingRanks = true;
            Navigator.showScreen(null);
        }
    }
}
