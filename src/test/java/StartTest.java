import static org.junit.Assert.*;

import org.junit.Test;

import game.audio.SoundManager;

public class StartTest {

    @Test
    public void splashSoundAnswerLeadsToTheMainList() throws Exception {
        Emulator.start(-7);
        assertFalse(SoundManager.isEnabled());
        assertSame(Emulator.game().getOwner(), Emulator.view());
    }
}
