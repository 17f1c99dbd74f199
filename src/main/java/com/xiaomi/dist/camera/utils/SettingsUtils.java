/*
 * Publishes the camera device type and camera status as integers in Settings.Global under fixed
 * keys.
 */
package com.xiaomi.dist.camera.utils;

import android.content.Context;
import android.provider.Settings;

public class SettingsUtils {

    /**
     * Writing Settings.Global needs the WRITE_SECURE_SETTINGS permission; without it putInt throws
     * SecurityException.
     */
    public static void setDeviceType(Context context, int deviceType) {
        Settings.Global.putInt(context.getContentResolver(), "VTCAMERA_CAMERA_DEVICETYPE", deviceType);
    }

    public static void setCameraStatus(Context context, int status) {
        Settings.Global.putInt(context.getContentResolver(), "VTCAMERA_CAMERA_STATUS", status);
    }
}
