/*
 * Tests the game's storage classes against the emulator, which is booted once for the class. The
 * ScoreStore test checks that a store starts with five zero scores and that saved scores come back
 * in descending order. The RecordIo test uses Counter, a Persistable that writes one int under a
 * fixed store name. It checks that saveIfMissing writes only when no record exists yet, while save
 * always replaces the record.
 */
import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.BeforeClass;
import org.junit.Test;

import game.storage.Persistable;
import game.storage.RecordIo;
import game.storage.ScoreStore;

public class StorageTest {

    static class Counter implements Persistable {
        int value;

        Counter(int value) {
            this.value = value;
        }

        public String getStoreName() {
            return "counter";
        }

        public void write(DataOutputStream out) throws Exception {
            out.writeInt(value);
        }

        public void read(DataInputStream in) throws Exception {
            value = in.readInt();
        }

        public boolean isDirty() {
            return true;
        }
    }

    @BeforeClass
    public static void boot() {
        Emulator.boot();
    }

    @Test
    public void scoreStoreStartsWithFiveZerosAndKeepsANewScoreInOrder() {
        ScoreStore store = new ScoreStore();
        assertArrayEquals(new int[5], store.loadScores());
        store.saveScores(new int[] { 9, 5, 3, 1, 0 });
        // Reading through a fresh ScoreStore shows the scores come from storage, not from the
        // instance that saved them.
        int[] scores = new ScoreStore().loadScores();
        scores[4] = 4;
        store.saveScores(scores);
        // The 4 was written in the last slot, yet it comes back between 5 and 3, so the saved
        // order is descending, not the array's order.
        assertArrayEquals(new int[] { 9, 5, 4, 3, 1 }, store.loadScores());
    }

    @Test
    public void recordIoSavesLoadsAndNeverOverwritesOnSaveIfMissing() {
        Counter counter = new Counter(7);
        assertFalse(RecordIo.exists(counter));
        RecordIo.saveIfMissing(counter);
        assertTrue(RecordIo.exists(counter));
        counter.value = 8;
        RecordIo.saveIfMissing(counter);
        Counter loaded = new Counter(0);
        RecordIo.load(loaded);
        // Still 7: the second saveIfMissing found the record already there and did not write the
        // value 8.
        assertEquals(7, loaded.value);

        assertTrue(RecordIo.save(counter));
        RecordIo.load(loaded);
        assertEquals(8, loaded.value);
    }
}
