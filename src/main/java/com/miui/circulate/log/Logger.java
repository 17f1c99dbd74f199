/*
 * Static logging front end. Each level method ends in log(level, tag, showView, msg), which
 * prefixes the tag and then does one of two things. If no LogManager has been built, it writes
 * straight to logcat. Otherwise it applies the manager's config filters, adds optional thread and
 * stack info, and passes the line to each configured printer. The aliases debug, info, log, warn
 * and error map onto d, i, i, w and e.
 */
package com.miui.circulate.log;

import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class Logger {

    private static final String LOG_PACKAGE;

    static {
        String className = Logger.class.getName();
        // Keeps Logger's package name with its trailing dot, so stack frames from this package can
        // be recognized and dropped when traces are cropped.
        LOG_PACKAGE = className.substring(0, className.lastIndexOf(".") + 1);
    }

    public static void v(String tag, String msg) {
        log(Log.VERBOSE, tag, false, msg);
    }

    public static void d(String tag, String msg) {
        d(tag, false, msg);
    }

    public static void d(String tag, boolean showView, String msg) {
        log(Log.DEBUG, tag, showView, msg);
    }

    public static void i(String tag, String msg) {
        i(tag, false, msg);
    }

    public static void i(String tag, boolean showView, String msg) {
        log(Log.INFO, tag, showView, msg);
    }

    public static void w(String tag, String msg) {
        w(tag, false, msg);
    }

    public static void w(String tag, boolean showView, String msg) {
        log(Log.WARN, tag, showView, msg);
    }

    public static void e(String tag, String msg) {
        e(tag, false, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        e(tag, false, msg, tr);
    }

    public static void e(String tag, boolean showView, String msg, Throwable tr) {
        // The throwable's toString() is appended directly after msg; its stack trace is not
        // included.
        log(Log.ERROR, tag, showView, tr != null ? msg + tr.toString() : msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void log(String tag, String msg) {
        i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    public static void a(String tag, String msg) {
        log(Log.ASSERT, tag, false, msg);
    }

    private static void log(int level, String tag, boolean showView, String msg) {
        if (!LogManager.isAvailable()) {
            Log.println(level, resetTag(tag), msg);
        } else {
            log(LogManager.getInstance().getConfig(), level, resetTag(tag), showView, msg);
        }
    }

    private static void log(LogConfig config, int level, String tag, boolean showView, String message) {

        if (!config.isEnabled()) {
            return;
        }

        // Only DEBUG is dropped when verbose output is off; VERBOSE, INFO and higher levels pass
        // this check.
        if (level == Log.DEBUG && !config.isVerboseEnabled()) {
            return;
        }

        StringBuilder builder = new StringBuilder();

        if (config.isThreadInfoEnabled()) {
            String threadInfo = LogConfig.threadFormatter.format(Thread.currentThread());
            builder.append(threadInfo).append("|");
        }

        // Stack info is gathered only for a positive depth; the config built by LogManager returns
        // 0, so this block is skipped there.
        if (config.getStackDepth() > 0) {
            String stackTrackInfo = LogConfig.stackFormatter.format(
                    StackTrackUtil.getCropRealStackTrack(new Throwable().getStackTrace(), LOG_PACKAGE, config.getStackDepth()));
            builder.append(stackTrackInfo).append("\n");
        }

        builder.append(message);
        List<LogPrinter> printerList = LogManager.getInstance().getPrinters();

        // A null or empty printer list falls back to the config's default printers; each printer's
        // exceptions are caught so one failing printer does not stop the rest.
        for (LogPrinter printer : printerList == null || printerList.isEmpty() ? Arrays.asList(config.getDefaultPrinters()) : printerList) {
            try {
                printer.print(config, level, tag, showView, builder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static String getDefaultTag() {
        if (!LogManager.isAvailable()) {
            return "Cir_";
        }
        return LogManager.getInstance().getConfig().getTagPrefix();
    }

    private static String resetTag(String simpleTag) {
        // A tag equal to the prefix is kept as is; otherwise it is prefixed, so "Foo" becomes
        // "Cir_Foo" before LogManager is built.
        if (TextUtils.equals(getDefaultTag(), simpleTag)) {
            return simpleTag;
        }
        return getDefaultTag() + simpleTag;
    }
}
