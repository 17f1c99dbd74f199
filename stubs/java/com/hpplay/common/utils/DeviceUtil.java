// Stand-in for the third-party cast SDK (com.hpplay): device ids. None is read or kept.
package com.hpplay.common.utils;

import android.content.Context;

public class DeviceUtil {
    private DeviceUtil() {}

    public static String getIMEI(Context context) {
        return null;
    }

    public static void setIMEI(String imei) {}
}
