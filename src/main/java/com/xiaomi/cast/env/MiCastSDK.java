/*
 * Reports whether Google Cast is switched on by reading a meta-data flag of another installed
 * package, and hands out one lazily created IMiCastSDK shared by the process. The two parts are
 * independent: getInstance does not consult isEnable.
 */
package com.xiaomi.cast.env;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.xiaomi.cast.api.IMiCastSDK;

public class MiCastSDK {

    /**
     * 是否包含google投屏模块
     * Package: com.drariro.service
     * Existence of the key:com.xiaomi.googlecast.enable
     * Value: String
     * Enable google cast: enable
     * Disable google cast: disable or remove the mark
     */
    public static boolean isEnable(Context context) {
        if (context == null) {
            return false;
        }
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(
                "com.drariro.service",
                PackageManager.GET_META_DATA
            );
            Bundle metaData = applicationInfo.metaData;
            if (metaData == null) {
                return false;
            }
            Object googleCastEnable = metaData.get("com.xiaomi.googlecast.enable");
            // Only a String value counts; a meta-data entry of any other type, or a string that
            // differs from "enable" even in letter case, yields false.
            if (googleCastEnable instanceof String) {
                return "enable".equals(googleCastEnable.toString());
            }

        } catch (PackageManager.NameNotFoundException e) {
            // A missing com.drariro.service package is treated as disabled; false is returned
            // below.
            e.printStackTrace();
        }
        return false;
    }

    private static class Holder {
        private volatile static IMiCastSDK instance = null;

        private static void initialize() {
            instance = new MiCastSDKImpl();
        }
    }

    public static IMiCastSDK getInstance() {
        // Double-checked locking: the unlocked read skips the monitor once the instance exists,
        // and the second check under the lock stops two racing threads from each creating an
        // implementation.
        if (Holder.instance == null) {
            synchronized (MiCastSDK.class) {
                if (Holder.instance == null) {
                    Holder.initialize();
                }
            }
        }
        return Holder.instance;
    }
}
