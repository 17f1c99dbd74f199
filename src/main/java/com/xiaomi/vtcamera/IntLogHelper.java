/*
 * Appends an integer to the caller's builder, which keeps it, then debug-logs the builder's full
 * text.
 */
package com.xiaomi.vtcamera;

import com.xiaomi.vtcamera.utils.VcsLog;

public abstract class IntLogHelper {
    public static void appendIntAndLog(StringBuilder sb, int num, String tag) {
        sb.append(num);
        VcsLog.debug(tag, sb.toString());
    }
}
