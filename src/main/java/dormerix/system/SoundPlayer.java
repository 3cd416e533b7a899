/*
 * Plays one MIDI resource at a time, looped, through the MIDP media Manager, and only while the
 * enabled flag is set. Because play always stops first, at most one player is ever open. If
 * creating or starting the player fails, play logs the error and closes it again, which leaves
 * player null.
 */
package dormerix.system;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/** Plays the music, looped, through the host's media player while sound is enabled. */
public final class SoundPlayer {
    private Player player = null;
    private boolean enabled = false;

    public final void enable() {
        this.enabled = true;
    }

    public final void disable() {
        this.enabled = false;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void play(String path) {
        // Stopping before the enabled check means a call made while sound is disabled still
        // silences any music already playing.
        this.stop();
        if (!this.enabled) {
            return;
        }
        try {
            this.player = Manager.createPlayer(ResourceStreams.open(path), "audio/midi");
            // A loop count of -1 repeats the music until stop closes the player.
            this.player.setLoopCount(-1);
            this.player.start();
        } catch (Exception e) {
            System.out.println("SoundPlayer " + path + ": " + e);
            this.stop();
        }
    }

    public final void stop() {
        if (this.player != null) {
            this.player.close();
            this.player = null;
        }
    }
}
