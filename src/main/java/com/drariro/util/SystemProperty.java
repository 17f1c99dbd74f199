/*
 * Gathers device lookups: the top app and freeform state through DrariRoReflect, package uids,
 * system properties, a global posture setting and a security-center feature query. It also
 * switches independent audio routing. The uid, property and feature lookups fall back to a fixed
 * value instead of throwing: -1 for a missing package, null or the caller's default for
 * properties, and true for the feature query. setIndependentAudio builds an AudioManager parameter
 * string from the current mirror protocol and the virtual cast app's uid, which it resolves
 * through getUidByPackage.
 */
package com.drariro.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemProperties;
import android.provider.Settings;

import com.drariro.compat.DrariRoReflect;
import com.drariro.server.MirrorCastManager;
import device3.DeviceType2;
import com.drariro.ui.feature.FeatureConstant;

public class SystemProperty {
    private static final String TAG = "ML::SystemProperty";
    private static final String PKG_MIGU_MUSIC = "com.migu.music.mini";
    private static final String PKG_MIUI_MUSIC = "com.miui.player";
    private static final String PROVIDER_AUTH_SEC_CNTR = "com.miui.securitycenter.remoteprovider";

    public static String getTopRunningApp(Context context) {
        return DrariRoReflect.getTopRunningApp(context);
    }

    /**
     * 获取app 的uid
     *
     * @param mPackageName 包名
     * @return uid
     */
    public static int getUidByPackage(Context mContext, String mPackageName) {
        // A null package name returns -1 without querying the PackageManager, the same value used
        // when the package is not installed.
        if (mPackageName == null) return -1;
        int uid = -1;
        try {
            PackageManager mPackageManager = mContext.getPackageManager();
            ApplicationInfo mAppInfo = mPackageManager.getApplicationInfo(mPackageName
                    , PackageManager.GET_ACTIVITIES);
            uid = mAppInfo.uid;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return uid;
    }

    public static void setIndependentAudio(Context context, boolean enable) {
        if (MiuiSdk.supportIndependentAudio()) {
            context = context.getApplicationContext();
            DeviceType2 protocol = MirrorCastManager.getInstance().getCurrentProtocol();
            String virtualApp = FeatureConstant.getInstance().getVirtualCastApp();

            AudioManager mAudioManager = (AudioManager) context.getSystemService(
                    Context.AUDIO_SERVICE);

            int uid = getUidByPackage(context, virtualApp);
            StringBuilder uidBuilder = new StringBuilder();
            uidBuilder.append(uid);
            // The MIUI music player also gets the Migu music uid appended, but only when that
            // package resolves; uids 10100 and 10200 give uid=10100,10200.
            if (PKG_MIUI_MUSIC.equals(virtualApp)) {
                int miguuid = getUidByPackage(context, PKG_MIGU_MUSIC);
                Log.i(TAG, "add migu music uid with " + PKG_MIUI_MUSIC);
                if (miguuid != -1) {
                    uidBuilder.append(",").append(miguuid);
                }
            }

            StringBuilder param = new StringBuilder();
            // Routing turns on only for a resolved uid with enable true; a missing virtual app or
            // enable false both send routecast=off. For uid 10100 under MIRACAST the string is
            // routecast=on;uid=10100;device=proxy, and any other protocol uses remote_submix.
            if (uid != -1 && enable) {
                param.append("routecast=").append("on")
                        .append(";").append("uid=").append(uidBuilder.toString())
                        .append(";").append("device=");
                if (protocol == DeviceType2.MIRACAST) {
                    param.append("proxy");
                } else {
                    param.append("remote_submix");
                }
            } else {
                param.append("routecast=").append("off");
            }

            String paramStr = param.toString();
            mAudioManager.setParameters(paramStr);
            Log.i(TAG, "setIndependentAudio: " + paramStr);
        } else {
            Log.i(TAG, "not support independent audio");
        }
    }

    /* 获取指定键的值 */
    public static String getString(String key) {
        String value = null;
        // An UnsupportedOperationException leaves value null, so callers must handle null as well
        // as a normal string.
        try {
            value = SystemProperties.get(key);
            Log.i(TAG, "SystemProperties.get " + key + "=" + value);
        } catch (UnsupportedOperationException e) {
            Log.e(TAG, "catch SystemProperties.get error");
        }
        return value;
    }

    /* 获取指定键的值 */
    public static boolean getBoolean(String key, boolean defaultValue) {
        try {
            // The parameter is reused to hold the result, so a failure returns the caller's
            // default unchanged; getInt below works the same way.
            defaultValue = SystemProperties.getBoolean(key, defaultValue);
            Log.i(TAG, "SystemProperties.getBoolean " + key + "=" + defaultValue);
        } catch (UnsupportedOperationException e) {
            Log.e(TAG, "catch SystemProperties.getBoolean error");
        }
        return defaultValue;
    }

    /* 获取指定键的值 */
    public static int getInt(String key, int defaultValue) {
        try {
            defaultValue = SystemProperties.getInt(key, defaultValue);
            Log.i(TAG, "SystemProperties.getInt " + key + "=" + defaultValue);
        } catch (UnsupportedOperationException e) {
            Log.e(TAG, "catch SystemProperties.getInt error");
        }
        return defaultValue;
    }

    public static boolean isActivityInFreeform(String packagename) {
        return DrariRoReflect.isTopActivityInFreeform(packagename);
    }

    public static int getDevicePosture(Context context) {
        // Reads the device_posture global setting, giving 0 when it is absent.
        return Settings.Global.getInt(context.getContentResolver(), "device_posture", 0);
    }

    public static boolean getSupportGameBoost(Context context) {
        Bundle extras = new Bundle();
        // The provider receives true as its default. The method also returns true when the bundle
        // is null, when the key is absent, or when the call throws.
        extras.putBoolean("default", true /* default */);
        try {
            final Bundle result = context.getContentResolver().call(Uri.parse("content://" + PROVIDER_AUTH_SEC_CNTR),
                    "isFeatureSupport", "is_gt_support", extras);
            return result != null ? result.getBoolean("is_gt_support", true /* default */) : true /* default */;
        } catch (Exception e) {
            Log.e(TAG, "error occurred while getting property form security center", e);
        }
        return true;
    }
}
