/*
 * Sorts score records with the higher SaveRecord.readScore value first. Equal scores compare as
 * equivalent.
 */
import javax.microedition.rms.RecordComparator;

class ScoreComparator implements RecordComparator {
	public int compare(byte[] record1, byte[] record2) {
		int score1= SaveRecord.readScore(record1);
		int score2= SaveRecord.readScore(record2);
		if(score1 > score2) {
			return RecordComparator.PRECEDES;
		}
		else if(score1 < score2) {
			return RecordComparator.FOLLOWS;
		}
		else {
			return RecordComparator.EQUIVALENT;
		}
	}
}
