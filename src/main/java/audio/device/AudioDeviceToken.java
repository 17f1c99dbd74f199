package audio.device;

import com.miui.miplay.audio.AudioDeviceTokenV2;
import com.xiaomi.cast.api.DeviceInfo;

/**
 * A cast device offered as an audio device: its MelmeZa token and the cast device it was made from.
 */
public class AudioDeviceToken {
    private final AudioDeviceTokenV2 token;
    private final DeviceInfo castDevice;

    public AudioDeviceToken(AudioDeviceTokenV2 token, DeviceInfo castDevice) {
        this.token = token;
        this.castDevice = castDevice;
    }

    public com.miui.miplay.audio.data.DeviceInfo getDeviceInfo() {
        return token.getDeviceInfo();
    }

    public int getType() {
        return castDevice.getType();
    }
}
