/*
 * Represents a wired audio output as a stream-volume device with a fixed identifier. Connection
 * and selection state come from the base class, and each read is logged under the "WiredDevice"
 * tag. Playback state and position always report zero.
 */
package app.audio2;

import android.media.AudioManager;
import android.os.Bundle;

import com.miui.miplay.audio.data.DeviceInfo;
import com.miui.miplay.audio.device.StreamVolumeDevice;

import app.melmeza.util.Logger2;

public class WiredAudioDevice extends StreamVolumeDevice {

    private static final String TAG = "WiredDevice";

    private final DeviceInfo deviceInfo;

    public WiredAudioDevice(final String address,
                            final int type,
                            final AudioManager mAudioManager) {
        super("WiredDevice", mAudioManager);
        // Device info uses the same fixed name, the caller's type and an empty bundle, so every
        // instance describes itself identically apart from type.
        deviceInfo = new DeviceInfo("WiredDevice", null, type, new Bundle());
    }

    @Override
    public synchronized boolean setConnectionState(int type, int action) {
        return super.setConnectionState(type, action);
    }

    @Override
    public int getConnectionState(int type) {
        int result = super.getConnectionState(type);
        Logger2.debug(TAG, "getConnectionState:" + result);
        return result;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }


    @Override
    public int getSelectState(int type) {
        int status = super.getSelectState(type);
        Logger2.debug(TAG, "getStatus:" + status);
        return status;
    }

    @Override
    public int getPlaybackState() {
        return 0;
    }

    @Override
    public long getPosition() {
        return 0L;
    }

}
