/*
 * Wraps com.xiaomi.dist.utils.Log for the data runtime. Each level-specific method prefixes the
 * tag with "dist-data-runtime-" and funnels into printLog. printLog formats the message and
 * dispatches by priority to the matching method of that logger, passing the throwable along when
 * one is given.
 */
package com.xiaomi.dist.data.util;

public class Log {
    private static final String TAG_SUB = "dist-data-runtime-";

    public static void d(String tag, String msg) {
        printLog(android.util.Log.DEBUG, TAG_SUB + tag, null, msg);
    }

    public static void e(String tag, String msg) {
        printLog(android.util.Log.ERROR, TAG_SUB + tag, null, msg);
    }

    public static void i(String tag, String msg) {
        printLog(android.util.Log.INFO, TAG_SUB + tag, null, msg);
    }

    public static void w(String tag, String msg) {
        printLog(android.util.Log.WARN, TAG_SUB + tag, null, msg);
    }

    /**
     * A call with only a tag and a message resolves to the fixed-arity d above, since Java prefers
     * it over the varargs form.
     */
    public static void d(String tag, String msg, Object... args) {
        printLog(android.util.Log.DEBUG, TAG_SUB + tag, null, msg, args);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        printLog(android.util.Log.ERROR, TAG_SUB + tag, throwable, msg);
    }

    public static void i(String tag, String msg, Object... args) {
        printLog(android.util.Log.INFO, TAG_SUB + tag, null, msg, args);
    }

    /**
     * Passes a null message, so only the throwable carries information.
     */
    public static void w(String tag, Throwable throwable) {
        printLog(android.util.Log.WARN, TAG_SUB + tag, throwable, null);
    }

    /**
     * Public and uses the tag as given, so direct callers get no prefix. String.format runs only
     * for a non-null message with at least one argument, so a message containing % and no
     * arguments is logged verbatim. Priorities outside the five handled cases, such as ASSERT, are
     * dropped silently.
     */
    public static void printLog(int pri, String tag, Throwable throwable, String msg, Object... args) {
        if (msg != null && args != null && args.length > 0) {
            msg = String.format(msg, args);
        }
        switch (pri) {
            case android.util.Log.ERROR:
                if (throwable != null) {
                    com.xiaomi.dist.utils.Log.e(tag, msg, throwable);
                } else {
                    com.xiaomi.dist.utils.Log.e(tag, msg);
                }
                break;
            case android.util.Log.INFO:
                if (throwable != null) {
                    com.xiaomi.dist.utils.Log.i(tag, msg, throwable);
                } else {
                    com.xiaomi.dist.utils.Log.i(tag, msg);
                }
                break;
            case android.util.Log.DEBUG:
                if (throwable != null) {
                    com.xiaomi.dist.utils.Log.d(tag, msg, throwable);
                } else {
                    com.xiaomi.dist.utils.Log.d(tag, msg);
                }
                break;
            case android.util.Log.VERBOSE:
                if (throwable != null) {
                    com.xiaomi.dist.utils.Log.v(tag, msg, throwable);
                } else {
                    com.xiaomi.dist.utils.Log.v(tag, msg);
                }
                break;
            case android.util.Log.WARN:
                if (throwable != null) {
                    com.xiaomi.dist.utils.Log.w(tag, msg, throwable);
                } else {
                    com.xiaomi.dist.utils.Log.w(tag, msg);
                }
                break;
        }
    }

    public static void v(String tag, String msg) {
        printLog(android.util.Log.VERBOSE, TAG_SUB + tag, null, msg);
    }
}
