/*
 * Maps game events to SoundManager calls: pausing disables sound, start plays "start" with -1,
 * select plays "select" with 1, and stop stops playback.
 */
import game.audio.SoundManager;

public class GameCommands
{
    protected static void setPaused(boolean gamePause)
    {
        SoundManager.setEnabled(!gamePause);
    }

    protected static void startGame()
    {
        SoundManager.play("start", -1);
    }

    protected static void stopGame()
    {
        SoundManager.stop();
    }

    protected static void selectItem()
    {
        SoundManager.play("select", 1);
    }
}
