/*
 * Boots the shared emulator with -7 at the splash, which leaves sound off, then checks the main
 * list and that pauseGame stops the frame loop.
 */
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import game.audio.SoundManager;

public class StartTest {

    @BeforeClass
    public static void start() throws Exception {
        Emulator.start(-7);
    }

    @Test
    public void splashSoundAnswerLeadsToTheMainList() throws Exception {
        assertFalse(SoundManager.isEnabled());
        assertSame(Emulator.game().getOwner(), Emulator.view());
        assertEquals(2, Emulator.menuState());
    }

    @Test
    public void pauseGameStopsTheFrameLoop() throws Exception {
        MenuScreen menu = Emulator.menu();
        Object frame = Emulator.get(menu, "cursorFrame");
        // First proves the loop advances cursorFrame; after pauseGame and a 200 ms grace it must
        // stay unchanged for 400 ms.
        Emulator.waitFor("a frame", () -> !frame.equals(Emulator.get(menu, "cursorFrame")));
        Emulator.midlet.pauseGame();
        Thread.sleep(200);
        Object stopped = Emulator.get(menu, "cursorFrame");
        Thread.sleep(400);
        assertEquals(stopped, Emulator.get(menu, "cursorFrame"));
    }
}
