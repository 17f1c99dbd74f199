// Stand-in for the third-party cast SDK (com.hpplay): package name and fresh session ids.
package com.hpplay.sdk.source.tools;

import android.app.Application;

import com.hpplay.sdk.source.common.utils.HapplayUtils;

import java.util.UUID;

public class AppUtil {
    protected AppUtil() {}

    public static String getAppPackage() {
        Application app = HapplayUtils.getApplication();
        return app == null ? null : app.getPackageName();
    }

    public static String generateSessionKey() {
        return UUID.randomUUID().toString();
    }

    public static String createUniqueId() {
        return UUID.randomUUID().toString();
    }

    public static String createSessionUri() {
        return UUID.randomUUID().toString();
    }

    /** The uri a pushed local file is reported under. */
    public static String toPushUri(String localPath) {
        return UUID.nameUUIDFromBytes(String.valueOf(localPath).getBytes()).toString();
    }
}
