/*
 * Keeps each Persistable as a single record, ID 1, in a record store named by the item. load and
 * save pass the bytes through in-memory data streams to the item's read and write methods, and
 * they swallow failures after closing the store.
 */
package game.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class RecordIo {

	public static void load(Persistable item) {
		String name = item.getStoreName();
		RecordStore recordStore = null;
		try {
			// Opening with false does not create the store, so a missing store throws, is caught,
			// and leaves the item unchanged.
			recordStore = RecordStore.openRecordStore(name, false);
			byte[] data = recordStore.getRecord(1);
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bais);
			item.read(dis);
			if (recordStore != null)
				recordStore.closeRecordStore();
			dis.close();
			bais.close();
		} catch (Exception e) {
			close(recordStore);
		}
	}

	public static boolean save(Persistable item) {
		String name = item.getStoreName();
		RecordStore recordStore = null;
		try {
			recordStore = RecordStore.openRecordStore(name, true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			item.write(dos);
			byte[] data = baos.toByteArray();
			if (data != null) {
				// In a new store, addRecord gets ID 1, which later setRecord and getRecord calls
				// rely on.
				if (recordStore.getNumRecords() > 0) {
					recordStore.setRecord(1, data, 0, data.length);
				} else {
					recordStore.addRecord(data, 0, data.length);
				}
			}
			if (recordStore != null) {
				recordStore.closeRecordStore();
			}
			dos.close();
			baos.close();
			return true;
		} catch (Exception e) {
			close(recordStore);
			return false;
		}
	}

	private static void close(RecordStore recordStore) {
		try {
			if (recordStore != null)
				recordStore.closeRecordStore();
		} catch (Exception e) {
		}
	}

	public static boolean exists(Persistable item) {
		String name = item.getStoreName();
		try {
			// A missing store shows up as an exception, so false comes from the catch.
			RecordStore recordStore = RecordStore.openRecordStore(name, false);
			if (recordStore == null) {
				return false;
			}
			recordStore.closeRecordStore();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Writes the item's current state only when no store exists yet, so it never overwrites saved
	 * data.
	 */
	public static void saveIfMissing(Persistable item) {
		if (exists(item) == false) {
			save(item);
		}
	}
}
