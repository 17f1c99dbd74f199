package com.xiaomi.dist.universalclipboardservice.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * PackageUtil
 *
 */
public class PackageUtil {
    private static final String TAG = "PackageUtil";

    /**
     * Get the application meta data.
     *
     * @param context The context.
     * @param packageName The package name.
     * @param key The key.
     * @return The string value.
     */
    public static String getApplicationMetadata(@NonNull final Context context, @NonNull final String packageName,
        @NonNull final String key) {
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            // If metaData is null, the NullPointerException is caught and null is returned. A key
            // that is absent yields the text "null", not a null reference.
            return String.valueOf(applicationInfo.metaData.get(key));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Get the package name for the uid if it is unique, otherwise the first package of the process with the pid.
     *
     * @param context The context.
     * @param uid The process uid.
     * @param pid The process pid.
     * @return The package name or the process name ; {@code null} if the process is not found.
     */
    @Nullable
    public static String getCallingPackage(@NonNull final Context context, int uid, int pid) {
        PackageManager packageManager = context.getPackageManager();
        String[] packages = packageManager.getPackagesForUid(uid);
        // A uid shared by several packages is ambiguous, so only a single match is trusted.
        // Otherwise the pid is used to find the running process.
        if (packages != null && packages.length == 1) {
            return packages[0];
        }
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        if (procInfos != null && procInfos.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo info : procInfos) {
                if (info.pid == pid) {
                    // Prefers the first package loaded in the process and falls back to the
                    // process name when the list is empty.
                    if (info.pkgList != null && info.pkgList.length > 0) {
                        return info.pkgList[0];
                    }
                    return info.processName;
                }
            }
        }
        return null;
    }

    /**
     * Get the signature of the package.
     *
     * @param context The context.
     * @param packageName The package name.
     * @return The signature in char string format.
     */
    @Nullable
    public static String getSignature(@NonNull Context context, @NonNull String packageName) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager()
                .getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        if (packageInfo != null && packageInfo.signingInfo != null) {
            Signature[] signs = packageInfo.signingInfo.getApkContentsSigners();
            if (signs != null && signs.length > 0) {
                // Only the first APK content signer is used. toCharsString gives its hex form, and
                // any missing piece yields null.
                Signature signature = signs[0];
                if (signature == null) {
                    return null;
                }
                return signature.toCharsString();
            }
        }
        return null;
    }
}
