package com.drariro.util;

/**
 * Short names for the DrariRoLog levels. f and p also forward to the remote log, at level 0 when
 * none is given.
 */
public abstract class Log {
    public static void v(String tag, String msg) {
        DrariRoLog.logVerbose(tag, msg);
    }

    public static void d(String tag, String msg) {
        DrariRoLog.logDebug(tag, msg);
    }

    public static void i(String msg) {
        DrariRoLog.logInfo(msg);
    }

    public static void i(String tag, String msg) {
        DrariRoLog.logInfoWithTag(tag, msg);
    }

    public static void w(String tag, String msg) {
        DrariRoLog.logWarn(tag, msg);
    }

    public static void e(String tag, String msg) {
        DrariRoLog.logErrorWithTag(tag, msg);
    }

    public static void e(String tag, String msg, Throwable th) {
        DrariRoLog.logErrorWithThrowable(tag, msg, th);
    }

    public static void f(String tag, String msg) {
        DrariRoLog.logRemote(tag, msg);
    }

    public static void f(String tag, String msg, int level) {
        DrariRoLog.logRemoteWithLevel(tag, msg, level);
    }

    public static void p(String tag, String localMsg, String remoteMsg, int level) {
        DrariRoLog.logInfoRemote(tag, localMsg, remoteMsg, level);
    }
}
