/*
 * Records a process in a system property or clears it, logging and swallowing any failure of the
 * write.
 */
package com.xiaomi.dist.universalclipboardservice.utils;

import miuix.core.util.SystemProperties;

public class AnrHelper {
    public static final String TAG = "AppHelper";
    public static final String PROPERTIES_SKIP_ANR = "persist.sys.debug.app.clipdata";

    public static void skipAnr(int pid, int uid) {
        Logger.d(TAG, "skipAnr, pid = " + pid + ", uid = " + uid);
        try {
            // The ids are joined with an underscore, so pid 1234 and uid 10100 give "1234_10100".
            SystemProperties.set(PROPERTIES_SKIP_ANR, pid + "_" + uid);
        } catch (Exception exception) {
            Logger.e(TAG, "skipAnr error", exception);
            exception.printStackTrace();
        }
    }

    public static void resetAnrApp() {
        Logger.d(TAG, "resetAnrApp");
        try {
            SystemProperties.set(PROPERTIES_SKIP_ANR, "");
        } catch (Exception exception) {
            Logger.e(TAG, "resetAnrApp error", exception);
            exception.printStackTrace();
        }
    }
}
