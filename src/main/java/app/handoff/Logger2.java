/*
 * Log helpers that format with String.format and, on an IllegalFormatException, log the raw
 * pattern followed by Arrays.toString(args) instead; for example, info(tag, "n=%d", "x") logs
 * n=%d[x]. Callers here pass null as the only argument, which makes args itself null, so a pattern
 * without specifiers logs unchanged. verbose always uses a fixed tag, and warn appends a stack
 * trace string after a newline.
 */
package app.handoff;

import android.util.Log;

import java.util.Arrays;
import java.util.IllegalFormatException;

public abstract class Logger2 {
    public static void debug(String TAG, String s, Object... args) {
        try {
            Log.d(TAG, String.format(s, args));
        }  catch (IllegalFormatException ex) {
            Log.d(TAG, s + Arrays.toString(args));
        }
    }

    public static void verbose(String s, Object... args) {
        try {
            Log.v("ho_HandoffServiceResetWatcher", String.format(s, args));
        } catch (IllegalFormatException ex) {
            Log.v("ho_HandoffServiceResetWatcher", s + Arrays.toString(args));
        }
    }

    public static void error(String tag, String s, Object... args) {
        try {
            Log.e(tag, String.format(s, args), null);
        } catch (IllegalFormatException ex) {
            Log.e(tag, s + Arrays.toString(args), null);
        }
    }

    public static void info(String tag, String s, Object... args) {
        try {
            Log.i(tag, String.format(s, args));
        } catch (IllegalFormatException ex) {
            Log.i(tag, s + Arrays.toString(args));
        }
    }

    public static void warn(String tag, String s, Object... args) {
        try {
            Logger2.warnWithStack(tag, String.format(s, args));
        } catch (IllegalFormatException ex) {
            Logger2.warnWithStack(tag, s + Arrays.toString(args));
        }
    }

    public static void warnWithStack(String tag, String s) {
        Log.w(tag, s + "\n" + Log.getStackTraceString(null));
    }


}
