/*
 * Static logging front end. Every public method funnels into logInternal with an Android priority
 * from 2 (verbose) to 6 (error). logInternal drops everything when logging is disabled and
 * prefixes the tag. Before LogManager2 is initialized it prints directly to logcat; after that it
 * hands the line to printToPrinters. There the config filters debug lines, may prepend thread name
 * and caller frames, and passes the text to each printer of the LogManager2 instance. The enabled
 * and debuggable switches are global static state.
 */
package com.miui.circulate.log;

import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public abstract class Logger2 {
    private static final String packagePrefix;
    private static boolean enabled = true;
    private static boolean debuggable;

    static {
        String className = Logger2.class.getName();
        // For this class the prefix is com.miui.circulate.log., which StackTraces uses to skip the
        // logger's own frames.
        packagePrefix = className.substring(0, className.lastIndexOf(".") + 1);
    }

    public static void verbose(String tag, String msg) {
        verbose(tag, false, msg);
    }

    public static void verbose(String tag, boolean isEncodeTagEnabled, String msg) {
        logInternal(2, tag, isEncodeTagEnabled, msg);
    }

    public static void debug(String tag, String msg) {
        debug(tag, false, msg);
    }

    public static void debug(String tag, boolean isEncodeTagEnabled, String msg) {
        logInternal(3, tag, isEncodeTagEnabled, msg);
    }

    public static void log(String tag, String msg) {
        info(tag, false, msg);
    }

    /**
     * These short aliases forward to the named methods with tag encoding off.
     */
    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void eThrowable(String tag, String msg, Throwable tr) {
        error(tag, msg, tr);
    }

    public static void wThrowable(String tag, String msg, Throwable tr) {
        warn(tag, msg, tr);
    }

    public static void warn(String tag, String msg, Throwable tr) {
        // The throwable's toString is appended with no separator and without its stack trace; for
        // example, failed plus java.io.IOException: x gives failedjava.io.IOException: x.
        logInternal(5, tag, false, tr != null ? msg + tr.toString() : msg);
    }

    /**
     * False drops every later log line; true (the default) lets them through again.
     */
    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    /**
     * True lets debug lines through even when the LogManager2 config has verbose output off.
     */
    public static void setDebuggable(boolean isDebuggable) {
        debuggable = isDebuggable;
    }

    public static void error(String tag, String msg) {
        logError(tag, false, msg, (Throwable) null);
    }

    public static void error(String tag, String msg, Throwable tr) {
        logError(tag, false, msg, tr);
    }

    public static void logError(String tag, boolean isEncodeTagEnabled, String msg, Throwable tr) {
        if (tr != null) {
            logInternal(6, tag, isEncodeTagEnabled, new StringBuilder(msg + tr.toString()).toString());
        } else {
            logInternal(6, tag, isEncodeTagEnabled, msg);
        }
    }

    private static String getTagPrefix() {
        // Before initialization the bare prefix is used, the same as LogConfig's default.
        if (!LogManager2.isInitialized()) {
            return "Cir_";
        }
        return LogManager2.getInstance().getConfig().getTagPrefix();
    }

    public static void info(String tag, String msg) {
        info(tag, false, msg);
    }


    public static void info(String tag, boolean isEncodeTagEnabled, String msg) {
        logInternal(4, tag, isEncodeTagEnabled, msg);
    }

    private static void logInternal(int priority, String tag, boolean isEncodeTagEnabled, String msg) {
        if (!enabled) {
            return;
        }
        // Without an instance there is no config, so nothing is filtered and there are no
        // printers: the line goes straight to logcat.
        if (!LogManager2.isInitialized()) {
            Log.println(priority, resolveTag(tag), msg);
            return;
        }
        printToPrinters(LogManager2.getInstance().getConfig(), priority, resolveTag(tag), isEncodeTagEnabled, msg);
    }

    private static void printToPrinters(LogConfig config, int priority, String tag, boolean isLogPrinterEnabled, String msg) {
        if (!config.isEnabled()) {
            return;
        }
        // Only priority 3 (debug) is gated here; verbose lines at priority 2 pass through whatever
        // isVerboseEnabled returns.
        if (priority == 3 && !config.isVerboseEnabled() && !debuggable) {
            return;
        }

        StringBuilder logMessageBuilder = new StringBuilder();
        if (config.isThreadInfoEnabled()) {
            logMessageBuilder.append(LogConfig.threadFormatter.format(Thread.currentThread()));
            logMessageBuilder.append("|");
        }

        // Frames come from a fresh Throwable, so they show the call path into the logger. The
        // config built by LogManager2 returns 0, so this step is skipped for it.
        if (config.getStackDepth() > 0) {
            logMessageBuilder.append(LogConfig.stackFormatter.format(StackTraces.getCallerFrames(
                    new Throwable().getStackTrace(), packagePrefix, config.getStackDepth())));
            logMessageBuilder.append("\n");
        }
        logMessageBuilder.append(msg);

        List<LogPrinter> printers = LogManager2.getInstance().getPrinters();
        List<LogPrinter> finalPrinterList = printers;
        // A null or empty list falls back to the config's default printers, so the line still
        // reaches logcat.
        if (printers == null || printers.isEmpty()) {
            finalPrinterList = Arrays.asList(config.getDefaultPrinters());
        }

        for (LogPrinter printer : finalPrinterList) {
            // Each printer's failure is caught on its own, so the remaining printers still receive
            // the line.
            try {
                printer.print(config, priority, tag, isLogPrinterEnabled, logMessageBuilder.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static String resolveTag(String tag) {
        // A tag equal to the prefix is kept as is, and any other tag gets the prefix added, even
        // one that already starts with it. With prefix Cir_, the tag Net becomes Cir_Net and
        // Cir_Net becomes Cir_Cir_Net.
        if (TextUtils.equals(getTagPrefix(), tag)) {
            return tag;
        }
        return getTagPrefix() + tag;
    }


    public static void warn(String tag, String msg) {
        warn(tag, false, msg);
    }

    public static void warn(String tag, boolean isEncodeTagEnabled, String msg) {
        logInternal(5, tag, isEncodeTagEnabled, msg);
    }
}
