/*
 * Wraps system property reads, a few settings and provider lookups, and the audio parameter string
 * that routes a cast app's sound separately. Property readers log the values they read. When
 * SystemProperties throws UnsupportedOperationException, they fall back to the caller's default,
 * or to null. setIndependentAudio combines getPackageUid, the current protocol from
 * MirrorCastManager and the virtual cast app from FeatureCastConstant into one setParameters call.
 */
package com.drariro.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemProperties;
import android.provider.Settings;

import app.cydaza.DrariRoReflect;
import com.drariro.server.MirrorCastManager;
import com.drariro.ui.feature.FeatureCastConstant;
import device3.DeviceType2;

public abstract class SystemPropertyUtil {
    /**
     * Returns defVal both when the key is unset and when the property API is unsupported.
     */
    public static boolean getBooleanProperty(String key, boolean defVal) {
        try {
            boolean booleanVal = SystemProperties.getBoolean(key, defVal);
            DrariRoLog.logInfoWithTag("ML::SystemProperty", "SystemProperties.getBoolean " + key + "=" + booleanVal);
            return booleanVal;
        } catch (UnsupportedOperationException exception) {
            DrariRoLog.logErrorWithTag("ML::SystemProperty", "catch SystemProperties.getBoolean error");
            return defVal;
        }
    }

    /**
     * Reads the global device_posture setting, giving 0 when it is absent.
     */
    public static int getDevicePosture(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), "device_posture", 0);
    }

    public static int getIntProperty(String key, int defVal) {
        try {
            int intValue = SystemProperties.getInt(key, defVal);
            DrariRoLog.logInfoWithTag("ML::SystemProperty", "SystemProperties.getInt " + key + "=" + intValue);
            return intValue;
        } catch (UnsupportedOperationException exception) {
            DrariRoLog.logErrorWithTag("ML::SystemProperty", "catch SystemProperties.getInt error");
            return defVal;
        }
    }

    /**
     * Unlike the other readers, this one takes no default and logs nothing on success. It returns
     * null only when the API is unsupported.
     */
    public static String getStringProperty(String key) {
        try {
            return SystemProperties.get(key);
        } catch (UnsupportedOperationException exception) {
            DrariRoLog.logErrorWithTag("ML::SystemProperty", "catch SystemProperties.get error");
            return null;
        }
    }

    /**
     * Queries the remote provider for the gt feature, passing true as the default. A null reply or
     * any exception counts as supported, so only an explicit false returns false.
     */
    public static boolean isGtSupported(Context context) {
        boolean support = true;
        Bundle bundle = new Bundle();
        bundle.putBoolean("default", true);
        try {
            Bundle callbundle = context.getContentResolver().call(Uri.parse("content://com.miui.securitycenter.remoteprovider"), "isFeatureSupport", "is_gt_support", bundle);
            return callbundle != null ? callbundle.getBoolean("is_gt_support", true) : support;
        } catch (Exception e) {
            DrariRoLog.logErrorWithThrowable("ML::SystemProperty", "error occurred while getting property form security center", e);
            return true;
        }
    }

    public static String getCastSessionInfo(Context context) {
        return DrariRoReflect.getTopRunningApp(context);
    }

    /**
     * Returns -1 for a null name or for a package that is not installed. Flag 1 is
     * PackageManager.GET_ACTIVITIES.
     */
    public static int getPackageUid(Context context, String packageName) {
        int uid = -1;
        if (packageName == null) {
            return -1;
        }
        try {
            uid = context.getPackageManager().getApplicationInfo(packageName, 1).uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return uid;
    }

    public static boolean checkPackageAvailable(String packageName) {
        return DrariRoReflect.isTopActivityInFreeform(packageName);
    }

    public static void setIndependentAudio(Context context, boolean enable) {
        if (MiuiSdkHelper.isIndependentAudioSupported()) {
            Context appContext = context.getApplicationContext();
            DeviceType2 castType = MirrorCastManager.getInstance().getCurrentProtocol();
            String castPkgName = FeatureCastConstant.getInstance().getVirtualCastApp();
            AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            int targetUid = getPackageUid(appContext, castPkgName);
            StringBuilder sb = new StringBuilder();
            sb.append(targetUid);
            // When the cast app is the player package checked here, a second package's uid is
            // appended if that package is installed. For example, uids 10100 and 10200 become
            // "10100,10200".
            if ("com.miui.player".equals(castPkgName)) {
                String newPkgName = "com.migu.music.mini";
                int miguUid = getPackageUid(appContext, newPkgName);
                DrariRoLog.logInfoWithTag("ML::SystemProperty", "add migu music uid with com.miui.player");
                if (miguUid != -1) {
                    sb.append(",").append(miguUid);
                }
            }
            String para;
            StringBuilder param = new StringBuilder();
            // Routing is switched off when disabling or when the cast app's uid is -1. Otherwise
            // the string carries routecast, uid and device; for example, uid 10100 over MIRACAST
            // without Franklin hardware gives routecast=on;uid=10100;device=proxy.
            if (targetUid == -1 || !enable) {
                param.append("routecast").append("=").append("off");
            } else {
                param.append("routecast").append("=").append("on").append(";")
                        .append("uid").append("=").append(sb.toString()).append(";");
                param.append("device").append("=");
                String castDeviceName = "";
                // Franklin hardware always uses remote_submix. Otherwise MIRACAST uses proxy, and
                // any other protocol, including null, uses remote_submix.
                if (MiuiSdkHelper.isFranklinHardware()) {
                    castDeviceName = "remote_submix";
                    param.append(castDeviceName);
                } else {
                    DeviceType2 deviceType = castType;
                    if (deviceType == DeviceType2.MIRACAST) {
                        castDeviceName = "proxy";
                        param.append(castDeviceName);
                    } else {
                        castDeviceName = "remote_submix";
                        param.append(castDeviceName);
                    }
                }
            }
            para = param.toString();
            // The whole key-value string is passed to AudioManager in one call and then logged.
            audioManager.setParameters(para);
            DrariRoLog.logInfoWithTag("ML::SystemProperty", "setIndependentAudio: " + para);
        } else {
            DrariRoLog.logInfoWithTag("ML::SystemProperty", "not support independent audio");
        }
    }
}
