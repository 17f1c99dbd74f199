package com.miui.circulate.world.ui.connectivitysettings;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import circulate.logutil.CirculateLog;

/**
 * Reads the manifest meta-data another package declares for a feature. A package that is not
 * installed, or has no such key, reads as false, 0 or absent.
 */
public class MetaDataUtils {
    private static final String TAG = "MetaDataUtils";

    private static Bundle getMetaData(Context context, String packageName) {
        try {
            return context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            CirculateLog.logDebug(TAG, "package not found: " + packageName);
            return null;
        }
    }

    public static boolean getBooleanMetaData(Context context, String packageName, String key) {
        Bundle metaData = getMetaData(context, packageName);
        return metaData != null && metaData.getBoolean(key, false);
    }

    public static int getIntMetaData(Context context, String packageName, String key) {
        Bundle metaData = getMetaData(context, packageName);
        return metaData == null ? 0 : metaData.getInt(key, 0);
    }

    public static boolean hasStringMetaData(Context context, String packageName, String key) {
        Bundle metaData = getMetaData(context, packageName);
        return metaData != null && metaData.getString(key) != null;
    }
}
