/*
 * Exposes CirculateLog.sanitize as a device-name normalizer for list text.
 */
package com.miui.circulate.world.ui.devicelist;

import circulate.logutil.CirculateLog;

public abstract class DeviceTextUtils {
    public static final String normalize(String deviceName) {
        return CirculateLog.sanitize(deviceName);
    }
}
