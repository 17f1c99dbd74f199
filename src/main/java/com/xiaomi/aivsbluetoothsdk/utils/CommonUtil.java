package com.xiaomi.aivsbluetoothsdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Shared state of the SDK: the main context and the main-thread handler.
 */
public final class CommonUtil {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static Context sMainContext;

    private CommonUtil() {
    }

    public static void setMainContext(Context context) {
        sMainContext = context;
    }

    public static Context getMainContext() {
        return sMainContext;
    }

    public static Handler getMainHandler() {
        return sMainHandler;
    }

    /** Returns the reference, throwing NullPointerException when it is null. */
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /** True when the system property ro.miui.ui.version.name is set. */
    public static boolean isMiui() {
        try {
            Object name = Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class).invoke(null, "ro.miui.ui.version.name");
            return !TextUtils.isEmpty((String) name);
        } catch (Exception e) {
            XLog.w("CommonUtil", "isMiui: " + e);
            return false;
        }
    }
}
