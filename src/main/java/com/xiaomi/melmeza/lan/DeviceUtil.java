package com.xiaomi.melmeza.lan;

import android.os.Build;

/**
 * Facts about this device that are sent to a peer.
 */
public class DeviceUtil {

    /** The model name of this device, as sent in the device info of a connection. */
    public static String getDeviceModelName() {
        return Build.MODEL;
    }
}
