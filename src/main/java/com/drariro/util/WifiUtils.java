/*
 * Wraps Wi-Fi queries and controls, several of which reach framework methods through reflection or
 * DrariRoReflect, or read system and global settings. getWifiMode picks one of three private mode
 * codes (none, AML, slave), and callers hand that code back to isWifiEnabledByType and
 * setWifiEnabledByType, which route to the matching backend. setWifiEnabledByType reads the
 * current state first and returns true without acting when it already matches. The reflective
 * lookups in this file catch every exception and fall back to a default instead of throwing.
 */
package com.drariro.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.drariro.ui.DrariRoApplication;

import app.cydaza.DrariRoReflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Wifi 工具类
 */
public abstract class WifiUtils {

    /**
     * Mode codes returned by getWifiMode and passed back into isWifiEnabledByType and
     * setWifiEnabledByType; any other value behaves like the none mode.
     */
    private static final int WIFI_MODE_NONE = 0;
    private static final int WIFI_MODE_AML = 1;
    private static final int WIFI_MODE_SLAVE = 2;

    public static void prepareSlaveWifi(Context context) {
        DrariRoReflect.closeLowLatency(context);
    }

    /**
     * Prints the lowest byte first, so an int whose low byte is 1 and high byte is 4 reads
     * 1.x.x.4; each shift is masked with 0xff, which drops the sign bits of a negative int.
     */
    private static String intToIpAddress(int i) {
        return  (i & 0xff) + "." +
            ((i >> 8 ) & 0xff) + "." +
            ((i >> 16 ) & 0xff) + "." +
            (i >> 24 & 0xff);
    }

    /**
     * 获取 Wifi 安全类型
     */
    public static SecurityType getSecurityType(ScanResult scanResult) {
        String capabilities = scanResult.capabilities;
        SecurityType securityType = SecurityType.NONE;
        // Null or empty capabilities stay NONE; otherwise EAP beats PSK, which beats ESS, so a
        // string with both PSK and ESS gives PSK. Only all-upper or all-lower spellings are
        // matched.
        if (!TextUtils.isEmpty(capabilities)) {
            if (capabilities.contains("EAP") || capabilities.contains("eap")) {
                securityType = SecurityType.EAP;
            } else if (capabilities.contains("PSK") || capabilities.contains("psk")) {
                securityType = SecurityType.PSK;
            } else if (capabilities.contains("ESS") || capabilities.contains("ess")) {
                securityType = SecurityType.ESS;
            }
        }
        return securityType;
    }

    public static String getIpAddress3(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wm.getConnectionInfo();
        return intToIpAddress(wifiInfo.getIpAddress());
    }

    /**
     * 得到 wifi 模式
     */
    public static int getWifiMode(Context context) {
        // AML is picked only on international builds that support it; otherwise the slave check
        // decides, and NONE is the fallback.
        if (MiuiSdkHelper.isInternationalBuild() && DrariRoReflect.isAmlSlaveWifiSupported(context)) {
            return WIFI_MODE_AML;
        } else if (supportsSlaveWifi(context)) {
            return WIFI_MODE_SLAVE;
        } else {
            return WIFI_MODE_NONE;
        }
    }

    private static int getWifiApState(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // getWifiApState is reached through reflection; any failure is printed and yields 14,
            // which isWifiApOn does not count as on.
            Method method = WifiManager.class.getDeclaredMethod("getWifiApState");
            return (Integer) method.invoke(wifiManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 14;
    }

    public static boolean isSlaveWifiOn(Context context) {
        final Integer value = SettingsProviderUtil.getGlobalInt(context.getContentResolver(),
            "wifi_slave_on", 0);
        return value == 1;
    }

    public static boolean isWifiApOn(Context context) {
        final int apState = getWifiApState(context);
        return apState == 13 || apState == 12;
    }

    public static boolean isWifiEnabledByType(Context context, int wifiMode) {
        boolean ret = false;
        switch (wifiMode) {
        case WIFI_MODE_NONE:
            break;
        case WIFI_MODE_AML:
            ret = isSlaveWifiOn(context);
            break;
        case WIFI_MODE_SLAVE:
            ret = DrariRoReflect.isSlaveWifiEnabled(context);
            break;
        }
        DrariRoLog.logInfoWithTag("ML::WifiUtil", "isSlaveWifiEnabled ret: " + ret);
        return ret;
    }

    public static boolean isWifiEnabled(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            int wifiState = wifiManager.getWifiState();
            // Counts both states 3 and 2 as enabled; any exception gives false.
            return wifiState == 3 || wifiState == 2;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void openWifi() {
        try {
            WifiManager wifiManager = (WifiManager) DrariRoApplication.getSharedAppContext().getSystemService(Context.WIFI_SERVICE);
            // Skips the request when Wi-Fi is already enabled or enabling; failures are logged
            // with only the exception message.
            if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED
                || wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
                return;
            }
            wifiManager.setWifiEnabled(true);
        } catch (Exception e) {
            DrariRoLog.logInfoWithTag("ML::WifiUtil", "openWifi error: " + e.getMessage());
        }
    }

    public static boolean setWifiEnabledByType(Context context, int wifiMode, boolean enable) {
        // Returns true at once when the current state already matches, so the none mode with
        // enable false never reaches the switch; the none mode with enable true, or an unknown
        // mode, returns true without changing anything.
        if (isWifiEnabledByType(context, wifiMode) == enable) {
            return true;
        }
        switch (wifiMode) {
        case WIFI_MODE_NONE:
            return true;
        case WIFI_MODE_AML:
            return DrariRoReflect.setAmlSlaveWifiEnabled(context, enable);
        case WIFI_MODE_SLAVE:
            return DrariRoReflect.setSlaveWifiEnabled(context, enable);
        }

        return true;
    }

    public static void stopWifiTethering(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // Reads the TETHERING_WIFI constant and invokes stopTethering(int) by reflection; any
            // failure is printed and the call does nothing.
            Field field = ConnectivityManager.class.getDeclaredField("TETHERING_WIFI");
            Integer value = (Integer) field.get(null);
            Object[] args = {value};
            value.intValue();
            Method method = ConnectivityManager.class.getDeclaredMethod("stopTethering", new Class[]{int.class});
            method.invoke(connectivityManager, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否支持从屏 WIFI
     */
    private static boolean supportsSlaveWifi(Context context) {
        // Below Android Q, or when the cloud setting is off, slave Wi-Fi counts as unsupported
        // without checking resources.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        String value = Settings.System.getString(context.getContentResolver(),
            "cloud_slave_wifi_support");
        if ("off".equals(value)) {
            return false;
        }
        boolean config_slave_wifi_support = false;
        try {
            Resources resources = context.getResources();
            // If the android.miui bool is absent, getIdentifier returns 0 and getBoolean throws,
            // which is caught and read as unsupported.
            int id = resources.getIdentifier("config_slave_wifi_support", "bool", "android.miui");
            config_slave_wifi_support = context.getResources().getBoolean(id);
        } catch (Exception e) {
            return false;
        }
        return config_slave_wifi_support;
    }
}
