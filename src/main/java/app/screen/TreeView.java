/*
 * Holds the splash's launch callback interface and a hook that only requests garbage collection.
 */
package app.screen;

public class TreeView {

    public static interface LaunchListener {
        void onLaunch();
    }

    /**
     * Runs once the game has the screen and reclaims what the splash released.
     */
    public static void reclaimMemory() {
        System.gc();
    }
}
