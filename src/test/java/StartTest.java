import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import static org.junit.Assert.*;

public class StartTest {
	@Test
	public void startsWithDeviceIdAndCopyrightThatTheRightSoftKeyClears() throws Exception {
		Midlet.boot();
		// With false, the open fails unless boot already created the store.
		RecordStore store = RecordStore.openRecordStore("oak", false);
		assertEquals(1, store.getNumRecords());
		String id = new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readUTF();
		// Fails the test with NumberFormatException unless the id parses as a long.
		Long.parseLong(id);
		assertEquals(id, SaveRecord.readDeviceId());
		assertTrue(MainCanvas.instance.showCopyright);
		Midlet.key(Midlet.SOFT_RIGHT);
		assertFalse(MainCanvas.instance.showCopyright);
	}
}
