/*
 * Holds every record of a store in memory as a vector of byte arrays and rewrites the whole file
 * after each change. The file is an int count followed by, for each record, an int length and then
 * its bytes, as DataOutputStream writes them. Record ids are vector positions plus one, so the
 * next id is the size plus one.
 */
package sevn.android.api.rms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import com.obvator.thor5.GameActivity;

/**
 * J2ME's record store: numbered byte records, ids from 1, kept in one file per store in the
 * activity's own files.
 */
public class RecordStore {
	private final File file;
	private final Vector<byte[]> records = new Vector<byte[]>();

	/**
	 * An existing file is read in full here, and a missing one leaves the store empty. A truncated
	 * file makes readInt or readFully throw, and that exception leaves the constructor after the
	 * stream is closed.
	 */
	private RecordStore(File file) throws IOException {
		this.file = file;
		if (file.exists()) {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				int count = in.readInt();
				for (int i = 0; i < count; i++) {
					byte[] data = new byte[in.readInt()];
					in.readFully(data);
					records.addElement(data);
				}
			} finally {
				in.close();
			}
		}
	}

	private static File fileOf(String name) {
		return new File(GameActivity.getInstance().getFilesDir(), "rms_" + name);
	}

	public static RecordStore openRecordStore(String name, boolean createIfNecessary) throws IOException {
		File file = fileOf(name);
		if (!file.exists() && !createIfNecessary) {
			throw new IOException("record store not found: " + name);
		}
		RecordStore rs = new RecordStore(file);
		// Writing right away creates the file for a new store, so a later open with
		// createIfNecessary false finds it. For an existing store it rewrites the same contents.
		rs.write();
		return rs;
	}

	public static void deleteRecordStore(String name) throws IOException {
		if (!fileOf(name).delete()) {
			throw new IOException("record store not found: " + name);
		}
	}

	public synchronized int addRecord(byte[] data, int offset, int numBytes) throws IOException {
		// The bytes are copied out of the caller's buffer, so later changes to data do not reach
		// the store. The returned id is the new size, e.g. 1 for the first record.
		byte[] record = new byte[numBytes];
		System.arraycopy(data, offset, record, 0, numBytes);
		records.addElement(record);
		write();
		return records.size();
	}

	public synchronized byte[] getRecord(int recordId) throws IOException {
		if (recordId < 1 || recordId > records.size()) {
			throw new IOException("invalid record id " + recordId);
		}
		// Returns a copy, so a caller that edits the array cannot change the stored record.
		return records.elementAt(recordId - 1).clone();
	}

	public synchronized int getNextRecordID() {
		return records.size() + 1;
	}

	public void closeRecordStore() {
	}

	private void write() throws IOException {
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		try {
			out.writeInt(records.size());
			for (byte[] record : records) {
				out.writeInt(record.length);
				out.write(record);
			}
		} finally {
			out.close();
		}
	}
}
