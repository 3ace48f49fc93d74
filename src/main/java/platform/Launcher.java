/*
 * Start-up glue: sets up BaseCanvas with the MIDlet, then shows the splash, whose launch callback
 * forwards to the listener's startGame. prepare only asks for garbage collection, and isPaused
 * reads the sound choice made at the splash.
 */
package platform;

import javax.microedition.midlet.MIDlet;

import app.screen.BaseCanvas;
import app.screen.SplashScreen;
import app.screen.TreeView;

/**
 * Start-up: shows the splash screen, then hands the MIDlet over to the game.
 */
public class Launcher {

    public static interface GameListener {
        void startGame();
    }

    public static void init(MIDlet midlet, final GameListener listener) {
        // Runs before any screen is constructed.
        BaseCanvas.init(midlet);
        new SplashScreen(new TreeView.LaunchListener() {
            public void onLaunch() {
                listener.startGame();
            }
        });
    }

    /**
     * Reclaims what the splash released before the game loads its images.
     */
    public static void prepare() {
        TreeView.reclaimMemory();
    }

    /**
     * True when the player turned sound off at the splash.
     */
    public static boolean isPaused() {
        return !SplashScreen.soundOn;
    }
}
