package com.drariro.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.drariro.ui.DrariRoApplication;

/**
 * 进程工具类
 */
public abstract class ProcessUtils {

    private static final String TAG = "ML::ProcessUtil";

    /**
     * 获取调用者包名
     */
    public static String getCallerPackageName(final String prefix, final String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            return packageName;
        }

        // 包名回退
        final String TEMP_PACKAGE_NAME = "undefined_" + prefix;

        final Context context = DrariRoApplication.getSharedAppContext();
        if (context == null) {
            Log.e(TAG, "getCallerPackageName: context is null");
            return TEMP_PACKAGE_NAME;
        }

        String result = null;
        try {
            // Outside a Binder transaction this is the uid of this process.
            final int callingUid = Binder.getCallingUid();
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                Log.e(TAG, "getCallerPackageName: packageManager is null");
                return TEMP_PACKAGE_NAME;
            }

            String[] packageList = packageManager.getPackagesForUid(callingUid);
            if (packageList == null || packageList.length == 0) {
                Log.w(TAG, "getCallerPackageName: no packages found for uid: " + callingUid);
                return TEMP_PACKAGE_NAME;
            }

            // packageList 可能有多个，我们只取第一个值
            result = packageList[0];
            Log.i(TAG, "getCallerPackageName: uid=" + callingUid + ", package=" + result);
        } catch (Throwable e) {
            Log.e(TAG, "getCallerPackageName: catch exception", e);
            result = TEMP_PACKAGE_NAME;
        }

        // Also covers an empty first entry in the package list.
        return TextUtils.isEmpty(result) ? TEMP_PACKAGE_NAME : result;
    }

    /**
     * Returns "" for a null context; otherwise the name comes from Application.getProcessName,
     * which does not use the context.
     */
    public static String getProcessName(Context context) {
        if (context == null) {
            return "";
        }
        context.getPackageName();
        String processName = Application.getProcessName();

        return processName;
    }

    /**
     * Reads a boolean from this app's own manifest meta-data. A missing key, a failed lookup or an
     * empty field all give false.
     */
    public static boolean readMetaDataBoolean(Context context, String field) {
        if (context == null || TextUtils.isEmpty(field)) {
            Log.i(TAG, "context or field is null, ignore");
            return false;
        }

        String packageName = context.getPackageName();
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                .getApplicationInfo(packageName, PackageManager.GET_META_DATA);

            Bundle metaData = appInfo.metaData;
            if (metaData != null) {
                boolean isSupport = metaData.getBoolean(field);
                Log.i(TAG, "field: " + field + ", isSupport: " + isSupport);
                return isSupport;
            }
        } catch (Throwable e) {
            Log.e(TAG, "catch query SupportMelmeZaScanner error", e);
        }

        return false;
    }

    /**
     * Same as readMetaDataBoolean but for another package; an uninstalled package is caught and
     * gives false.
     */
    public static boolean readMetaDataBooleanOfPackage(Context context, String field, String packageName) {
        if (context == null || TextUtils.isEmpty(field) || TextUtils.isEmpty(packageName)) {
            Log.i(TAG, "context or key or packageName is null, ignore");
            return false;
        }

        boolean supportOfPackage = false;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null) {
                supportOfPackage = metaData.getBoolean(field);
            }
        } catch (Throwable e) {
            Log.e(TAG, "catch isSupportField Throwable", e);
        }

        Log.i(TAG, "support filed: " + field + ", ret: " + supportOfPackage);
        return supportOfPackage;
    }
}
