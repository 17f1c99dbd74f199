/*
 * Singleton ILogger that formats messages with String.format and writes them to android.util.Log
 * under a tag prefixed with the process name. The static level helpers pass through print, which
 * filters the lower levels through isLoggable and then reaches write through the instance's log
 * method. The prefix is computed once in the static initializer.
 */
package com.drariro.base.utils;

import android.util.Log;

import com.drariro.base.itf.ILogger;

import java.util.Objects;

public final class Logger2 implements ILogger {
    private static final Logger2 INSTANCE = new Logger2();
    /**
     * Prefix tells processes apart, e.g. "com.app:new_drariro:Tag". Without a process name it is
     * "new_drariro:".
     */
    private static final String tagPrefix;

    static {
        // Evaluated once when the class loads, so the prefix stays fixed for the life of the
        // process.
        String prefixProcess = AndroidContextUtil.getProcessName("");
        tagPrefix = prefixProcess != null ? prefixProcess + ":" + "new_drariro" + ":" : "new_drariro" + ":";
    }

    private Logger2() {
    }

    public static void debug(String tag, String format, Object... argso) {
        print(DEBUG, tag, null, format, argso);
    }

    public static void error(String tag, String format, Object... args) {
        print(ERROR, tag, null, format, args);
    }

    public static void errorWithCause(String tag, Throwable e, String format, Object... args) {
        print(ERROR, tag, e, format, args);
    }

    public static Logger2 getInstance() {
        return INSTANCE;
    }

    /**
     * The level check comes before formatting, so suppressed calls skip the String.format cost; a
     * null format throws NullPointerException.
     */
    private static void print(int level, String tag, Throwable throwable, String format, Object... args) {
        if (!isLoggable(level)) {
            return;
        }
        // For example, error("Net", "code %d", 5) logs "code 5" under the tag
        // "<process>:new_drariro:Net".
        Logger2.getInstance().log(level, tag, String.format(Objects.requireNonNull(format), args), throwable);
    }

    public static void info(String tag, String format, Object... args) {
        print(INFO, tag, null, format, args);
    }

    /**
     * INFO and above always pass. DEBUG and VERBOSE need log.tag.drariro_logger enabled, e.g. set
     * to VERBOSE.
     */
    private static boolean isLoggable(int logLvl) {
        return logLvl >= INFO || Log.isLoggable("drariro_logger", logLvl);
    }

    private void write(int level, String tag, String message, Throwable throwable) {
        // The prefix is added here rather than in print, so direct ILogger.log calls are prefixed
        // too.
        tag = tagPrefix + tag;

        switch (level) {
            case INFO:
                Log.i(tag, message, throwable);
                break;
            case DEBUG:
                Log.d(tag, message, throwable);
                break;
            case ERROR:
                Log.e(tag, message, throwable);
                break;
            case WARN:
                Log.w(tag, message, throwable);
                break;
            case VERBOSE:
                Log.v(tag, message, throwable);
            // A level outside 2 to 6 matches no case and produces no output.
            default:
                break;
        }
    }

    public static void verbose(String tag, String format, Object... args) {
        print(VERBOSE, tag, null, format, args);
    }

    public static void warn(String tag, String format, Object... args) {
        print(WARN, tag, null, format, args);
    }

    public static void warnWithCause(String tag, Throwable e, String format, Object... args) {
        print(WARN, tag, e, format, args);
    }

    @Override
    public void log(int level, String tag, String message, Throwable throwable) {
        write(level, tag, message, throwable);
    }
}
