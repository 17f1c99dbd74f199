/*
 * Static helpers that report device and system facts: the Wi-Fi standard, model, brand, release,
 * MIUI version code, build flags, and a permission check answered by a content provider. Every
 * method is stateless and can be called in any order, and the only shared values are constants.
 * Lookups that go through reflection or a provider catch every exception and return a default (0
 * or false) instead of throwing.
 */
package com.xiaomi.melmeza.client.utils;

import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.xiaomi.melmeza.utils.LogUtil;

import java.lang.reflect.Method;

public class SystemUtil {
    private static final String TAG = SystemUtil.class.getSimpleName();
    public final static String entranceType = "melmeza_url_circulate";
    public static final int MIUI_VERSION_15 = 15;

    /**
     * Returns -1 when Wi-Fi is off or the SDK is below R (API 30), because getWifiStandard only
     * exists from R; otherwise it returns the connection's standard constant.
     */
    public static int getCurrentWifiStandard(Context context){
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if(!wifiManager.isWifiEnabled()){
            return -1;
        }
        int wifi_standard = -1;
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            wifi_standard = wifiInfo.getWifiStandard();
        }
        return wifi_standard;
    }

    /**
     * 获取设备型号
     */
    public static String getSystemModel() {
        String model =  android.os.Build.MODEL;
        Log.d(TAG, "mobile phone model:" +  model);
        return  model;
    }

    /**
     * Asks the provider's check_permission call about packageName and reads the boolean stored
     * under result; any exception, including one from a null reply bundle, leaves the answer
     * false.
     */
    public static boolean hasCirculatePermissionByContentProvider(@NonNull Context context, String packageName) {
        LogUtil.i(TAG, "hasCirculatePermissionByContentProvider.");
        boolean result = false;
        try {
            Uri uri = Uri.parse("content://com.drariro.service.circulate");
            Bundle res = context.getContentResolver().call(uri, "check_permission", packageName, null);
            result = res.getBoolean("result", false);
            LogUtil.i("CirculateEntrance", "check permission by provider, ret:" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取MIUI的版本号
     * @return Rom版本号
     */
    public static int getMiuiVersion() {
        // Reads the hidden android.os.SystemProperties.get(key, default) by reflection; the first
        // invoke argument is ignored because get is static.
        try {
            Class<?> classType = Class.forName("android.os.SystemProperties");
            Method getMethod = classType.getDeclaredMethod("get", String.class, String.class);
            String version =(String) getMethod.invoke(classType, "ro.miui.ui.version.code", "");

            // An unset property yields the empty default, which maps to 0; a non-numeric value
            // throws NumberFormatException, which is caught below and also gives 0.
            if (TextUtils.isEmpty(version)) {
                return 0;
            }
            return Integer.parseInt(version);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * @return true if the current system is an international MIUI build
     */
    public static boolean isInternational() {
        return miui.os.Build.IS_INTERNATIONAL_BUILD;
    }

    /**
     * Returns <b>true</b> if and only if the underlying product is a tablet.
     *
     * @return true if the underlying product is a tablet
     */
    public static boolean isTablet() {
        return miui.os.Build.IS_TABLET;
    }

    /**
     * 获取设备品牌
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }


    /**
     * 获取系统版本
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
