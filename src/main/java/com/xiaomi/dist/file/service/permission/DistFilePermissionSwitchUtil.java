/*
 * Decides whether this device offers the distributed file feature and writes the outcome into
 * system settings. A device qualifies only when its product device name is in a one-entry
 * whitelist, the security center app declares support in its meta-data, and the trust service's
 * version code is at least 12241101. The startup entry point runs on a new thread. If the device
 * does not qualify, it turns the permission switch and distributed search off and disables
 * networking through LyraUtil. Otherwise it turns the switch on and lets the setting state from
 * SystemSettingReceiver choose whether networking is enabled and search is set. Each check catches
 * and logs exceptions and yields false.
 */
package com.xiaomi.dist.file.service.permission;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.xiaomi.dist.file.service.SystemSettingReceiver;
import com.xiaomi.dist.file.service.utils.Logger;
import com.xiaomi.dist.file.service.utils.LyraUtil;
import com.xiaomi.dist.file.service.utils.SystemPropertiesUtil;

import java.util.Arrays;

import settings.SettingsUtils2;

/**
 * Class to set dist file switch state
 */
public class DistFilePermissionSwitchUtil {
    private static final String TAG = "DistFilePermissionSwitchUtil";
    private static final String TRUST_SERVICE_PACKAGE = "com.xiaomi.trustservice";
    private static final String SECURITY_CENTER_PACKAGE = "com.miui.securitycenter";
    private static final String ALL_SEARCH_PACKAGE_NAME = "com.android.quicksearchbox";

    /**
     * Written through SettingsUtils2, unlike the search flag, which goes to Settings.Global.
     */
    private static final String KEY_SUPPORTDISTFILES_PERMISSION_STATE = "supportDistFiles";

    private static final String SECURITY_CENTER_SUPPORT_DIST_FILE = "miui.supportGrantDeviceFilesPermission";
    private static final String SUPPORT_DIST_SEARCH = "support_dist_search";
    /**
     * Stored under SUPPORT_DIST_SEARCH: 49 when search is switched on and 48 when it is off.
     */
    private static final String NOT_SUPPORT_DISTRIBUTED_SEARCH = "48";
    private static final String SUPPORT_DISTRIBUTED_SEARCH = "49";

    private static final String ALL_SEARCH_SUPPORT_DIST_SEARCH = "is_support_aipc";

    /**
     * Filled on the first whitelist check; static, so it lasts for the life of the process.
     */
    private static String mProductDevice = null;

    private static final String[] SUPPORT_DEVICE_WHITELIST = new String[]{
            "xuanyuan"
    };

    /**
     * Minimum trust service version code; an equal version counts as supported.
     */
    private static final int TRUST_SERVICE_SUPPORT_VERSION = 12241101;

    /**
     * set dist file switch state
     *
     * @param context the context
     * @param status  the status for dist file switch
     * @return true if successfully set , otherwise return false
     */
    public static boolean setDistFilePermissionSwitch(Context context, boolean status) {
        try {
            // Returns false when the write throws, otherwise whatever SettingsUtils2 reports.
            return SettingsUtils2.putBoolean(context.getContentResolver(), KEY_SUPPORTDISTFILES_PERMISSION_STATE, status);
        } catch (Exception e) {
            Logger.e(TAG, "error setting dist file permission switch: " + e.getMessage());
        }

        return false;
    }

    /**
     * first set dist file switch state
     *
     * @param context the context
     */
    public static void setDistFilePermissionSwitch(Context context) {
        // The work runs on a new thread, so the method returns at once and the caller cannot tell
        // when the settings have been written.
        new Thread(() -> {
            if (!isDistFileEnabled(context)) {
                setDistFilePermissionSwitch(context, false);
                setDistributedSearchSwitch(context, false);
                LyraUtil.disableNetworking(context);
                return;
            }

            setDistFilePermissionSwitch(context, true);
            boolean distFileSettingState = SystemSettingReceiver.getDistFileSettingState(context);
            // A qualifying device always gets the switch on, but networking and search follow this
            // state; when it is false, the stored search value is left unchanged.
            if (distFileSettingState) {
                LyraUtil.enableNetworking(context);
                Logger.i(TAG, "nearby device can discover this device");
                setDistributedSearchSwitch(context, isAllSearchSupport(context));
            } else {
                LyraUtil.disableNetworking(context);
            }
        }).start();
    }

