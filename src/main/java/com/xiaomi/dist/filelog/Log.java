package com.xiaomi.dist.filelog;

import android.app.Application;
import android.content.Context;

import java.util.Arrays;
import java.util.IllegalFormatException;

/**
 * Static logger. It always writes to logcat, and also to a persistent async file log after init is
 * called with isLog true.
 */
public class Log {
    public static final boolean IS_DEBUGGABLE = false;

    private static final String TAG = "FileLog";

    /**
     * Set before mLogger is assigned, so lines logged in between reach logcat only.
     */
    private static volatile boolean mInit;

    /**
     * Persistent file logger, set by init
     */
    private static miuix.util.Log.Facade mLogger;

    private Log() {
        // do nothing
    }

    /**
     * log prefix
     *
     * @param logLevel The log level
     * @param tag      module name
     * @return the tag prefixed with "dist:" and the last part of the process name
     */
    private static String convertTag(int logLevel, String tag) {
        String processName = Application.getProcessName();
        String processNameSimple = null;
        if (processName != null) {
            // Keeps the text after the last dot, e.g. process com.example.app and tag Net give
            // dist:app:Net. A name without dots is kept whole.
            processNameSimple = processName.substring(processName.lastIndexOf(".") + 1);
        }
        return "dist:"
                + (null != processNameSimple ? processNameSimple + ":" : "")
                + tag;
    }

    private static String formatMsg(String msg, Object... args) {
        String result;
        // With no args, msg is returned unformatted, so a literal % in it is never parsed.
        if (args == null || args.length == 0) {
            result = msg;
        } else {
            result = String.format(msg, args);
        }
        return result;
    }

    /**
     * Initialize the persistent logger
     *
     * @param context Context object
     * @param isLog   Whether local log files are saved
     */
    public static void init(Context context, boolean isLog) {
        // Returning before mInit is set lets a later call with isLog true still initialize.
        if (!isLog) {
            android.util.Log.v(TAG, "does not support persistent log");
            return;
        }

        // Only the first enabled init creates the file logger; every later call returns here.
        synchronized (Log.class) {
            if (mInit) {
                return;
            } else {
                mInit = true;
            }
        }

        mLogger = miuix.util.Log.getAsyncFileLogger(context);
    }

    /**
     * print debug log
     *
     * @param tag module
     * @param msg information
     */
    public static void d(String tag, String msg) {
        // The null is passed as the varargs array, so the message is logged unformatted.
        d(tag, msg, null);
    }

    /**
     * print error log
     *
     * @param tag module
     * @param msg information
     */
    public static void e(String tag, String msg) {
        // The cast selects the Throwable overload instead of the varargs one.
        e(tag, msg, (Throwable) null);
    }

    /**
     * print info log
     *
     * @param tag module
     * @param msg information
     */
    public static void i(String tag, String msg) {
        i(tag, msg, null);
    }

    /**
     * print warning log
     *
     * @param tag module
     * @param msg information
     */
    public static void w(String tag, String msg) {
        w(tag, msg, (Throwable) null);
    }

    private static void printDebug(String tag, String msg) {
        android.util.Log.d(convertTag(android.util.Log.DEBUG, tag), msg);

        if (mLogger != null) {
            // The file log is written at info level here, and the same holds for verbose lines.
            mLogger.info(convertTag(android.util.Log.INFO, tag), msg);
        }
    }

    /**
     * print error log
     *
     * @param tag       module
     * @param msg       information
     * @param throwable The cause of the log output or error
     */
    private static void printError(String tag, String msg, Throwable throwable) {
        String newTag = convertTag(android.util.Log.ERROR, tag);
        android.util.Log.e(newTag, msg, throwable);

        if (mLogger != null) {
            mLogger.error(newTag, msg, throwable);
        }
    }

    private static void printInfo(String tag, String msg) {
        String newTag = convertTag(android.util.Log.INFO, tag);
        android.util.Log.i(newTag, msg);

        if (mLogger != null) {
            mLogger.info(newTag, msg);
        }
    }

    private static void printVerbose(String tag, String msg) {
        String newTag = convertTag(android.util.Log.VERBOSE, tag);
        android.util.Log.v(newTag, msg);

        if (mLogger != null) {
            mLogger.info(convertTag(android.util.Log.INFO, tag), msg);
        }
    }

    /**
     * print warning log
     *
     * @param tag       module
     * @param msg       information
     * @param throwable The cause of the log output or error
     */
    private static void printWarn(String tag, String msg, Throwable throwable) {
        String newTag = convertTag(android.util.Log.WARN, tag);
        // getStackTraceString returns an empty string for null, so a warning without a throwable
        // ends with a bare newline.
        android.util.Log.w(newTag, msg + "\n" + android.util.Log.getStackTraceString(throwable));

        if (mLogger != null) {
            mLogger.warn(newTag, msg + "\n" + android.util.Log.getStackTraceString(throwable));
        }
    }

    /**
     * print debug log
     */
    public static void d(String tag, String msg, Object... args) {
        try {
            printDebug(tag, formatMsg(msg, args));
        } catch (IllegalFormatException e) {
            // On a bad format the raw message is logged with the args appended, e.g. "n=%d" with
            // "x" gives n=%d[x].
            printDebug(tag, msg + Arrays.toString(args));
        }
    }

    /**
     * print error log
     *
     * @param tag module
     * @param msg information
     */
    public static void e(String tag, String msg, Object... args) {
        // Resolves to the Throwable overload with a null throwable, and args is passed on as the
        // array.
        e(tag, null, msg, args);
    }

    /**
     * print info log
     */
    public static void i(String tag, String msg, Object... args) {
        try {
            printInfo(tag, formatMsg(msg, args));
        } catch (IllegalFormatException e) {
            printInfo(tag, msg + Arrays.toString(args));
        }
    }

    /**
     * print verbose log
     */
    public static void v(String tag, String msg, Object... args) {
        try {
            printVerbose(tag, formatMsg(msg, args));
        } catch (IllegalFormatException e) {
            printVerbose(tag, msg + Arrays.toString(args));
        }
    }

    /**
     * print Warning log
     *
     * @param tag       module name
     * @param throwable The cause of the log output or error
     */
    public static void w(String tag, Throwable throwable) {
        w(tag, null, throwable);
    }

    /**
     * Print error log
     *
     * @param tag       module name
     * @param msg       information
     * @param throwable The cause of the log output or error
     */
    public static void e(String tag, String msg, Throwable throwable) {
        printError(tag, msg, throwable);
    }

    /**
     * Print Waring log
     *
     * @param tag       module name
     * @param msg       information
     * @param throwable The cause of the log output or error
     */
    public static void w(String tag, String msg, Throwable throwable) {
        printWarn(tag, msg, throwable);
    }

    /**
     * Print error log
     *
     * @param tag       module name
     * @param throwable The cause of the log output or error
     * @param msg       information
     */
    public static void e(String tag, Throwable throwable, String msg, Object... args) {
        try {
            e(tag, formatMsg(msg, args), throwable);
        } catch (IllegalFormatException e) {
            e(tag, msg + Arrays.toString(args), throwable);
        }
    }

    /**
     * Print Warning log
     *
     * @param msg       information
     * @param tag       module name
     */
    public static void w(String tag, String msg, Object... args) {
        try {
            // The formatted text goes through the two-argument w, so no throwable is attached.
            w(tag, formatMsg(msg, args));
        } catch (IllegalFormatException e) {
            w(tag, msg + Arrays.toString(args));
        }
    }
}
