/*
 * Reports Wi-Fi as on when the WifiManager state is enabled or still enabling; any exception, such
 * as from a null context, gives false.
 */
package com.xiaomi.melmeza.mylibrary.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

public class WifiUtil {
    public static boolean isWifiEnabled(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            int state = wifiManager.getWifiState();
            return (state == WifiManager.WIFI_STATE_ENABLED || state == WifiManager.WIFI_STATE_ENABLING) ? true : false;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
