/*
 * Test harness that boots the game inside MicroEmulator's headless device and drives it as a user
 * would. One static MIDlet is shared by every test class in the JVM: the first mainList boots it
 * and answers the splash, and later calls restart the game through pauseGame and startGame. Keys
 * and taps go through the device's DisplayAccess and are followed by settle, while waitFor polls
 * conditions built on reflective reads of private fields.
 */
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import app.screen.SplashScreen;

/**
 * Runs GameMIDlet on MicroEmulator's headless device, as the host does, and lets the tests press
 * keys on whatever is current and wait for the game's own clock.
 */
public class Emulator {

    public interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Null until boot and never cleared, which is how later test classes reuse the running MIDlet.
     */
    static GameMIDlet midlet;

    /** Starts the MIDlet, answers the splash's sound prompt and waits for the game's main list. */
    static void start(int soundAnswer) throws Exception {
        boot();
        // The splash first shows its logo; the sound prompt is up once showingLogo turns false.
        waitFor("the sound prompt", () -> current() instanceof SplashScreen
                && !(Boolean) get(current(), "showingLogo"));
        key(soundAnswer);
        waitFor("the game view", () -> current() instanceof GameView);
        waitForMenu(2);
    }

    /** Starts the MIDlet on the headless device and leaves it at its splash. */
    static void boot() {
        // Loading through the system class loader makes the MIDlet's classes the ones the tests
        // see, so static fields such as GameScreen.lives are the running game's state.
        Headless.main(new String[] { "--appclassloader", "system", "GameMIDlet" });
        midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
    }

    /** The main list of a game: the first call starts the MIDlet (sound on), later ones a new game. */
    static void mainList() throws Exception {
        if (midlet == null) {
            start(-6);
        } else {
            Displayable old = current();
            // The running game is stopped before startGame; the wait requires a different GameView
            // so the old one is not mistaken for the new.
            midlet.pauseGame();
            midlet.startGame();
            waitFor("the new game view", () -> current() != old && current() instanceof GameView);
            waitForMenu(2);
        }
    }

    /** From the main list: "new", then FIRE on the mode row. */
    static void newGame(int mode) throws Exception {
        key(action(Canvas.FIRE));
        waitForMenu(7);
        for (int i = 0; i < mode; i++) {
            key(action(Canvas.DOWN));
        }
        key(action(Canvas.FIRE));
    }

    /** A new game in the mode, waited for until the race clock runs. */
    static void race(int mode) throws Exception {
        newGame(mode);
        waitFor("the race", () -> (Boolean) get(game(), "timeUp"));
    }

    static GameView view() {
        return (GameView) current();
    }

    static GameScreen game() {
        return (GameScreen) view().getScreen();
    }

    static MenuScreen menu() throws Exception {
        return (MenuScreen) get(game(), "menu");
    }

    static int menuState() throws Exception {
        return (Integer) get(menu(), "state");
    }

    /** Waits until the menu shows the state and has painted it once, so its keys act on it. */
    static void waitForMenu(int state) throws Exception {
        waitFor("menu state " + state, () -> menuState() == state && get(menu(), "items") != null);
        Thread.sleep(200);
    }

    static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    static DisplayAccess device() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** A press and release as the device sends them, waited for. */
    static void key(int keyCode) throws Exception {
        DisplayAccess device = device();
        device.keyPressed(keyCode);
        device.keyReleased(keyCode);
        settle();
    }

    /** Waits until the device has handled the events sent so far and the game has drawn a frame. */
    static void settle() throws Exception {
        // The sleep gives key events time to reach the device; callSerially then runs after the
        // events already queued, and the latch shows it has. The wait is capped at 5 s and a
        // timeout is not reported.
        Thread.sleep(120);
        // Once the MIDlet has ended its display is no longer serviced, so the latch could only
        // time out.
        if (!ended()) {
            CountDownLatch handled = new CountDownLatch(1);
            Display.getDisplay(midlet).callSerially(handled::countDown);
            handled.await(5, TimeUnit.SECONDS);
        }
    }

    static boolean ended() {
        return MIDletBridge.getMIDletContext(midlet) == null;
    }

    /** The device's key code for a game action such as Canvas.FIRE. */
    static int action(int gameAction) {
        // Throws ClassCastException unless a Canvas is current; the code is asked of the current
        // screen each time.
        return ((Canvas) current()).getKeyCode(gameAction);
    }

    static void tap(int x, int y) throws Exception {
        // Only a release is sent, which the soft-button tests show is enough to trigger an action.
        device().pointerReleased(x, y);
        settle();
    }

    static void waitFor(String what, Condition condition) throws Exception {
        // 15 s deadline, polled every 20 ms; an exception from the condition ends the wait at
        // once.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    static Object get(Object target, String name) throws Exception {
        Field f = field(target, name);
        // A Class target means a static field, read with a null instance.
        return f.get(target instanceof Class ? null : target);
    }

    static void set(Object target, String name, Object value) throws Exception {
        Field f = field(target, name);
        f.set(target instanceof Class ? null : target, value);
    }

    static Object call(Object target, String name, Class<?> type, Object arg) throws Exception {
        // Looks only at the target's own class and an exact parameter type, unlike field, which
        // walks superclasses.
        Method m = target.getClass().getDeclaredMethod(name, type);
        m.setAccessible(true);
        return m.invoke(target, arg);
    }

    private static Field field(Object target, String name) throws Exception {
        Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
        // Walks up to Object so private fields of a superclass are found; the nearest declaration
        // wins when names repeat.
        for (; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
            }
        }
        throw new NoSuchFieldException(name);
    }
}
