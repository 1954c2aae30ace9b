import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Record layout is a UTF name, then int mode, then int score, kept in the store "oak".
 */
class SaveRecord {
	String name;
	int mode;
	int score;
	static RecordStore store;
	static int lowestScore;
	static int recordId;

	public SaveRecord() {
	}

	/**
	 * Writes a UTF string only, with no mode or score. Any failure, including a null store, is
	 * silently dropped.
	 */
	public static void saveRandomId() {
		store = openStore("oak");
		String str;
		long currentTime = System.currentTimeMillis();
		long randomNumber = EnemySprite.random.nextLong();
		str = new Long(currentTime + randomNumber).toString();
		try {
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bao);
			dos.writeUTF(str);
			byte[] buffer = bao.toByteArray();
			dos.close();
			bao.close();
			store.addRecord(buffer, 0, buffer.length);
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}

	public static void saveScores() {
		SaveRecord oldfirst;
		store = SaveRecord.openStore("oak");
		oldfirst = new SaveRecord();
		SaveRecord oldsecond = new SaveRecord();
		SaveRecord oldthird = new SaveRecord();
		// Returns null when nothing matches. deserialize then fails quietly and leaves name null,
		// which the checks below rely on.
		byte tmp[] = oldfirst.loadRecordAt(1);
		oldfirst.deserialize(tmp);
		String firstname = oldfirst.name;
		tmp = oldsecond.loadRecordAt(2);
		oldsecond.deserialize(tmp);
		String secondname = oldsecond.name;
		tmp = oldthird.loadRecordAt(3);
		oldthird.deserialize(tmp);
		String thirdname = oldthird.name;
		// Later records override earlier ones, so the third name wins when all three are set.
		if (GameConfig.playerName.equals(GameConfig.defaultName)) {
			if (firstname != null)
				if (!firstname.equals(GameConfig.defaultName))
					GameConfig.playerName = firstname;
			if (secondname != null)
				if (!secondname.equals(GameConfig.defaultName))
					GameConfig.playerName = secondname;
			if (thirdname != null)
				if (!thirdname.equals(GameConfig.defaultName))
					GameConfig.playerName = thirdname;
		}
		SaveRecord record = new SaveRecord(GameConfig.playerName, GameConfig.mode, GameCanvas.lastScore);
		tmp = record.serialize();
		try {
			// Adding before deleting keeps the new score if deleteRecord throws. recordId is the
			// one set by the last loadLastScore, or 0 when canSave found room and nothing is
			// deleted. Any exception skips closeRecordStore.
			store.addRecord(tmp, 0, tmp.length);
			if (recordId != 0)
				store.deleteRecord(recordId);
			store.closeRecordStore();
		} catch (Exception e) {
		}
	}

	public SaveRecord(String name, int mode, int score) {
		this.name = name;
		this.mode = mode;
		this.score = score;
	}

	/**
	 * On malformed input, fields read before the error keep their new values and the rest stay
	 * unchanged.
	 */
	public void deserialize(byte[] buffer) {
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
			DataInputStream dis = new DataInputStream(bais);
			name = dis.readUTF();
			mode = dis.readInt();
			score = dis.readInt();
			dis.close();
			bais.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Returns null if writing fails.
	 */
	public byte[] serialize() {
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		byte[] buffer = null;
		try {
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			dos.writeUTF(name);
			dos.writeInt(mode);
			dos.writeInt(score);
			buffer = baos.toByteArray();
			dos.close();
			baos.close();
		} catch (Exception e) {
		}
		return buffer;
	}

	/**
	 * Returns the best record of the given mode, or null when none matches or the store is not
	 * open.
	 */
	public byte[] loadRecordAt(int mode) {
		try {
			RecordEnumeration re = store.enumerateRecords(new ScoreFilter(mode), new ScoreComparator(), false);
			int i = re.nextRecordId();
			byte[] data = store.getRecord(i);
			return data;
		} catch (Exception ex) {
		}
		return null;
	}

	/**
	 * Sets recordId and lowestScore from the last record in comparator order. On failure both keep
	 * their previous values.
	 */
	public static void loadLastScore(RecordStore rs) {
		try {
			RecordEnumeration re = rs.enumerateRecords(new ScoreFilter(0), new ScoreComparator(), false);
			// Walks to the last record: on a fresh enumeration, previousRecordId gives the first one
			// on some hosts.
			while (re.hasNextElement())
				recordId = re.nextRecordId();
			byte[] data = rs.getRecord(recordId);
			SaveRecord record = new SaveRecord();
			record.deserialize(data);
			lowestScore = record.score;
		} catch (Exception ex) {
		}
	}

	public static int readMode(byte[] buffer) {
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
			DataInputStream dis = new DataInputStream(bais);
			String l_name = dis.readUTF();
			int l_mode = dis.readInt();
			int l_score = dis.readInt();
			dis.close();
			bais.close();
			return l_mode;
		} catch (Exception e) {
		}
		return -1;
	}

