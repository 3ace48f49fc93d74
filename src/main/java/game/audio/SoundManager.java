/*
 * A static front for one shared SoundPlayer: the enabled flag gates play and resume but not stop,
 * and play remembers the last sound for resume.
 */
package game.audio;

public class SoundManager {

	private static boolean enabled = true;
	private static SoundPlayer player = new SoundPlayer();
	private static String currentSound;
	private static int currentLoops;

	public static void setEnabled(boolean value) {
		enabled = value;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void play(String soundFile, int loops) {
		if (enabled) {
			currentSound = soundFile;
			currentLoops = loops;
			player.playFile(soundFile, loops);
		}
	}

	public static void stop() {
		player.stopPlayback();
	}

	public static void resume() {
		if (enabled) {
			// Only a sound last started with loops -1 is restarted; a one-shot sound is not
			// replayed.
			if (currentLoops == -1 && currentSound != null) {
				player.playFile(currentSound, currentLoops);
			}
		}
	}
}
