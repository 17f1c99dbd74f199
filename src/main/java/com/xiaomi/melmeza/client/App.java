/*
 * Keeps one static Context for the process and, when it is set, turns debug logging on or off from
 * a system setting.
 */
package com.xiaomi.melmeza.client;

import android.content.Context;
import android.provider.Settings;

import com.xiaomi.melmeza.utils.LogUtil;

public class App {
    private static Context sApp;

    /**
     * Returns null until set has been called.
     */
    public static Context get() {
        return sApp;
    }

    public static void set(Context context) {
        sApp = context;
        // A missing setting reads as 0, so logging stays off; any value of 1 or more enables it.
        if (Settings.System.getInt(sApp.getContentResolver(), "melmeza_test_debug", 0) >= 1) {
            LogUtil.setDebug(true);
        }else {
            LogUtil.setDebug(false);
        }
    }
}
