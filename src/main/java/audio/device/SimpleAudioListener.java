package audio.device;

import com.miui.miplay.audio.api.MediaChangeListener;

/**
 * Gives empty defaults for the buffer-state and position callbacks, so subclasses implement only
 * the other MediaChangeListener methods.
 */
public abstract class SimpleAudioListener implements MediaChangeListener {
    @Override
    public void onBufferStateChange(int state) {
    }

    @Override
    public void onPositionChange(long position) {
    }
}
