/*
 * From the main list two UPs wrap from row 0 to row 4, whose FIRE must stop the view's loop and
 * end the MIDlet.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MoreGamesTest {

    @Test
    public void moreStopsTheGameAndEndsTheMidlet() throws Exception {
        Emulator.mainList();
        GameView view = Emulator.view();
        Emulator.key(Emulator.action(Canvas.UP));
        Emulator.key(Emulator.action(Canvas.UP));
        Emulator.key(Emulator.action(Canvas.FIRE));
        assertFalse((Boolean) Emulator.get(view, "running"));
        Emulator.waitFor("the MIDlet to end", Emulator::ended);
    }
}
