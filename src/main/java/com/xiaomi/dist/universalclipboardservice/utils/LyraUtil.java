package com.xiaomi.dist.universalclipboardservice.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.continuity.ServiceName;
import com.xiaomi.continuity.netbus.DeviceType;
import com.xiaomi.continuity.networking.BusinessServiceInfo;
import com.xiaomi.continuity.networking.NetworkingManager;
import com.xiaomi.continuity.networking.PropertyType;
import com.xiaomi.continuity.networking.TrustedDeviceInfo;
import com.xiaomi.dist.universalclipboardservice.InstService;
import com.xiaomi.dist.universalclipboardservice.constant.ContinuityConstant;

import java.util.BitSet;

/**
 * LyraUtil is helper class for Lyra
 */
public class LyraUtil {
    public static final String TAG = "LyraUtil";
    /**
     * Global setting read by isBlueToothRestrict; the value BT_RESTRICT means restricted.
     */
    public static final String BT_RESTRICT_SETTING = "bluetooth_restricte_state";
    public static final int BT_RESTRICT = 1;

    /**
     * get local device id
     *
     * @param context context
     * @return local device id
     */
    public static String getLocalDeviceId(@NonNull Context context) {
        // Null when the networking manager or the local device info is unavailable.
        NetworkingManager manager = NetworkingManager.getInstance(context);
        if (manager == null) {
            return null;
        }
        TrustedDeviceInfo deviceInfo = manager.getLocalDeviceInfo();
        if (deviceInfo == null) {
            return null;
        }
        return deviceInfo.getDeviceId();
    }

    /**
     * get device info according to device id
     *
     * @param context  context
     * @param deviceId remote device's id
     * @return device info
     */
    public static TrustedDeviceInfo getDeviceInfo(@NonNull Context context, @NonNull String deviceId) {
        // Null when the manager is unavailable; otherwise the manager's result is returned
        // directly, null included.
        NetworkingManager manager = NetworkingManager.getInstance(context);
        if (manager == null) {
            Logger.e(TAG, "can not get networking manager");
            return null;
        }
        return manager.getTrustedDeviceInfo(deviceId);
    }

    /**
     * get device name according to device id
     *
     * @param context  context
     * @param deviceId remote device's id
     * @return device name
     */
    @Nullable
    public static String getDeviceName(@NonNull Context context, @NonNull String deviceId) {
        // Null when the manager or the device info is unavailable.
        NetworkingManager manager = NetworkingManager.getInstance(context);
        if (manager == null) {
            return null;
        }
        TrustedDeviceInfo deviceInfo = manager.getTrustedDeviceInfo(deviceId);
        if (deviceInfo == null) {
            return null;
        }
        return deviceInfo.getDeviceName();
    }

    /**
     * get device region
     *
     * @param context  context
     * @param deviceId device id
     * @return region
     */
    @Nullable
    public static String getDeviceRegion(@NonNull Context context, @NonNull String deviceId) {
        NetworkingManager manager = NetworkingManager.getInstance(context);
        if (manager == null) {
            Logger.e(TAG, "can not get networking manager");
            return null;
        }
        // Region is read as a string property keyed by device id; null without a manager.
        return manager.getStringProperty(deviceId, PropertyType.PropBuildRegion.toInteger());
    }

    /**
     * get device type according to device id
     *
     * @param context  context
     * @param deviceId remote device's id
     * @return device type
     */
    public static int getDeviceType(@NonNull Context context, @NonNull String deviceId) {
        // Gives DeviceType.NONE when the manager or the device info is unavailable.
        NetworkingManager manager = NetworkingManager.getInstance(context);
        if (manager == null) {
            return DeviceType.NONE.getType();
        }
        TrustedDeviceInfo deviceInfo = manager.getTrustedDeviceInfo(deviceId);
        if (deviceInfo == null) {
            return DeviceType.NONE.getType();
        }
        return deviceInfo.getDeviceType();
    }

    /**
     * get local device type
     *
     * @param context context
     * @return local device type
     */
    public static int getLocalDeviceType(@NonNull Context context) {
        // Gives DeviceType.NONE when the manager or the local device info is unavailable.
        NetworkingManager manager = NetworkingManager.getInstance(context);
        if (manager == null) {
            return DeviceType.NONE.getType();
        }
        TrustedDeviceInfo deviceInfo = manager.getLocalDeviceInfo();
        if (deviceInfo == null) {
            return DeviceType.NONE.getType();
        }
        return deviceInfo.getDeviceType();
    }

