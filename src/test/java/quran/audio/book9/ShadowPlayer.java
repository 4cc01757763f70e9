/*
 * Shadows MediaPlayer under Robolectric so that getPlaybackParams returns whatever
 * setPlaybackParams last stored, letting tests read back a playback speed.
 */
package quran.audio.book9;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The host's player: Robolectric's, with the playback speed that it leaves out. */
@Implements(MediaPlayer.class)
public class ShadowPlayer extends ShadowMediaPlayer {

    /**
     * Starts at speed 1, so a read before any set gives normal speed.
     */
    private PlaybackParams params = new PlaybackParams().setSpeed(1);

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return params;
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        // Keeps the caller's object as given, so a later read returns that same object.
        this.params = params;
    }
}
