package com.drariro.common;

import android.text.TextUtils;

import circulate.logutil.CirculateLog;

/**
 * Hides user data in log lines of the remote input modules; the whole value is shown only while
 * debugging is enabled.
 */
public final class SensitiveInfoUtils {

    private SensitiveInfoUtils() {
    }

    public static String mac(String mac) {
        return Log.isDebug() ? mac : CirculateLog.maskMacAddress(mac);
    }

    public static String ip(String ip) {
        return Log.isDebug() ? ip : CirculateLog.maskIp(ip);
    }

    public static String port(int port) {
        return Log.isDebug() ? String.valueOf(port) : "*";
    }

    public static String id(String id) {
        return hide(id);
    }

    public static String deeplink(String deeplink) {
        return hide(deeplink);
    }

    public static String content(String content) {
        return hide(content);
    }

    /**
     * Keeps only the length, e.g. "abc" becomes "***(3)".
     */
    private static String hide(String value) {
        if (Log.isDebug() || TextUtils.isEmpty(value)) {
            return value;
        }
        return "***(" + value.length() + ")";
    }
}
