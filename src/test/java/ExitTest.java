/*
 * Checks the quit dialog from the main list: UP wraps to the last row, whose FIRE opens it. -7
 * returns to the same view, while -6 shows app.screen.MenuScreen and stops the view's loop, and a
 * further -7 ends the MIDlet.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import app.screen.QuitConfirmScreen;

public class ExitTest {

    @Test
    public void quitConfirmNoReturnsYesShowsTheLastScreenWhichEndsTheMidlet() throws Exception {
        Emulator.mainList();
        GameView view = Emulator.view();
        Emulator.key(Emulator.action(Canvas.UP));
        Emulator.key(Emulator.action(Canvas.FIRE));
        assertTrue(Emulator.current() instanceof QuitConfirmScreen);
        Emulator.key(-7);
        assertSame(view, Emulator.current());

        Emulator.key(Emulator.action(Canvas.FIRE));
        Emulator.key(-6);
        assertTrue(Emulator.current() instanceof app.screen.MenuScreen);
        assertFalse((Boolean) Emulator.get(view, "running"));
        Emulator.key(-7);
        Emulator.waitFor("the MIDlet to end", Emulator::ended);
    }
}
