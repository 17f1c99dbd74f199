/*
 * Mutes or unmutes the music stream through the platform AudioManager, using a lazily created
 * shared instance.
 */
package app.melmeza.util;

import android.content.Context;
import android.media.AudioManager;

public class VolumeController {
    private static final String TAG = "h";
    private static VolumeController instance;
    private AudioManager audioManager;

    public VolumeController(Context context) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Synchronized so only one shared instance is created; the context from the first call is kept
     * and later contexts are ignored, though the public constructor still allows separate
     * instances.
     */
    public synchronized static VolumeController getInstance(Context context) {
        if(instance == null) {
            instance = new VolumeController(context);
        }
        return instance;
    }

    public void adjustVolume(boolean isLowerVolume) {
        // -100 mutes the stream, 100 unmutes it
        if(isLowerVolume) {
            // Flags 0 applies the change without showing the volume UI or playing a sound.
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, -100, 0);
        } else {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, 100, 0);
        }
        Logger2.info(TAG, "adjustStreamVolume.");
    }
}
