import java.io.DataInputStream;
import java.io.EOFException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Background thread that downloads the three online rank tables and hands them to MainCanvas as
 * Vectors of strings.
 */
class RankFetcher extends Thread {
    String rankUrl = "http://203.0.113.10/OakRank/getdata.do";

    public RankFetcher() {
        // The JAD's OakRank-URL, where given, is the base that getdata.do follows.
        String base = Navigator.midlet.getAppProperty("OakRank-URL");
        if (base != null) {
            rankUrl = base + "getdata.do";
        }
    }

    public void run() {
        boolean error = false;
        HttpConnection connection = null;
        DataInputStream input = null;
        Vector newNames11 = new Vector();  // normal names
        Vector newNames12 = new Vector();  // one shot names
        Vector newNames13 = new Vector();  // survival names
        Vector newScores21 = new Vector(); // normal scores
        Vector newScores22 = new Vector(); // one shot scores
        Vector newScores23 = new Vector(); // survival scores
        try {
            connection = (HttpConnection) Connector.open(this.rankUrl);

            input = new DataInputStream(connection.openInputStream());

            // The stream carries six length-prefixed UTF strings in this fixed order: three name
            // lists, then three score lists, each for normal, one shot and survival.
            String rankData_DictM = input.readUTF();
            String rankData_DictC = input.readUTF();
            String rankData_DictS = input.readUTF();
            String rankData_ScoreM = input.readUTF();
            String rankData_ScoreC = input.readUTF();
            String rankData_ScoreS = input.readUTF();

            // parse normal names
            int lastIndex = -1;
            // Every field must end with '^'. Text after the last '^' is dropped, and an empty
            // string gives an empty Vector. For example "a^b^" gives [a, b], but "a^b" gives only
            // [a].
            int index = rankData_DictM.indexOf('^', lastIndex);
            while (index != -1) {
                newNames11.addElement(rankData_DictM.substring(lastIndex + 1,
                    index));
                lastIndex = index;
                index = rankData_DictM.indexOf('^', index + 1);
            }
            MainCanvas.normalNames = newNames11;
            // parse normal scores
            lastIndex = -1;
            index = rankData_ScoreM.indexOf('^', lastIndex);
            while (index != -1) {
                newScores21.addElement(rankData_ScoreM.substring(lastIndex + 1,
                    index));
                lastIndex = index;
                index = rankData_ScoreM.indexOf('^', index + 1);
            }
            MainCanvas.normalScores = newScores21;
            // parse one shot names
            lastIndex = -1;
            index = rankData_DictC.indexOf('^', lastIndex);
            while (index != -1) {
                newNames12.addElement(rankData_DictC.substring(lastIndex + 1,
                    index));
                lastIndex = index;
                index = rankData_DictC.indexOf('^', index + 1);
            }
            MainCanvas.oneShotNames = newNames12;
            // parse one shot scores
            lastIndex = -1;
            index = rankData_ScoreC.indexOf('^', lastIndex);
            while (index != -1) {
                newScores22.addElement(rankData_ScoreC.substring(lastIndex + 1,
                    index));
                lastIndex = index;
                index = rankData_ScoreC.indexOf('^', index + 1);
            }
            MainCanvas.oneShotScores = newScores22;
            // parse survival names
            lastIndex = -1;
            index = rankData_DictS.indexOf('^', lastIndex);
            while (index != -1) {
                newNames13.addElement(rankData_DictS.substring(lastIndex + 1,
                    index));
                lastIndex = index;
                index = rankData_DictS.indexOf('^', index + 1);
            }
            MainCanvas.survivalNames = newNames13;
            // parse survival scores
            lastIndex = -1;
            index = rankData_ScoreS.indexOf('^', lastIndex);
            while (index != -1) {
                newScores23.addElement(rankData_ScoreS.substring(lastIndex + 1,
                    index));
                lastIndex = index;
                index = rankData_ScoreS.indexOf('^', index + 1);
            }
            MainCanvas.survivalScores = newScores23;
        } catch (EOFException e) {
        } catch (Exception e) {
            // Any failure other than end of stream raises the error overlay. An early end of
            // stream leaves error false, so the rank screen still opens; lists assigned before it
            // are new and the rest keep their earlier contents.
            error = true;
            MainCanvas.showingError = true;
            MainCanvas.errorMessage = "网络出错!请再连接一次!";
            Navigator.display.setCurrent(MainCanvas.getInstance());

        } finally {
            // If opening failed, input or connection is still null, and the resulting exception is
            // swallowed here.
            try {
                input.close();
            } catch (Exception exception1) {
            }
            try {
                connection.close();
            } catch (Exception exception2) {
            }
        }

        // The rank screen opens only when no error overlay was raised.
        if(!error) {
            Navigator.state = 1;
            MainCanvas.showingRanks = true;
            Navigator.showScreen(null);
        }
    }
}
