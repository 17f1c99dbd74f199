// Stand-in for the vendor Bluetooth SDK's com.xiaomi.aivsbluetoothsdk.utils.SystemPropertiesHelper:
// reads a system property through android.os.SystemProperties ("" when unset).
package com.xiaomi.aivsbluetoothsdk.utils;

import android.os.SystemProperties;

public final class SystemPropertiesHelper {

    private SystemPropertiesHelper() {
    }

    public static String get(String key) {
        return SystemProperties.get(key);
    }
}
