/*
 * The contract for objects that RecordIo serialises into a named record store.
 */
package game.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public interface Persistable {

	String getStoreName();

	void write(DataOutputStream out) throws Exception;

	void read(DataInputStream in) throws Exception;

	boolean isDirty();
}
