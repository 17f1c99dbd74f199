package util;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;

/**
 * Reads what kind of audio device a Bluetooth device is from its class of device.
 */
public final class BluetoothClassHelper {

    private BluetoothClassHelper() {
    }

    /**
     * Null when the device is null or its class cannot be read (missing permission).
     */
    public static BluetoothClass getBluetoothClass(BluetoothDevice device) {
        if (device == null) {
            return null;
        }
        try {
            return device.getBluetoothClass();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * Only the hands-free and wearable-headset device classes count; a null class is false.
     */
    public static boolean isHeadset(BluetoothClass bluetoothClass) {
        if (bluetoothClass == null) {
            return false;
        }
        int deviceClass = bluetoothClass.getDeviceClass();
        return deviceClass == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE
                || deviceClass == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET;
    }

    /**
     * A speaker is an audio device that is not a headset and whose class is a loudspeaker,
     * portable or hi-fi audio device.
     */
    public static boolean isSpeaker(BluetoothClass bluetoothClass, boolean isHeadset) {
        if (isHeadset || bluetoothClass == null) {
            return false;
        }
        int deviceClass = bluetoothClass.getDeviceClass();
        return deviceClass == BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER
                || deviceClass == BluetoothClass.Device.AUDIO_VIDEO_PORTABLE_AUDIO
                || deviceClass == BluetoothClass.Device.AUDIO_VIDEO_HIFI_AUDIO;
    }
}
