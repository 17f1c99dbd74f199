/*
 * Reads the system version and the app's own version name and caches them in static fields, and
 * maps a short region tag to a RegionName display string. The caches live for the process, so
 * after the first successful lookup the stored value is returned from then on.
 */
package com.xiaomi.dist.notification.common.cloud.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.notification.common.cloud.data.RegisterInfo;

import java.util.Locale;

import miuix.core.util.SystemProperties;

/**
 * 客户端工具类
 */
public class ClientUtil {
    private static String appVersionName;
    private static String osVersion;

    /**
     * 获取系统版本号
     *
     * @return 系统版本号
     */
    public static String getOsVersion() {
        // A cached non-null value is returned as is, so the property is read once per process
        // unless it came back null.
        if (osVersion != null) {
            return osVersion;
        }
        osVersion = SystemProperties.get("ro.mi.os.version.incremental");
        return osVersion;
    }

    public static String getVersionName(@NonNull Context context) {
        PackageManager packageManager;
        PackageInfo packageInfo;

        if (appVersionName != null) {
            return appVersionName;
        }

        try {
            // The lookup goes through the application context, and flags 0 asks for the package's
            // info with no optional parts.
            context = context.getApplicationContext();
            packageManager = context.getPackageManager();
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            appVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure this returns an empty string without caching it, so a later call tries
            // the lookup again.
            return "";
        }
        return appVersionName;
    }

    public static String matchRegionName(@Nullable String region) {
        if (TextUtils.isEmpty(region)) {
            return RegisterInfo.RegionName.CHINA.getValue();
        }

        // Trimming and upper-casing with Locale.ROOT lets " sg " match "SG" and give "Singapore",
        // whatever the device locale.
        region = region.trim().toUpperCase(Locale.ROOT);

        switch (region) {
            case "RU":
                return RegisterInfo.RegionName.RUSSIA.getValue();
            case "SG":
                return RegisterInfo.RegionName.SINGAPORE.getValue();
            case "IN":
                return RegisterInfo.RegionName.INDIA.getValue();
            case "EU":
                return RegisterInfo.RegionName.EUROPE.getValue();
            case "GL":
                return RegisterInfo.RegionName.GLOBAL.getValue();
            // Any other tag, such as "US", falls back to China, the same result as a null or empty
            // tag.
            default:
                return RegisterInfo.RegionName.CHINA.getValue();
        }
    }
}
