/*
 * Tests J2ME RecordStore on Android storage under Robolectric, with a GameActivity created before
 * each test. They check record numbering, that data survives closing and reopening, that getRecord
 * returns copies, and that missing stores and records are refused with IOException.
 */
package sevn.android.api.rms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;

import com.obvator.thor5.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordStoreTest {
	@Before
	public void startActivity() {
		Robolectric.buildActivity(GameActivity.class).create();
	}

	@Test
	public void recordsAreNumberedFromOneAndPersistInANewStoreObject() throws Exception {
		RecordStore rs = RecordStore.openRecordStore("game1", true);
		assertEquals(1, rs.getNextRecordID());
		// Offset 1 and length 3 skip the leading 9, so record 1 holds {1, 2, 3}. IDs start at 1
		// and rise by one per add.
		assertEquals(1, rs.addRecord(new byte[] { 9, 1, 2, 3 }, 1, 3));
		assertEquals(2, rs.addRecord(new byte[] { 4 }, 0, 1));
		rs.closeRecordStore();

		RecordStore again = RecordStore.openRecordStore("game1", false);
		// A new store object reporting 3 shows that the ID counter, not just the records, was
		// saved when the store was closed.
		assertEquals(3, again.getNextRecordID());
		assertArrayEquals(new byte[] { 1, 2, 3 }, again.getRecord(1));
		assertArrayEquals(new byte[] { 4 }, again.getRecord(2));
		// getRecord hands back a copy, so writing 7 into it leaves the stored record unchanged.
		again.getRecord(1)[0] = 7;
		assertArrayEquals(new byte[] { 1, 2, 3 }, again.getRecord(1));
		try {
			again.getRecord(0);
			fail("record 0 does not exist");
		} catch (IOException expected) {
		}

		RecordStore.deleteRecordStore("game1");
		// Deleting the store and creating it again starts the numbering over at 1.
		assertEquals(1, RecordStore.openRecordStore("game1", true).getNextRecordID());
	}

	@Test
	public void missingStoresAreRefusedUnlessCreated() {
		try {
			// With create set to false, a store that does not exist gives IOException. Deleting it
			// gives the same.
			RecordStore.openRecordStore("Warehouse", false);
			fail("opened a missing store");
		} catch (IOException expected) {
		}
		try {
			RecordStore.deleteRecordStore("Warehouse");
			fail("deleted a missing store");
		} catch (IOException expected) {
		}
	}
}
