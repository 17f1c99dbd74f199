/*
 * Device and connectivity queries for the distributed file service. Most of them go through the
 * NetworkingManager singleton and fall back to null or DeviceType.NONE when the manager or the
 * device's info is unavailable. Two methods toggle the NotifyService component to turn networking
 * on or off. Two others read system state: a global Bluetooth restriction setting and the Wi-Fi
 * state.
 */
package com.xiaomi.dist.file.service.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.netbus.DeviceType;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.PropertyType;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.file.service.NotifyService;

public class LyraUtil {
    public static final int BT_RESTRICT = 1;

    public static final String BT_RESTRICT_SETTING = "bluetooth_restricte_state";

    public static final String TAG = "LyraUtil";

    /**
     * A disabled NotifyService cannot be started or bound until enableNetworking enables it again.
     * DONT_KILL_APP keeps the running process alive during the change.
     */
    public static void disableNetworking(@NonNull final Context context) {
        final ComponentName componentName = new ComponentName(context.getPackageName(), NotifyService.class.getName());
        context.getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                , PackageManager.DONT_KILL_APP);
    }

    public static void enableNetworking(@NonNull final Context context) {
        final ComponentName componentName = new ComponentName(context.getPackageName(), NotifyService.class.getName());
        context.getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                , PackageManager.DONT_KILL_APP);
    }

    /**
     * Returns null when the manager is missing, and otherwise whatever getTrustedDeviceInfo
     * returns for the id.
     */
    public static TrustedDeviceInfo getDeviceInfo(@NonNull final Context context, @NonNull final String deviceId) {
        final NetworkingManager networkingManager = NetworkingManager.getInstance(context);
        if (networkingManager == null) {
            Logger.e(TAG, "can not get networking manager");
            return null;
        }
        return networkingManager.getTrustedDeviceInfo(deviceId);
    }

    /**
     * Reads the device's IP address property as a string, or returns null when the manager is
     * missing.
     */
    public static String getDeviceIp(@NonNull final Context context, @NonNull final String deviceId) {
        final NetworkingManager networkingManager = NetworkingManager.getInstance(context);
        if (networkingManager == null) {
            return null;
        }
        return networkingManager.getStringProperty(deviceId, PropertyType.PropIpAddr.toInteger());
    }

    @Nullable
    public static String getDeviceName(@NonNull final Context context, @NonNull final String deviceId) {
        final NetworkingManager networkingManager = NetworkingManager.getInstance(context);
        if (networkingManager == null) {
            return null;
        }
        final TrustedDeviceInfo info = networkingManager.getTrustedDeviceInfo(deviceId);
        if (info == null) {
            return null;
        }
        return info.getDeviceName();
    }

    /**
     * Uses the same property lookup as getDeviceIp, this time for the product id property.
     */
    public static String getDeviceProductName(@NonNull final Context context, @NonNull final String deviceId) {
        final NetworkingManager networkingManager = NetworkingManager.getInstance(context);
        if (networkingManager == null) {
            return null;
        }
        return networkingManager.getStringProperty(deviceId, PropertyType.PropProductID.toInteger());
    }

    @Nullable
    public static String getDeviceRegion(@NonNull final Context context, @NonNull final String deviceId) {
        final NetworkingManager networkingManager = NetworkingManager.getInstance(context);
        if (networkingManager == null) {
            Logger.e(TAG, "can not get networking manager");
            return null;
        }
        return networkingManager.getStringProperty(deviceId, PropertyType.PropBuildRegion.toInteger());
    }

    /**
     * Returns DeviceType.NONE's type code when either the manager or the device info is missing,
     * so callers always get an int.
     */
    public static int getDeviceType(@NonNull final Context context, @NonNull final String deviceId) {
        final NetworkingManager networkingManager = NetworkingManager.getInstance(context);
        if (networkingManager == null) {
            return DeviceType.NONE.getType();
        }
        final TrustedDeviceInfo info = networkingManager.getTrustedDeviceInfo(deviceId);
        if (info == null) {
            return DeviceType.NONE.getType();
        }
        return info.getDeviceType();
    }

    /**
     * A null return means the local device id could not be read; isSameRegionWithLocal relies on
     * that to stop early.
     */
    public static String getLocalDeviceId(@NonNull final Context context) {
        final NetworkingManager networkingManager = NetworkingManager.getInstance(context);
        if (networkingManager == null) {
            return null;
        }
        final TrustedDeviceInfo info = networkingManager.getLocalDeviceInfo();
        if (info == null) {
            return null;
        }
        return info.getDeviceId();
    }

    public static int getLocalDeviceType(@NonNull final Context context) {
        final NetworkingManager networkingManager = NetworkingManager.getInstance(context);
        if (networkingManager == null) {
            return DeviceType.NONE.getType();
        }
        final TrustedDeviceInfo info = networkingManager.getLocalDeviceInfo();
        if (info == null) {
            return DeviceType.NONE.getType();
        }
        return info.getDeviceType();
    }

    /**
     * A missing setting reads as 0, so the restriction counts as active only when the global value
     * is exactly 1.
     */
    public static boolean isBlueToothRestrict(@NonNull final Context context) {
        return Settings.Global.getInt(context.getContentResolver(), BT_RESTRICT_SETTING, 0) == 1;
    }

    /**
     * Compares the build region of the local device with that of the target. TextUtils.equals
     * treats two nulls as equal, so when neither region property is available the devices are
     * reported as being in the same region. Without a local id the answer is false.
     */
    public static boolean isSameRegionWithLocal(@NonNull final Context context, @NonNull final String deviceId) {
        final String localId = getLocalDeviceId(context);
        if (localId == null) {
            Logger.e(TAG, "can not get local device id");
            return false;
        }
        final String localRegion = getDeviceRegion(context, localId);
        final String targetRegion = getDeviceRegion(context, deviceId);
        Logger.i(TAG, "isSameRegionWithLocal, localRegion = " + localRegion + ", targetRegion = " + targetRegion);
        return TextUtils.equals(localRegion, targetRegion);
    }

    /**
     * Only WIFI_STATE_ENABLED counts; the enabling, disabling and unknown states all return false.
     */
    public static boolean isWifiEnabled(@NonNull final Context context) {
        final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
    }
}
