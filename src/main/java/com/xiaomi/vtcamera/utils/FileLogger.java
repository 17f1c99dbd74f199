/*
 * Writes log lines through an externally set Log.Facade on one low-priority background thread, so
 * callers never wait on log output. Each public method drops the message while facade is null or
 * the text is empty. It then captures the caller's thread id and queues a task that formats the
 * prefix and calls the matching facade level. The throwable variants fall back to the throwable's
 * message when no text is given. With a single worker and an unbounded queue, entries are written
 * in the order they were submitted.
 */
package com.xiaomi.vtcamera.utils;

import android.os.Process;
import android.text.TextUtils;

import com.xiaomi.vtcamera.MessageBuilder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import miuix.util.Log;

public class FileLogger {

    /**
     * One core and one max thread with an unbounded LinkedBlockingQueue: tasks queue rather than
     * spawn threads, and the rejection handler is reached only after the executor is shut down,
     * where rejected tasks are logged and dropped.
     */
    public static final ThreadPoolExecutor logExecutor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(), r -> {
                Thread t = new Thread(r, "file-logger");
                t.setPriority(Thread.MIN_PRIORITY);
                return t;
            }, (r, executor) -> VcsLog.error("FileLogger", "rejectedExecution " + r));

    /**
     * Stays null until assigned elsewhere; until then every log call returns without queuing
     * anything. It is read again when each queued task runs.
     */
    public static Log.Facade facade;
    /**
     * Holds "[" followed by the process id and "-", computed once when the class loads.
     */
    public static final String processPrefix = MessageBuilder.newBuilder("[").append(Process.myPid()).append("-")
            .toString();

    private static String formatLogPrefix(String tag, int tid) {
        // Example: pid 1234, tid 5678 and tag "Cam" give "[1234-5678] - Cam".
        return processPrefix + tid + "] - " + tag;
    }

    private static String messageOrError(String msg, Throwable t) {
        return TextUtils.isEmpty(msg) ? t.getMessage() : msg;
    }

    public static void debug(String tag, String msg) {
        if (isBlank(msg)) {
            return;
        }
        // The thread id is taken here, on the caller's thread, because inside the task it would be
        // the logger thread's id.
        final int tid = Process.myTid();
        // Outside debuggable builds, debug messages are written at info level instead.
        if (VcsLog.debuggable) {
            logExecutor.execute(() -> facade.debug(formatLogPrefix(tag, tid), msg));
        } else {
            logExecutor.execute(() -> facade.info(formatLogPrefix(tag, tid), msg));
        }
    }

    public static void debugWithThrowable(String tag, String msg, Throwable t) {
        // A throwable alone is enough to continue; its message replaces the empty text below.
        if (isUnavailable(msg, t)) {
            return;
        }
        msg = messageOrError(msg, t);
        // If both the text and the throwable's message are empty, nothing is logged.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        final String finalMsg = msg;
        final int tid = Process.myTid();
        if (VcsLog.debuggable) {
            logExecutor.execute(() -> facade.debug(formatLogPrefix(tag, tid), finalMsg, t));
        } else {
            logExecutor.execute(() -> facade.info(formatLogPrefix(tag, tid), finalMsg, t));
        }
    }

    private static boolean isBlank(String msg) {
        return facade == null || TextUtils.isEmpty(msg);
    }

    public static void error(String tag, String msg) {
        if (isBlank(msg)) {
            return;
        }
        final int tid = Process.myTid();
        logExecutor.execute(() -> facade.error(formatLogPrefix(tag, tid), msg));
    }

    public static void errorWithThrowable(String tag, String msg, Throwable t) {
        if (isUnavailable(msg, t)) {
            return;
        }
        msg = messageOrError(msg, t);
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        final String finalMsg = msg;
        final int tid = Process.myTid();
        logExecutor.execute(() -> facade.error(formatLogPrefix(tag, tid), finalMsg, t));
    }

    private static boolean isUnavailable(String msg, Throwable t) {
        // && binds tighter than ||, so this is true when the facade is null, or when the text is
        // empty and there is no throwable.
        return facade == null || TextUtils.isEmpty(msg) && t == null;
    }

    public static void info(String tag, String msg) {
        if (isBlank(msg)) {
            return;
        }
        final int tid = Process.myTid();
        logExecutor.execute(() -> facade.info(formatLogPrefix(tag, tid), msg));
    }

    public static void warnWithThrowable(String tag, String msg, Throwable t) {
        if (isUnavailable(msg, t)) {
            return;
        }
        msg = messageOrError(msg, t);
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        final String finalMsg = msg;
        final int tid = Process.myTid();
        logExecutor.execute(() -> facade.warn(formatLogPrefix(tag, tid), finalMsg, t));
    }

    public static void verbose(String tag, String msg) {
        if (isBlank(msg)) {
            return;
        }
        final int tid = Process.myTid();
        logExecutor.execute(() -> facade.verbose(formatLogPrefix(tag, tid), msg));
    }

    public static void warn(String tag, String msg) {
        if (isBlank(msg)) {
            return;
        }
        final int tid = Process.myTid();
        logExecutor.execute(() -> facade.warn(formatLogPrefix(tag, tid), msg));
    }

}
