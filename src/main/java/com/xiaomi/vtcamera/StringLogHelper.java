package com.xiaomi.vtcamera;

import com.xiaomi.vtcamera.utils.VcsLog;

public abstract class StringLogHelper {
    /**
     * sb is modified: the appended text stays in the caller's builder after logging.
     */
    public static void appendStringAndLog(StringBuilder sb, String str, String tag) {
        sb.append(str);
        VcsLog.debug(tag, sb.toString());
    }
}