	/**
	 * Returns the leading UTF of record id 1, which reads either record layout. On failure it
	 * returns "".
	 */
	public static String readDeviceId() {
		String l_name;
		store = SaveRecord.openStore("oak");
		try {
			byte[] buffer = store.getRecord(1);
			ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
			DataInputStream dis = new DataInputStream(bais);
			l_name = dis.readUTF();
			dis.close();
			bais.close();
			store.closeRecordStore();
			return l_name;
		} catch (Exception e) {
			e.printStackTrace();
			try {
				store.closeRecordStore();
			} catch (Exception ex) {
			}
		}
		return "";
	}

	public static int readScore(byte[] buffer) {
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
			DataInputStream dis = new DataInputStream(bais);
			String l_name = dis.readUTF();
			int l_mode = dis.readInt();
			int l_score = dis.readInt();
			dis.close();
			bais.close();
			return l_score;
		} catch (Exception e) {
			System.out.println("getScore Error");
		}
		return -1;
	}

	public static boolean hasRecords() {
		store = SaveRecord.openStore("oak");
		try {
			// Returns false only when the count succeeds and is zero. Any exception leads to true.
			if (store.getNumRecords() < 1) {
				store.closeRecordStore();
				return false;
			}
			store.closeRecordStore();
		} catch (Exception e) {
		}
		return true;
	}

	/**
	 * Always true with fewer than three records in the current mode. A score equal to lowestScore
	 * returns false.
	 */
	public static boolean canSave() {
		try {
			store = SaveRecord.openStore("oak");
			RecordEnumeration re = store.enumerateRecords(new ScoreFilter(GameConfig.mode), new ScoreComparator(),
					false);
			if (re.numRecords() < 3) {
				// nothing is to be deleted, so no id of an earlier loadLastScore is left for saveScores
				recordId = 0;
				store.closeRecordStore();
				return true;
			}
			loadLastScore(store);
			if (GameCanvas.lastScore <= lowestScore) {
				store.closeRecordStore();
				return false;
			}
			store.closeRecordStore();
		} catch (Exception ex) {
			System.out.println("error!!!");
			return false;
		}
		return true;
	}

	public static RecordStore openStore(String name) {
		RecordStore rs = null;
		boolean createNew = true;
		// Names over 32 characters return null, since RMS store names allow at most 32. The store
		// is created if missing.
		if (name.length() > 32) {
			return null;
		}
		try {
			rs = RecordStore.openRecordStore(name, createNew);
		} catch (Exception e) {
			return null;
		}
		return rs;
	}

	public static void renameRecords() {
		store = SaveRecord.openStore("oak");
		try {
			RecordEnumeration re = store.enumerateRecords(null, null, false);
			// With keepUpdated false, records added inside this loop are not enumerated again.
			// Record 1 is skipped, and every other record is rewritten under a new id.
			while (re.hasNextElement()) {
				int recordId = re.nextRecordId();
				if (recordId != 1) {
					byte[] buffer = store.getRecord(recordId);
					SaveRecord record = new SaveRecord();
					record.deserialize(buffer);
					record.name = GameConfig.playerName;
					byte[] data = record.serialize();
					store.addRecord(data, 0, data.length);
					store.deleteRecord(recordId);
				}
			}
			store.closeRecordStore();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
