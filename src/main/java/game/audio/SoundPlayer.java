/*
 * Plays MIDI or WAV resources through one MMAPI Player at a time. playFile normalises the name and
 * restarts the current player when the path matches the last one started; otherwise it builds a
 * new player through createPlayer. currentPath holds the last path that started, and stopPlayback
 * clears it.
 */
package game.audio;

import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class SoundPlayer {

	private Player player;
	private String currentPath;
	private Hashtable cache;

	protected SoundPlayer() {
	}

	protected void playFile(String file, int repeat) {
		String resource = normalizePath(file);
		if (resource.equals(currentPath)) {
			startPlayback(repeat, resource);
		} else {
			playResource(resource, repeat, true);
		}
	}

	private void playResource(String resource, int repeat, boolean sequential) {
		// A new sound starts only when no player is running, so a request made while another sound
		// plays is ignored.
		if (player == null || player.getState() != Player.STARTED) {
			if (cache != null) {
				player = (Player) cache.get(resource);
				if (player == null) {
					player = createPlayer(resource);
				}
			} else {
				stopPlayback();
				player = createPlayer(resource);
			}
			startPlayback(repeat, resource);
		}
	}

	private Player createPlayer(String resource) {
		Player p = null;
		try {
			InputStream stream = getClass().getResourceAsStream(resource);
			if (stream == null) {
				return null;
			}
			p = Manager.createPlayer(stream, mimeTypeOf(resource));
			// Realizing and prefetching happen before start. On failure the partly built player is
			// closed and null is returned, which startPlayback treats as nothing to play.
			p.realize();
			p.prefetch();
			return p;
		} catch (Exception ignored) {
			if (p != null) {
				p.close();
			}
			return null;
		}
	}

	private void startPlayback(int repeat, String path) {
		if (player != null) {
			try {
				// Loop counts of 0 or below -1 are not passed on, so the player keeps its previous
				// count.
				if (repeat >= 1 || repeat == -1) {
					player.setLoopCount(repeat);
				}
				player.start();
				currentPath = path;
			} catch (Exception ignored) {
			}
		}
	}

	protected void stopPlayback() {
		if (player != null) {
			try {
				player.stop();
				player.close();
				player = null;
			} catch (MediaException ignored) {
			} catch (IllegalStateException ignored) {
			}
		}
		currentPath = null;
	}

	/**
	 * A bare name such as "boom" becomes "/boom.mid", and "fx/hit.wav" becomes "/fx/hit.wav".
	 */
	private String normalizePath(String file) {
		String path = file;
		if (!path.startsWith("/")) {
			path = "/" + path;
		}
		if (path.indexOf(".") == -1) {
			path = path + ".mid";
		}
		return path;
	}

	private String mimeTypeOf(String path) {
		return path.endsWith(".wav") ? "audio/x-wav" : "audio/midi";
	}
}
