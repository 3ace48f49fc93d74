/*
 * Keeps five int scores as one record in the "flay_car" record store. The constructor makes sure
 * the store exists and seeds it with five zeros. This lets saveScores and loadScores open it
 * without creating it, and read or overwrite record 1.
 */
package game.storage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * 该类使用Java的RMS技术，保存用户分数
 * 
 **/
public class ScoreStore {
	private String storeName;
	private final int slotCount = 5;// 保存前五记录

	public ScoreStore() {
		storeName = "flay_car";
		createStoreIfMissing();
	}

	// 将上面保存的5条记录以二进制流的形式保存到RMS
	public void saveScores(int[] values) {
		// One backward swap pass moves a new score in the last slot up to its place if the rest is
		// already descending; for example, {5,4,3,2,9} becomes {9,5,4,3,2}. The caller's array is
		// changed in place.
		for (int i = values.length - 2; i >= 0; i--) {
			if (values[i + 1] > values[i]) {
				int temp = values[i + 1];
				values[i + 1] = values[i];
				values[i] = temp;
			}
		}
		try {
			// 打开RMS
			RecordStore recordStore = RecordStore.openRecordStore(storeName, false);
			// 需要将int[]数组转化为二进制流保存至RMS，故而这里建立一个ByteArrayOutputStream读取二进制流
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			// Writes values.length ints, while loadScores reads exactly slotCount of them.
			for (int i = 0; i < values.length; i++) {
				dos.writeInt(values[i]);
			}
			// 将写入baos的所有数据生成数组
			byte[] data = baos.toByteArray();
			if (data != null)
				recordStore.setRecord(1, data, 0, data.length);
			if (recordStore != null)
				recordStore.closeRecordStore();
			dos.close();
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 初始如果没有任何记录，那么在全部记录为零
	private void createStoreIfMissing() {
		RecordStore rs = null;
		try {
			// Opening without create throws when the store is missing, and the catch lets control
			// fall through to the creating branch.
			rs = RecordStore.openRecordStore(storeName, false);
			if (rs != null) {
				rs.closeRecordStore();
				return;
			}
		} catch (Exception ex) {
		}

		try {
			rs = RecordStore.openRecordStore(storeName, true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			for (int i = 0; i < slotCount; i++) {
				dos.writeInt(0);
			}

			byte[] data = baos.toByteArray();
			rs.addRecord(data, 0, data.length);
			rs.closeRecordStore();
			dos.close();
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 取得上面保存的5条记录（读取二进制流，并转化为int数值）
	public int[] loadScores() {
		// Starts as zeros, so on any read failure the slots not yet read stay 0.
		int[] values = new int[slotCount];
		try {
			RecordStore recordStore = RecordStore.openRecordStore(storeName, false);
			byte[] aValue = recordStore.getRecord(1);
			ByteArrayInputStream bais = new ByteArrayInputStream(aValue);
			DataInputStream dis = new DataInputStream(bais);
			for (int i = 0; i < slotCount; i++) {
				values[i] = dis.readInt();
			}
			if (recordStore != null)
				recordStore.closeRecordStore();
			dis.close();
			bais.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return values;
	}

}
