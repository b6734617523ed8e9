/*
 * Mutes or unmutes the ring stream through AudioManager; each getInstance call builds a new
 * instance.
 */
package ad;

import android.content.Context;
import android.media.AudioManager;

/**
 * Mutes the ringer and restores it.
 */
public final class RingtoneMuter {
    private final AudioManager audioManager;

    private RingtoneMuter(Context context) {
        audioManager = context.getSystemService(AudioManager.class);
    }

    public static RingtoneMuter getInstance(Context context) {
        return new RingtoneMuter(context);
    }

    public void setMuted(boolean muted) {
        // The flags are 0, so no volume panel or sound comes with the change.
        audioManager.adjustStreamVolume(AudioManager.STREAM_RING, muted ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
    }
}
