/*
 * Records one app to skip ANR prompts by writing pid_uid to a system property; each call
 * overwrites the previous entry, and reset writes an empty value.
 */
package com.xiaomi.dist.universalclipboardservice.utils;

import miuix.core.util.SystemProperties;

public class SkipAnrHelper {
    public static final String PROPERTIES_SKIP_ANR = "persist.sys.debug.app.clipdata";

    /**
     * 记录需要跳过 ANR 提醒的应用
     *
     * @param pid pid
     * @param uid uid
     */
    public static void skipAnr(int pid, int uid) {
        SystemProperties.set(PROPERTIES_SKIP_ANR, pid + "_" + uid);
    }

    public static void resetAnrApp() {
        SystemProperties.set(PROPERTIES_SKIP_ANR, "");
    }
}
