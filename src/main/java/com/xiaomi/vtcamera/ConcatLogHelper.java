/*
 * Logs a string followed by an integer at debug level under a tag.
 */
package com.xiaomi.vtcamera;

import com.xiaomi.vtcamera.utils.VcsLog;

public abstract class ConcatLogHelper {
    public static void log(String concatStr, int num, String tag) {
        VcsLog.debug(tag, concatStr + num);
    }
}