    /**
     * return if the local device and target device are in the same region
     *
     * @param context  Context
     * @param deviceId target device id
     * @return if local device and target device have the same region, return true
     */
    public static boolean isSameRegionWithLocal(@NonNull Context context, @NonNull String deviceId) {
        // A missing local id gives false. TextUtils.equals treats two null regions as equal, so
        // two unknown regions count as the same.
        String local = getLocalDeviceId(context);
        if (local == null) {
            Logger.e(TAG, "can not get local device id");
            return false;
        }
        String localRegion = getDeviceRegion(context, local);
        String targetRegion = getDeviceRegion(context, deviceId);
        Logger.i(TAG, "isSameRegionWithLocal, " + "localRegion = " + localRegion + ", "
                + "targetRegion = " + targetRegion);
        return TextUtils.equals(localRegion, targetRegion);
    }

    /**
     * check service data
     *
     * @param context  context
     * @param deviceId remote device id
     * @return check result
     */
    public static boolean checkServiceData(@NonNull Context context, @NonNull String deviceId) {
        NetworkingManager manager = NetworkingManager.getInstance(context);
        if (manager == null) {
            Logger.e(TAG, "can not get networking manager");
            return false;
        }

        // Phones and pads share the Android service name and PCs use the Windows one. Any other
        // type, NONE included, gives false before the service is queried.
        ServiceName serviceName;
        int deviceType = getDeviceType(context, deviceId);
        if (deviceType == DeviceType.PHONE.getType() || deviceType == DeviceType.PAD.getType()) {
            serviceName = ContinuityConstant.SERVICE_NAME_ANDROID;
        } else if (deviceType == DeviceType.PC.getType()) {
            serviceName = ContinuityConstant.SERVICE_NAME_WINDOWS;
        } else {
            Logger.i(TAG, "unknown service name");
            return false;
        }

        BusinessServiceInfo serviceInfo = manager.getServiceInfo(deviceId, serviceName);
        return checkServiceData(serviceInfo);
    }

    /**
     * check service data, false when service info or service data is null or
     * first bit is 0
     *
     * @return check result
     */
    public static boolean checkServiceData(BusinessServiceInfo serviceInfo) {
        if (serviceInfo == null) {
            Logger.e(TAG, "can not get service info");
            return false;
        }

        byte[] serviceData = serviceInfo.getServiceData();
        if (serviceData == null) {
            Logger.e(TAG, "service data is null");
            return false;
        }

        // BitSet.valueOf reads little-endian, so bit 0 is the lowest bit of the first byte: {0x01}
        // gives true, {0x02} false, and an empty array false.
        BitSet serviceDataBitSet = BitSet.valueOf(serviceData);
        return serviceDataBitSet.get(0);
    }

    /**
     * @param context context
     * @return whether bluetooth is restricted according to settings
     */
    public static boolean isBlueToothRestrict(@NonNull Context context) {
        // A missing setting reads as 0, so only an explicit BT_RESTRICT value restricts.
        return Settings.Global.getInt(context.getContentResolver(),
                BT_RESTRICT_SETTING, 0) == BT_RESTRICT;
    }

    /**
     * isWifiEnabled
     *
     * @param context context
     * @return isWifiEnabled
     */
    public static boolean isWifiEnabled(@NonNull Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // Only the fully enabled state counts; enabling, disabling and unknown states give false.
        return wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
    }

    /**
     * disable networking module
     *
     * @param context context
     */
    public static void disableNetworking(@NonNull Context context) {
        // Toggles the InstService component itself. DONT_KILL_APP keeps the running process alive
        // while the state changes.
        ComponentName componentName = new ComponentName(context.getPackageName(),
                InstService.class.getName());
        context.getPackageManager().setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * enable networking module
     *
     * @param context context
     */
    public static void enableNetworking(@NonNull Context context) {
        // Counterpart of disableNetworking, with the same DONT_KILL_APP flag.
        ComponentName componentName = new ComponentName(context.getPackageName(),
                InstService.class.getName());
        context.getPackageManager().setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
    }
}
