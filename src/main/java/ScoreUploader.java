import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

class ScoreUploader extends Thread {
	String deviceId;
	String score1, score2, score3;
	String name1, name2, name3;
	String uploadUrl;

	/**
	 * Opens store "oak" and reads records 1 to 3 on the caller's thread, before run(). Each
	 * record's score is kept as a string beside its name.
	 */
	public ScoreUploader() {
		super();
		SaveRecord holder1 = new SaveRecord();
		SaveRecord holder2 = new SaveRecord();
		SaveRecord holder3 = new SaveRecord();
		SaveRecord.store = SaveRecord.openStore("oak");
		holder1.deserialize(holder1.loadRecordAt(1));
		score1 = new Long(holder1.score).toString();
		name1 = holder1.name;
		holder2.deserialize(holder2.loadRecordAt(2));
		score2 = new Long(holder2.score).toString();
		name2 = holder2.name;
		holder3.deserialize(holder3.loadRecordAt(3));
		score3 = new Long(holder3.score).toString();
		name3 = holder3.name;
		deviceId = SaveRecord.readDeviceId();
		uploadUrl = "http://203.0.113.10/OakRank/update.do";
		// The JAD's OakRank-URL, where given, is the base that update.do follows.
		String base = Navigator.midlet.getAppProperty("OakRank-URL");
		if (base != null) {
			uploadUrl = base + "update.do";
		}
	}

	public void run() {
		boolean exists = false; // 是否有可用于上传的昵称
		HttpConnection conn = null;
		DataOutputStream writer = null;
		DataInputStream reader = null;
		boolean error = false;
		String response = "";
		boolean noScore = true; // 记录库中是否没有存储分数
		// check id name and score
		if (GameConfig.playerName.equals(GameConfig.defaultName)) {
			if (name1 != null) {
				if (!name1.equals(GameConfig.defaultName)) {
					exists = true;
					GameConfig.playerName = name1;
				}
				noScore = false;
			}
			if (name2 != null) {
				if (!name2.equals(GameConfig.defaultName)) {
					exists = true;
					GameConfig.playerName = name2;
				}
				noScore = false;
			}
			if (name3 != null) {
				if (!name3.equals(GameConfig.defaultName)) {
					exists = true;
					GameConfig.playerName = name3;
				}
				noScore = false;
			}
		} else {
			exists = true;
		}
		
		// 关闭记录库
		try {
			// The store is closed before the network step on every path, including the paths that
			// only change screens.
			SaveRecord.store.closeRecordStore();
			
		} catch (Exception e) {
		}

		try {
			// No usable name: with stored scores the player is sent to name input, otherwise an
			// error is shown. Nothing is sent.
			if (!exists) {
				if (!noScore) {
					// 有成绩但未设置昵称，进入昵称输入
					Navigator.state = Navigator.STATE_NAME_INPUT;
					Navigator.showScreen(null);
				} else {
					MainCanvas.errorMessage = "您的本机没有成绩可以上传!";
					MainCanvas.showingError = true;
					Navigator.display.setCurrent(MainCanvas.getInstance());
				}
			} else {
				Navigator.state = Navigator.STATE_LOADING;
				Navigator.showScreen(null);
				// open http connection
				conn = (HttpConnection) Connector.open(uploadUrl);
				// open dataoutput stream
				writer = new DataOutputStream(conn.openOutputStream());
				// write id, name, and score
				writer.writeUTF(GameConfig.playerName);
				// The request is five UTF strings in this order: name, three scores, device id. The
				// server must read them in the same order.
				writer.writeUTF(score1);
				writer.writeUTF(score2);
				writer.writeUTF(score3);
				writer.writeUTF(deviceId);
				reader = new DataInputStream(conn.openInputStream());
				// read new list
				response = reader.readUTF();
				String reply = reader.readUTF();
				if (reply.equals("false")) {
					// A rejected name of up to five characters is kept in NameInputBox.savedName
					// with "123" appended. The player name reverts to the default.
					if (GameConfig.playerName.length() <= 5) {
						NameInputBox.savedName = GameConfig.playerName + "123";
					}
					GameConfig.playerName = GameConfig.defaultName;
				}
			}
		} catch (EOFException e) {
			// 响应提前结束时仍按上传成功处理
		} catch (Exception e) {
			error = true;
			MainCanvas.errorMessage = "网络出错!请再上传一次!";
			MainCanvas.showingError = true;
			Navigator.display.setCurrent(MainCanvas.getInstance());
			e.printStackTrace();
		} finally {
			// close datainputstream and connection
			try {
				// Any of the three may still be null if opening failed. Each close has its own
				// catch, so one failure does not skip the others.
				reader.close();
			} catch (Exception ec) {
			}
			try {
				writer.close();
			} catch (Exception ec) {
			}
			try {
				conn.close();
			} catch (Exception ec) {
			}
		}

		// 上传“成功”后的情况
		if (!error && exists) {
			// Runs when a name was sent and no exception other than EOF occurred. After an early
			// EOF, response may still be empty.
			SaveRecord.renameRecords();
			MainCanvas.messageList = response;
			Navigator.state = Navigator.STATE_MENU;
			MainCanvas.showingMessages = true;
			Navigator.showScreen(null);
		}
	}
}
