/*
 * Static package-manager queries about this app and one named package: this app's uid, a boolean
 * wired-device flag in another package's manifest meta-data, and whether this app runs as a given
 * service package or as system UI. Lookup failures in getApplicationUid and hasWiredDeviceSupport
 * are logged and turned into -1 or false instead of being thrown. isSystemApp builds on
 * getApplicationUid.
 */
package app.melmeza.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public abstract class ApiUtils {

    /**
     * Returns -1 when context is null or the package manager cannot resolve this app's own package
     * name; the error is logged, not rethrown.
     */
    public static int getApplicationUid(Context context) {
        if (context != null) {
            String pkgName = context.getPackageName();
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo(pkgName, 0);
                return info.uid;
            } catch (Exception e) {
                Logger2.error("ApiUtils", "getApplicationUid error", e);
            }
        }
        return -1;
    }

    public static boolean hasWiredDeviceSupport(Context context, String dmrPackageName) {
        boolean support = false;
        if (context != null && !TextUtils.isEmpty(dmrPackageName)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                // GET_META_DATA is needed here, otherwise the returned ApplicationInfo carries no
                // meta-data bundle.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(dmrPackageName, PackageManager.GET_META_DATA);
                Bundle metaData = applicationInfo.metaData;
                if (metaData != null) {
                    // getBoolean gives false when the key is absent, so a missing key, missing
                    // meta-data, unknown package, null context or empty name all end as false.
                    support = metaData.getBoolean("miui.supportWiredDevice");
                    Log.i("ApiUtils", "wired device support: " + support);
                }
            } catch (Exception e) {
                Log.e("ApiUtils", "catch query SupportWiredDevice error", e);
            }
        } else {
            Log.e("ApiUtils", "query SupportWiredDevice error, context or package is null");
        }
        return support;
    }

    public static boolean isDrariroService(Context context) {
        if (context == null) return false;
        return "com.drariro.service".equals(context.getPackageName());
    }

    public static boolean isSystemApp(Context context) {
        if (context == null) return false;
        // This is the uid of this app itself; if the uid lookup failed, -1 is passed on to
        // getPackagesForUid.
        int callingUid = getApplicationUid(context);
        PackageManager pm = context.getPackageManager();
        String[] packageNames = pm.getPackagesForUid(callingUid);
        // A null package list becomes an empty set, so only the system uid test can then make the
        // result true.
        Set<String> packageSet = packageNames == null ? new HashSet<>() : new HashSet<>(Arrays.asList(packageNames));
        return callingUid == Process.SYSTEM_UID
                || packageSet.contains("com.android.systemui")
                || packageSet.contains("miui.systemui.plugin");
    }

}
