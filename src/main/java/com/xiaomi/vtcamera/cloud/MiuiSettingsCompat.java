package com.xiaomi.vtcamera.cloud;

import android.content.ContentResolver;
import android.provider.MiuiSettings;

import java.util.List;

/**
 * Thin wrappers over MiuiSettings.SettingsCloudData that catch every Throwable, including linkage
 * errors on devices where that platform class is missing, and return a fixed fallback instead. On
 * failure the int lookup returns -1 and the string lookup returns an empty string, not the
 * defaultValue the caller passed in.
 */
public class MiuiSettingsCompat {
    public final static class SettingsCloudData {
        /**
         * Get cloud data int which controlled by MiCloud.
         */
        public static int getCloudDataInt(ContentResolver resolver, String originKey, String childKey,
                                          int defaultValue) {
            try {
                return MiuiSettings.SettingsCloudData.getCloudDataInt(resolver, originKey, childKey, defaultValue);
            } catch (Throwable th) {
                // Ignored
            }
            return -1;
        }

        /**
         * Get cloud data list which controlled by MiCloud.
         */
        public static String getCloudDataList(ContentResolver resolver, String originKey) {
            try {
                List<?> jsonObject = MiuiSettings.SettingsCloudData.getCloudDataList(resolver, originKey);
                if (jsonObject != null) {
                    // MiCloud parses the list's toString output as a JSON array.
                    return jsonObject.toString();
                }
            } catch (Throwable th) {
                // Ignored
            }
            // Returned both when the lookup throws and when it gives no list.
            return "";
        }

        /**
         * Get cloud data string which controlled by MiCloud.
         */
        public static String getCloudDataString(ContentResolver resolver, String originKey, String childKey,
                                                String defaultValue) {
            try {
                return MiuiSettings.SettingsCloudData.getCloudDataString(resolver, originKey, childKey, defaultValue);
            } catch (Throwable th) {
                // Ignored
            }
            return "";
        }
    }
}
