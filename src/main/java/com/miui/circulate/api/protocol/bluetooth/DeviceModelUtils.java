/*
 * Chooses a model name by device type: "Sound" and "ScreenSound" go to SoundClassifyManager's
 * lookup by Bluetooth address, any other non-null type goes to GlassesUtil, and a null type yields
 * "".
 */
package com.miui.circulate.api.protocol.bluetooth;

import circulate.logutil.CirculateLog;

import session.GlassesUtil;

public abstract class DeviceModelUtils {
    public static String getModelName(SoundClassifyManager soundClassifyManager, String btAddress, String deviceType) {
        CirculateLog.logDebug("DeviceModelUtils", "getModelName: type=" + deviceType);
        if (deviceType == null) {
            return "";
        }
        if (deviceType.equals("Sound") || deviceType.equals("ScreenSound")) {
            return soundClassifyManager.getDeviceModel(btAddress);
        }
        return GlassesUtil.getModelName(deviceType);
    }
}
