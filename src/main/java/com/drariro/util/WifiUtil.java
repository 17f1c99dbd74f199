/*
 * Static Wi-Fi helpers built on the WifiManager system service: state checks, turning Wi-Fi on,
 * the local IPv4 address, hotspot and secondary Wi-Fi detection, matching toasts, and security
 * classification of scan results. Helpers that need a service or a toast but take no Context use
 * DrariRoApplication's application context. Non-public features are reached by reflection,
 * directly for the hotspot state or through DrariRoReflect, and the hotspot query turns any
 * reflection failure into a failed state instead of throwing.
 */
package com.drariro.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.drariro.compat.DrariRoReflect;
import com.drariro.service.R;
import com.drariro.ui.DrariRoApplication;

import java.lang.reflect.Method;

public class WifiUtil {
    private static final String TAG = "ML::WifiUtil";

    private static final String DFS_PACKAGE = "com.drariro.service";

    public static final int WIFI_AP_STATE_ENABLING = 0x0c;
    public static final int WIFI_AP_STATE_ENABLED = 0x0d;
    public static final int WIFI_AP_STATE_FAILED = 0x0e;

    /**
     * Counts ENABLING as enabled, so it returns true while Wi-Fi is still coming up; a failure to
     * reach the service is printed and reported as false.
     */
    public static boolean isWifiEnabled(Context context) {
        int wifiState;
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            wifiState = wifiManager.getWifiState();
            return (wifiState == WifiManager.WIFI_STATE_ENABLED ||
                    wifiState == WifiManager.WIFI_STATE_ENABLING);
        } catch (Exception e) {
            e.printStackTrace();
        } 
        return false;
    }

    public static void openWifi(){
        try {
            WifiManager wifiManager = (WifiManager) DrariRoApplication.getAppContext().getSystemService(Context.WIFI_SERVICE);
            // setWifiEnabled is only called when Wi-Fi is neither enabled nor enabling; errors are
            // logged, not rethrown, so callers get no signal that it failed.
            if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED ||
                    wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
                //wifi enable
            } else {
                //no wifi, open it
                wifiManager.setWifiEnabled(true);
            }
        } catch (Exception e) {
            Log.i(TAG, "openWifi error: " + e.getMessage());
        } 
    }

    public static String getLocalIp(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // With no address assigned, getIpAddress gives 0 and the result is 0.0.0.0.
        return formatIpAddress(info.getIpAddress());
    }

    public static boolean isAtWifiApState(Context context) {
        int wifiApState = getWifiApState(context);
        return ((wifiApState == WIFI_AP_STATE_ENABLED) || (wifiApState == WIFI_AP_STATE_ENABLING));
    }

    public static void showWifiApToast(String caller) {
        // caller must be non-null, since equals is called on it; only the exact package string
        // selects the DFS hint.
        if(caller.equals(DFS_PACKAGE)){
            Toast.makeText(DrariRoApplication.getAppContext(),
                    R.string.close_hotspot_hint_DFS, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(DrariRoApplication.getAppContext(),
                    R.string.close_hotspot_hint, Toast.LENGTH_SHORT).show();
        }

    }

    public static void showWifiApToastDFS(){
        Toast.makeText(DrariRoApplication.getAppContext(),
                R.string.close_hotspot_hint_DFS, Toast.LENGTH_SHORT).show();
    }

    private static boolean supportDualWifi(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        // "off".equals tolerates an unset setting, so a missing value does not disable the
        // feature; only the explicit string off does.
        if ("off".equals(android.provider.Settings.System.getString(context.getContentResolver(), "cloud_slave_wifi_support"))) {
            return false;
        }
        try {
            // If the resource is not defined, getIdentifier returns 0 and getBoolean throws, which
            // the catch turns into false.
            return context.getResources().getBoolean(
                    context.getResources().getIdentifier(
                            "config_slave_wifi_support", "bool", "android.miui"));
        } catch (Exception e) {
            return false;
        }
    }
    public static boolean isSlaveWifiEnabled(Context context) {
        if (!supportDualWifi(context)) {
            return false;
        }
        return DrariRoReflect.isSlaveWifiEnabled(context);
    }

    public static void showSlaveWifiToast() {
        Toast.makeText(DrariRoApplication.getAppContext(),
                MiuiSdk.isInternational() ? R.string.close_slave_wifi_hint : R.string.close_slave_wifi_hint_china,
                Toast.LENGTH_SHORT).show();
    }

    public static boolean is5GWifi(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        int freq = info.getFrequency();
        // Frequency is in MHz and both bounds are exclusive: 5180 gives true, 2437 gives false.
        return (freq > 4900 && freq < 5900);
    }

    public static void closeLowLatency(Context context) {
        DrariRoReflect.closeLowLatency(context);
    }

    private static int getWifiApState(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            Method method = WifiManager.class.getDeclaredMethod("getWifiApState");
            // getWifiApState is not public API, so it is looked up by reflection; any lookup or
            // invoke failure falls through to WIFI_AP_STATE_FAILED, making isAtWifiApState false.
            return (int) method.invoke(wifiManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return WIFI_AP_STATE_FAILED;
    }

    private static String formatIpAddress(int ip) {
        // The int holds the lowest octet first, so for 0x0101A8C0 the parts are 0xC0, 0xA8, 0x01,
        // 0x01 and the result is 192.168.1.1.
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." + (ip >> 24 & 0xFF);

    }

    private static String intToString(int ip) {

        int part1 = ip & 0xff; //位于最低8位
        int part2 = ip>>8 & 0xff;
        int part3 = ip >>16& 0xff;
        int part4 = ip >>24& 0xff;
        return part1+ "." + part2+ "." + part3+ "."+ part4;
    }


    public static SecType getEncrypt(ScanResult osign) {
        SecType result = SecType.NONE;
        String encry = osign.capabilities;
        if (!TextUtils.isEmpty(encry)) {
            // EAP is tested before PSK and ESS because a capabilities string can hold several
            // tokens: [WPA2-EAP-CCMP][ESS] gives EAP, [WPA2-PSK-CCMP][ESS] gives PSK, [ESS] alone
            // gives ESS, and null or empty gives NONE.
            if (encry.contains("EAP") || encry.contains("eap")) {
                result = SecType.EAP;
            } else if (encry.contains("PSK") || encry.contains("psk")) {
                result = SecType.PSK;
            } else if (encry.contains("ESS") || encry.contains("ess")) {
                result = SecType.ESS;
            }
        }
        return result;
    }
}