    /**
     * A missing package, missing meta-data or missing key each leave the result false.
     */
    public static boolean isAllSearchSupport(Context context) {
        boolean isSupport = false;
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(ALL_SEARCH_PACKAGE_NAME, PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                isSupport = appInfo.metaData.getBoolean(ALL_SEARCH_SUPPORT_DIST_SEARCH, false);
            } else {
                Logger.d(TAG, "allsearch meta-data not found");
            }
        } catch (Exception e) {
            Logger.e(TAG, "Error checking allsearch support: " + e.getMessage());
        }

        Logger.i(TAG, "allsearch " + (isSupport ? "support" : "not support") + " distributed search");
        return isSupport;
    }

    /**
     * check if device is in whitelist
     *
     * @param context the context
     * @return true if device is in whitelist, otherwise return false
     */
    public static boolean isDeviceInWhitelist(Context context) {
        try {
            Logger.i(TAG, "current device check start");
            // A null from getProductDevice leaves the cache empty, so it is read again on the next
            // call.
            if (mProductDevice == null) {
                mProductDevice = SystemPropertiesUtil.getProductDevice();
            }
            // Exact, case-sensitive equals match against the single whitelist entry.
            if (Arrays.asList(SUPPORT_DEVICE_WHITELIST).contains(mProductDevice)) {
                Logger.i(TAG, "current device in whitelist");
                return true;
            }

            Logger.i(TAG, "current device not in whitelist");
            return false;
        } catch (Exception e) {
            Logger.e(TAG, "error checking device in whitelist: " + e.getMessage());
        }

        return false;
    }

    /**
     * check if dist file dependence is supported
     *
     * @param context the context
     * @return true if security center and trust service are supported, otherwise return false
     */
    public static boolean isDistFileDependenceSupported(Context context) {
        PackageManager pm = context.getPackageManager();
        // Short-circuits, so the trust service version is not read when the security center lacks
        // support.
        return isSecurityCenterSupport(pm) && isTrustServiceSupport(pm);
    }

    private static boolean isDistFileEnabled(Context context) {
        // Both must hold; for example, a whitelisted device whose trust service reports version
        // 12241100 is treated as disabled.
        return isDeviceInWhitelist(context) && isDistFileDependenceSupported(context);
    }

    private static boolean isSecurityCenterSupport(PackageManager pm) {
        boolean isSupport = false;

        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(SECURITY_CENTER_PACKAGE, PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                isSupport = appInfo.metaData.getBoolean(SECURITY_CENTER_SUPPORT_DIST_FILE, false);
            } else {
                Logger.d(TAG, "security center meta-data not found");
            }
        } catch (Exception e) {
            Logger.e(TAG, "error checking security center support: " + e.getMessage());
        }

        Logger.i(TAG, "security center " + (isSupport ? "support" : "not support") + " dist file");
        return isSupport;
    }

    private static boolean isTrustServiceSupport(PackageManager pm) {
        boolean isSupport = false;
        int versionCode;

        try {
            // A package that is not installed throws NameNotFoundException, which the catch turns
            // into false.
            versionCode = pm.getPackageInfo(TRUST_SERVICE_PACKAGE, 0).versionCode;
            Logger.i(TAG, "trust service current version code: " + versionCode);
            isSupport = versionCode >= TRUST_SERVICE_SUPPORT_VERSION;
        } catch (Exception e) {
            Logger.e(TAG, "error checking trust service support: " + e.getMessage());
        }

        Logger.i(TAG, "trust service " + (isSupport ? "support" : "not support") + " dist file");
        return isSupport;
    }

    public static void setDistributedSearchSwitch(Context context, boolean status) {
        String value = status ? SUPPORT_DISTRIBUTED_SEARCH : NOT_SUPPORT_DISTRIBUTED_SEARCH;
        try {
            // A failed write is only logged, so callers get no signal that the value was not
            // stored.
            Settings.Global.putString(context.getContentResolver(), SUPPORT_DIST_SEARCH, value);
        } catch (Exception e) {
            Logger.e(TAG, "Error setting distributed search: " + e.getMessage());
        }
    }
}
