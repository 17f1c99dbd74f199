/*
 * Appends an exception's message to the caller's builder and logs the combined text as an error
 * under the given tag.
 */
package com.xiaomi.vtcamera;

import com.xiaomi.vtcamera.utils.VcsLog;

abstract public class ExceptionLogger {

    public static void logException(Exception e, StringBuilder sb, String str) {
        sb.append(e.getMessage());
        VcsLog.error(str, sb.toString());
    }
}
