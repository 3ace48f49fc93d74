/*
 * Race tests start from a fresh game's main list, then use keys or set the game's static fields
 * directly. Item effects are tested by calling the road's private applyAction with an item kind,
 * with no real collision. Music is checked through SoundManager's static player wrapper, whose
 * inner MMAPI Player is null whenever nothing is playing.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.Test;

import org.microemu.MIDletBridge;

import game.audio.SoundManager;

public class RaceTest {

    @Before
    public void mainList() throws Exception {
        Emulator.mainList();
    }

    private static Object road() throws Exception {
        return Emulator.get(Emulator.game(), "road");
    }

    /** What the road does when the player touches an item of this kind. */
    private static void touch(int kind) throws Exception {
        Object road = road();
        // Each touch first sets the road's lastTick to -1, so no touch depends on the tick the
        // race loop last stored.
        Emulator.set(road, "lastTick", -1);
        Emulator.call(road, "applyAction", int.class, kind);
    }

    private static Player music() throws Exception {
        // player is a static field, so get is given the class; the inner field is the wrapper's
        // MMAPI Player.
        return (Player) Emulator.get(Emulator.get(SoundManager.class, "player"), "player");
    }

    @Test
    public void eachModeRowSetsTheDifficultyAndTheRaceClockStarts() throws Exception {
        // Each row needs a fresh game; only the last race, from row 2, is waited for and timed.
        for (int row = 0; row < 3; row++) {
            if (row > 0) {
                Emulator.mainList();
            }
            Emulator.newGame(row);
            assertEquals(row, GameScreen.difficulty);
        }
        Emulator.waitFor("the race", () -> (Boolean) Emulator.get(Emulator.game(), "timeUp"));
        assertEquals(0, Emulator.get(Emulator.game(), "loadStep"));
        // The full clock is 60000 - speedFactor × 2000 ms, which is 52000 only when speedFactor is
        // 4 at the start; timeLeft must lie within its first second.
        int full = 60000 - GameScreen.speedFactor * 2000;
        assertEquals(52000, full);
        assertTrue(GameScreen.timeLeft <= full && GameScreen.timeLeft > full - 1000);
    }

    @Test
    public void steeringMovesThePlayerUntilItsBounds() throws Exception {
        Emulator.race(0);
        GameScreen.lives = 100;
        Player2 player = (Player2) Emulator.get(Emulator.game(), "player");
        Emulator.device().keyPressed(Emulator.action(Canvas.LEFT));
        // Holding the key moves the player to 88 - 90; 20 samples over about half a second then
        // check it never passes that bound.
        Emulator.waitFor("the left bound", () -> player.screenX == 88 - 90);
        for (int i = 0; i < 20; i++, Thread.sleep(25)) {
            assertTrue(player.screenX >= 88 - 90);
        }
        Emulator.device().keyReleased(Emulator.action(Canvas.LEFT));
        Emulator.device().keyPressed(Canvas.KEY_NUM6);
        Emulator.waitFor("the right bound", () -> player.screenX == 88 + 90);
        for (int i = 0; i < 20; i++, Thread.sleep(25)) {
            assertTrue(player.screenX <= 88 + 90);
        }
        Emulator.device().keyReleased(Canvas.KEY_NUM6);
    }

    @Test
    public void pickupsAndObstaclesChangeLivesEnergyTimeAndScore() throws Exception {
        Emulator.race(1);
        // Pausing stops the frame loop, so only the touches below change lives, energy, time and
        // score.
        Emulator.midlet.pauseGame();
        Thread.sleep(200);
        GameScreen.lives = 3;
        GameScreen.energy = 50;
        GameScreen.score = 0;
        GameScreen.flashTimer = 0;
        // Expected: 256 adds a life and lifeScore, 512 refills energy to 100 and adds energyScore,
        // 2048 adds 1000 ms, and 64 costs a life and hitEnergyLoss.
        touch(256);
        assertEquals(4, GameScreen.lives);
        assertEquals(50, GameScreen.energy);
        assertEquals(GameScreen.lifeScore, GameScreen.score);
        touch(512);
        assertEquals(100, GameScreen.energy);
        assertEquals(GameScreen.lifeScore + GameScreen.energyScore, GameScreen.score);
        int time = GameScreen.timeLeft;
        touch(2048);
        assertEquals(time + 1000, GameScreen.timeLeft);
        touch(64);
        assertEquals(3, GameScreen.lives);
        assertEquals(100 - GameScreen.hitEnergyLoss, GameScreen.energy);

        // At 5 lives a 256 adds none, and after a touch of 1 sets flashTimer to 10000, a 64 costs
        // neither life nor energy.
        GameScreen.lives = 5;
        touch(256);
        assertEquals(5, GameScreen.lives);
        assertEquals(100, GameScreen.energy);
        touch(1);
        assertEquals(10000, GameScreen.flashTimer);
        touch(64);
        assertEquals(5, GameScreen.lives);
        assertEquals(100, GameScreen.energy);
    }

    @Test
    public void losingEndsTheGameAndTheRightSoftKeyReturnsToTheMainList() throws Exception {
        Emulator.race(0);
        GameScreen.flashTimer = 0;
        // With no lives left one 64 touch ends the race as a loss; the second race loses by
        // running the clock out instead.
        GameScreen.lives = 0;
        touch(64);
        assertTrue(GameScreen.gameOver);
        assertFalse(GameScreen.win);
        Emulator.key(-7);
        Emulator.waitForMenu(2);

        Emulator.race(0);
        GameScreen.timeLeft = 0;
        Emulator.waitFor("time up", () -> GameScreen.gameOver);
        assertFalse(GameScreen.win);
    }

    @Test
    public void finishingTheLastLapWinsAndTheRightSoftKeyStartsTheNextRoute() throws Exception {
        Emulator.race(0);
        // speedFactor one below requiredHits and the road at 240 let the race loop finish the last
        // lap itself; -7 then moves to level 1 and a new race.
        GameScreen.speedFactor = (byte) (GameScreen.requiredHits - 1);
        Emulator.set(road(), "position", 240);
        Emulator.waitFor("the win", () -> GameScreen.win && GameScreen.gameOver);
        Emulator.key(-7);
        assertEquals(1, GameScreen.level);
        Emulator.waitFor("the next race", () -> (Boolean) Emulator.get(Emulator.game(), "timeUp"));
        assertFalse(GameScreen.gameOver);
    }

    @Test
    public void inGameListOpensOnTheLeftSoftKeyOrWhenHiddenAndContinueResumes() throws Exception {
        Emulator.race(0);
        // -6 opens the in-game list and FIRE continues with music started again; a device pauseApp
        // opens the same list.
        Emulator.key(-6);
        Emulator.waitForMenu(5);
        Emulator.key(Emulator.action(Canvas.FIRE));
        assertFalse((Boolean) Emulator.get(Emulator.game(), "inMenu"));
        assertEquals(Player.STARTED, music().getState());

        MIDletBridge.getMIDletAccess(Emulator.midlet).pauseApp();
        Emulator.waitForMenu(5);
        Emulator.key(Emulator.action(Canvas.FIRE));
        assertFalse((Boolean) Emulator.get(Emulator.game(), "inMenu"));
    }

    @Test
    public void raceMusicLoopsUntilTheListAndNothingPlaysWithSoundOff() throws Exception {
        Emulator.race(0);
        // Race music is /start.mid with loop count -1, which MMAPI defines as looping forever;
        // opening the list releases it.
        assertEquals("/start.mid", Emulator.get(Emulator.get(SoundManager.class, "player"), "currentPath"));
        assertEquals(Player.STARTED, music().getState());
        assertEquals(-1, Emulator.get(music(), "iLoopCount"));
        Emulator.key(-6);
        assertNull(music());

        // With sound off, continuing plays nothing; once re-enabled, reopening the list and
        // continuing starts it again.
        SoundManager.setEnabled(false);
        Emulator.key(Emulator.action(Canvas.FIRE));
        assertNull(music());

        SoundManager.setEnabled(true);
        Emulator.key(-6);
        Emulator.key(Emulator.action(Canvas.FIRE));
        assertEquals(Player.STARTED, music().getState());
        // Ends with sound disabled and the player released, which later tests in the same JVM
        // inherit.
        SoundManager.setEnabled(false);
        SoundManager.stop();
        assertNull(music());
    }
}
