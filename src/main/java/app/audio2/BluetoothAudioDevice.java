/*
 * Presents a Bluetooth device as a stream-volume audio device, keyed by its Bluetooth address.
 * Volume reads and writes go to the audio share manager while the device info reports audio
 * sharing and a manager exists; otherwise they use the base class's stream volume. Playback state
 * and position always report zero.
 */
package app.audio2;

import android.bluetooth.BluetoothDevice;
import android.media.AudioManager;

import com.miui.miplay.audio.data.DeviceInfo;
import com.miui.miplay.audio.device.StreamVolumeDevice;
import com.xiaomi.melmeza.audioshare.AudioShareManager;

public class BluetoothAudioDevice extends StreamVolumeDevice {

    private final BluetoothDevice device;
    private final DeviceInfo deviceInfo;
    private final AudioShareManager audioShareManager;

    public BluetoothAudioDevice(
            final BluetoothDevice deviceValue,
            final AudioManager audioManagerValue,
            final DeviceInfo deviceInfoValue,
            final AudioShareManager audioShareManager
    ) {
        super(deviceValue.getAddress(), audioManagerValue);
        device = deviceValue;
        deviceInfo = deviceInfoValue;
        this.audioShareManager = audioShareManager;
    }

    @Override
    public void setVolume(int value, int flag) {
        // Both conditions are needed: with a null manager, a sharing device still falls back to
        // the base stream volume instead of failing.
        if (deviceInfo.isAudioSharing() && audioShareManager != null) {
            audioShareManager.setAudioSharedVolume(device, value);
        } else {
            super.setVolume(value, flag);
        }
    }


    @Override
    public int getVolume() {
        if (deviceInfo.isAudioSharing() && audioShareManager != null) {
            // The shared volume is fetched without passing this device, unlike the setter.
            return audioShareManager.fetchAudioSharedVolume();
        } else {
            return super.getVolume();
        }
    }

    public String getAddress() {
        return device.getAddress();
    }

    public BluetoothDevice getDevice() {
        return device;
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

}
