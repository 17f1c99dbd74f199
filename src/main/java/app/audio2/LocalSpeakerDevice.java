package app.audio2;

import android.media.AudioManager;
import android.os.Bundle;

import com.miui.miplay.audio.data.DeviceInfo;
import com.miui.miplay.audio.device.StreamVolumeDevice;

/**
 * The phone's own speaker as an output device (id "LocalSpeaker", type 0).
 */
public class LocalSpeakerDevice extends StreamVolumeDevice {

    private final DeviceInfo deviceInfo;

    public LocalSpeakerDevice(final AudioManager audioManager) {
        super("LocalSpeaker", audioManager);
        deviceInfo = new DeviceInfo("LocalSpeaker", null, 0, new Bundle());
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    @Override
    public int getPlaybackState() {
        return 0;
    }

    @Override
    public long getPosition() {
        return 0L;
    }

    public interface CastStateListener {
        void onCastStateChange(int status);
    }

    private CastStateListener castStateListener;

    public void setCastStateListener(CastStateListener listener) {
        castStateListener = listener;
    }

    /**
     * The local speaker's audio select state is its cast state: 3 while it plays itself.
     */
    @Override
    public void setSelectState(int state, int mediaType) {
        super.setSelectState(state, mediaType);
        CastStateListener listener = castStateListener;
        if (mediaType == 0 && listener != null) {
            listener.onCastStateChange(state);
        }
    }
}
