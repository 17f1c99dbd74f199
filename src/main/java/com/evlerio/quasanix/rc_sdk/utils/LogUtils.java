/*
 * Wraps android.util.Log behind one switch. d, e, i, w, debug, error, info, verbose and traceInfo
 * write only while the switch is on. forceDebug, forceError, forceInfo and printInfo write every
 * time. The switch is a plain static field with no synchronization, and only setLevel changes it.
 */
package com.evlerio.quasanix.rc_sdk.utils;

import android.util.Log;

public abstract class LogUtils {

    /**
     * Android's DEBUG priority, which setLevel compares against. VERBOSE is lower, so it also
     * turns logging on; INFO or higher turns it off.
     */
    public static final int DEBUG = Log.DEBUG;

    /**
     * Starts false, so the gated methods log nothing until setLevel turns them on.
     */
    private static boolean enabled;

    /**
     * DEBUG or a lower level turns the gated methods on; a higher one turns them off.
     */
    public static void setLevel(int level) {
        enabled = level <= DEBUG;
    }

    /**
     * The short names forward to the long-named methods, so they share the same gate.
     */
    public static void d(String tag, String info) {
        debug(tag, info);
    }

    public static void e(String tag, String info) {
        error(tag, info);
    }

    public static void i(String tag, String info) {
        info(tag, info);
    }

    public static void w(String tag, String info) {
        if (enabled) {
            Log.w(tag, info);
        }
    }

    public static void debug(String tag, String info) {
        if (enabled) {
            Log.d(tag, info);
        }
    }

    public static void error(String tag, String info) {
        if (enabled) {
            Log.e(tag, info);
        }
    }

    /**
     * Bypasses the switch.
     */
    public static void forceDebug(String tag, String info) {
        Log.d(tag, info);
    }

    public static void forceError(String tag, String info) {
        Log.e(tag, info);
    }

    public static void printInfo(String tag, String info) {
        Log.i(tag, info);
    }

    public static void forceInfo(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String info) {
        if (enabled) {
            Log.i(tag, info);
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void verbose(String tag, String info) {
        if (enabled) {
            Log.v(tag, info);
        }
    }

    public static void traceInfo(String tag, String info) {
        if (enabled) {
            Log.i(tag, info);
        }
    }


}
