/*
 * Reads the device's current Wi-Fi IPv4 address from WifiManager and formats it as a dotted
 * string, or returns an empty string when Wi-Fi is off.
 */
package com.xiaomi.melmeza.mylibrary.mirror;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import androidx.annotation.NonNull;

public class DeviceUtil {
    private static final String TAG = DeviceUtil.class.getSimpleName();

    public static String getWifiIpAddress(@NonNull Context context) {
        Log.d(TAG, "getWifiIpAddress");

        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (!wifiManager.isWifiEnabled()) {
            return "";
        }

        WifiInfo wi = wifiManager.getConnectionInfo();
        int ipAddressInt = wi.getIpAddress();

        // The int holds the first octet in its lowest byte, so 0x0100A8C0 gives 192.168.0.1.
        int b0 = ipAddressInt & 0xff;
        int b1 = (ipAddressInt >> 8) & 0xff;
        int b2 = (ipAddressInt >> 16) & 0xff;
        int b3 = (ipAddressInt >> 24) & 0xff;
        return b0 + "." + b1 + "." + b2 + "." + b3;
    }

    /**
     * Reverses the byte order of i into a long, so 0x0100A8C0 becomes 0xC0A80001.
     */
    private static long netToHostLong(int i) {
        return (((long) (i & 0xff) << 8 | (i >> 8) & 0xff) << 8 | (i >> 16) & 0xff) << 8 | (i >> 24) & 0xff;
    }
}
