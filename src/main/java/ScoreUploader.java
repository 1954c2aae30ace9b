import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

class ScoreUploader extends Thread {
	String deviceId;
	String id1, id2, id3;
	String key1, key2, key3;
	String uploadUrl;

	/**
	 * Opens store "oak" and reads records 1 to 3 on the caller's thread, before run(). Each
	 * record's score becomes an id string and its name a key.
	 */
	public ScoreUploader() {
		super();
		SaveRecord holder1 = new SaveRecord();
		SaveRecord holder2 = new SaveRecord();
		SaveRecord holder3 = new SaveRecord();
		SaveRecord.store = SaveRecord.openStore("oak");
		holder1.deserialize(holder1.loadRecordAt(1));
		id1 = new Long(holder1.score).toString();
		key1 = holder1.name;
		holder2.deserialize(holder2.loadRecordAt(2));
		id2 = new Long(holder2.score).toString();
		key2 = holder2.name;
		holder3.deserialize(holder3.loadRecordAt(3));
		id3 = new Long(holder3.score).toString();
		key3 = holder3.name;
		deviceId = SaveRecord.readName();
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
			if (key1 != null) {
				if (!key1.equals(GameConfig.defaultName)) {
					exists = true;
					GameConfig.playerName = key1;
				}
				noScore = false;
			}
			if (key2 != null) {
				if (!key2.equals(GameConfig.defaultName)) {
					exists = true;
					GameConfig.playerName = key2;
				}
				noScore = false;
			}
			if (key3 != null) {
				if (!key3.equals(GameConfig.defaultName)) {
					exists = true;
					GameConfig.playerName = key3;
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
				// The request is five UTF strings in this order: name, three ids, device id. The
				// server must read them in the same order.
				writer.writeUTF(id1);
				writer.writeUTF(id2);
				writer.writeUTF(id3);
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
			SaveRecord.migrateRecords();
			MainCanvas.messageList = response;
			Navigator.state = Navigator.STATE_MENU;
			MainCanvas.showingMessages = true;
			Navigator.showScreen(null);
		}
	}
}
