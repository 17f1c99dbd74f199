package audio.device;

import com.miui.miplay.audio.api.AudioListener;

/**
 * Empty buffer and position callbacks, so subclasses override only the events they handle.
 */
public abstract class SimpleAudioListener implements AudioListener {
    @Override
    public void onBufferStateChange(int state) {
    }

    @Override
    public void onPositionChange(long position) {
    }
}
