/*
 * Decides whether a Bluetooth class marks an audio device: only the headphones and
 * wearable-headset device classes count, and a null class gives false.
 */
package com.miui.circulate.world.api;

import android.bluetooth.BluetoothClass;

public abstract class BluetoothClassUtil {

    public static boolean isAudioDeviceClass(BluetoothClass bc) {
        if (bc == null) {
            return false;
        }
        int deviceClass = bc.getDeviceClass();
        return deviceClass == BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES
                || deviceClass == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET;
    }
}
