/*
 * Checks pure helpers: FixedMath.sin must give ±32768 at one angle in each quadrant, 65536 at
 * another and exactly 0 at 0, within 300. SoundManager's player must add a leading slash, and .mid
 * to names without an extension, and pick the MIME type from the extension.
 */
import static org.junit.Assert.*;

import org.junit.Test;

import game.audio.SoundManager;

public class RulesTest {

    @Test
    public void sinFoldsEachQuadrant() {
        int half = 32768;
        assertEquals(half, FixedMath.sin(34315), 300);
        assertEquals(half, FixedMath.sin(171572), 300);
        assertEquals(-half, FixedMath.sin(240202), 300);
        assertEquals(-half, FixedMath.sin(377458), 300);
        assertEquals(65536, FixedMath.sin(102943), 300);
        assertEquals(0, FixedMath.sin(0));
    }

    @Test
    public void soundPathsGetASlashAndMidiUnlessNamedOtherwise() throws Exception {
        Object player = Emulator.get(SoundManager.class, "player");
        // The player is a static field, so get is given the class.
        assertEquals("/bg.mid", Emulator.call(player, "normalizePath", String.class, "bg"));
        assertEquals("/hit.wav", Emulator.call(player, "normalizePath", String.class, "hit.wav"));
        assertEquals("/start.mid", Emulator.call(player, "normalizePath", String.class, "/start.mid"));
        assertEquals("audio/x-wav", Emulator.call(player, "mimeTypeOf", String.class, "/hit.wav"));
        assertEquals("audio/midi", Emulator.call(player, "mimeTypeOf", String.class, "/bg.mid"));
    }
}
