/*
 * Reports whether Wi-Fi is switched on, treating a missing WifiManager as off, and logs the answer
 * under the mrs_NetworkUtils tag.
 */
package com.xiaomi.dist.media;

import android.content.Context;
import android.net.wifi.WifiManager;

public final class NetworkUtils2 {
    public static boolean isWifiEnabled(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        boolean isWifiEnabled = wm != null && wm.isWifiEnabled();
        MediaLogger.logInfo("mrs_NetworkUtils", "wifi enable is:" + isWifiEnabled, null);
        return isWifiEnabled;
    }
}
