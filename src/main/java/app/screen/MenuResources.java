/*
 * Static splash-sound helpers over SoundManager: one play of "logo" with count 1, and a stop that
 * halts whatever plays.
 */
package app.screen;

import game.audio.SoundManager;

/**
 * The splash's sound.
 */
public class MenuResources {

    /**
     * Plays the splash's sound once.
     */
    public static void playLogoSound() {
        SoundManager.play("logo", 1);
    }

    /**
     * Stops the splash's sound, so the game's own player is free.
     */
    public static void stopLogoSound() {
        SoundManager.stop();
    }
}
