package com.xiaomi.dist.universalclipboardservice.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import miuix.core.util.SystemProperties;

/**
 * DemoUtil is used for checking a version is Demo or not
 */
public class DemoUtil {
    private static final String TAG = "DemoUtil";
    public static final String PACKAGE_DRARIRO = "com.drariro.service";
    public static final String META_DATA_KEY = "is_presentation";
    public static final String DEMO_AUTHORITY = "com.drariro.service.uriProviderFacade";

    /**
     * Returns false when the PACKAGE_DRARIRO package is not installed.
     * The value is compared as text, so a boolean true and the string true
     * both count.
     */
    private static boolean getDemoMetaData(Context context) {
        boolean result = false;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(PACKAGE_DRARIRO, PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;

            if (metaData != null && metaData.containsKey(META_DATA_KEY)) {
                result = "true".equals(metaData.get(META_DATA_KEY).toString());
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.d(TAG, PACKAGE_DRARIRO + " not installed");
        }

        return result;
    }

    /**
     * isDemoBuild is to verify is our demo build
     *
     * @param context context from foreground
     * @return true is demo build
     */
    public static boolean isDemoBuild(Context context) {

        // Either source marks a demo build. The metadata is read first.
        boolean isGlobalMetaData = getDemoMetaData(context);
        boolean isCNPresentationROM = SystemProperties.get("ro.product.mod_device", "").contains("_demo");
        Logger.d(TAG, "isGlobalMetaData = " + isGlobalMetaData + "isCNPresentationROM = " + isCNPresentationROM);
        return isGlobalMetaData || isCNPresentationROM;
    }

    /**
     * isDemoUri is to verify is a demo uri
     *
     * @param uri uri
     * @return true if is a demo uri
     */
    public static boolean isDemoUri(@NonNull Uri uri) {
        Logger.d(TAG, "isDemoUri = " + uri);
        // Only the authority is compared; scheme and path are ignored.
        return TextUtils.equals(DEMO_AUTHORITY, uri.getAuthority());
    }
}
