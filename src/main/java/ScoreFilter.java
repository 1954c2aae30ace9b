import javax.microedition.rms.RecordFilter;

class ScoreFilter implements RecordFilter {
	int mode;

	public ScoreFilter(int mode) {
		this.mode = mode;
	}

	/**
	 * Mode 0 matches records of the current GameConfig.mode. Any other value matches records of
	 * that mode.
	 */
	public boolean matches(byte[] candidate) {
		if (mode == 0) {
			if (SaveRecord.readMode(candidate) == GameConfig.mode)
				return true;
		} else {
			if (SaveRecord.readMode(candidate) == mode)
				return true;
		}
		return false;
	}
}
