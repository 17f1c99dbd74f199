/*
 * Static wrappers over android.util.Log. The remote variants also log at info level locally and
 * pass the tag, text and level to the ExLogger singleton. logRemote uses level 0. The one-argument
 * forms use the fixed tag "ML::Log".
 */
package com.drariro.util;

import android.util.Log;

import app.logging.ExLogger;

public abstract class DrariRoLog {
    public static void logDebug(String tag, String log) {
        Log.d(tag, log);
    }

    public static void logError(String log) {
        logErrorWithTag("ML::Log", log);
    }

    public static void logErrorWithTag(String tag, String log) {
        Log.e(tag, log);
    }

    public static void logErrorWithThrowable(String tag, String log, Throwable th) {
        Log.e(tag, log, th);
    }

    public static void logRemote(String tag, String log) {
        logRemoteWithLevel(tag, log, 0);
    }

    public static void logRemoteWithLevel(String tag, String log, int level) {
        Log.i(tag, log);
        ExLogger.getInstance().log(tag, log, level);
    }

    public static void logInfo(String log) {
        logInfoWithTag("ML::Log", log);
    }

    public static void logInfoWithTag(String tag, String log) {
        Log.i(tag, log);
    }

    /**
     * localLog goes only to logcat and remoteLog only to ExLogger, so the two records can differ.
     */
    public static void logInfoRemote(String tag, String localLog, String remoteLog, int level) {
        Log.i(tag, localLog);
        ExLogger.getInstance().log(tag, remoteLog, level);
    }

    public static void logVerbose(String tag, String log) {
        Log.v(tag, log);
    }

    public static void logWarn(String tag, String log) {
        Log.w(tag, log);
    }
}
