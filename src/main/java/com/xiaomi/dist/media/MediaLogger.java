/*
 * Wraps android.util.Log so a bad format string never throws: each formatting method falls back to
 * the raw format followed by Arrays.toString of the arguments. logVerbose always logs under the
 * transporter tag, and the Throwable overload of logWarning appends the stack trace, which
 * Log.getStackTraceString renders as an empty string for null.
 */
package com.xiaomi.dist.media;

import android.util.Log;

import java.util.Arrays;
import java.util.IllegalFormatException;

final class MediaLogger {

    static void logDebug(String tag, String fmt, Object... args) {
        try {
            Log.d(tag, String.format(fmt, args));
        } catch (IllegalFormatException e) {
            Log.d(tag, fmt + Arrays.toString(args));
        }
    }

    public static void logVerbose(String fmt, Object... args) {
        try {
            Log.v("mrs_FileTransporter", String.format(fmt, args));
        } catch (IllegalFormatException e) {
            Log.v("mrs_FileTransporter", fmt + Arrays.toString(args));
        }
    }

    static void logWarning(String tag, String msg, Throwable e) {
        Log.w(tag, msg + "\n" + Log.getStackTraceString(e));
    }

    static void logError(String tag, String fmt, Object... args) {
        try {
            Log.e(tag, String.format(fmt, args), null);
        } catch (IllegalFormatException e) {
            Log.e(tag, fmt + Arrays.toString(args), null);
        }
    }

    static void logInfo(String tag, String fmt, Object... args) {
        try {
            Log.i(tag, String.format(fmt, args));
        } catch (IllegalFormatException e) {
            Log.i(tag, fmt + Arrays.toString(args));
        }
    }

    static void logWarning(String tag, String fmt, Object... args) {
        try {
            // The cast selects the Throwable overload; a bare null would match both logWarning
            // methods and not compile.
            logWarning(tag, String.format(fmt, args), (Throwable) null);
        } catch (IllegalFormatException e) {
            logWarning(tag, fmt + Arrays.toString(args), (Throwable) null);
        }
    }

    static void logInit() {
        logInfo("mrs_DrawingService", "cons", null);
    }
}
