/*
 * Runs tasks on AsyncTask's shared thread pool alongside other AsyncTask work. remove only drops a
 * task that is still queued and has not started.
 */
package com.drariro.util;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

public class ThreadPool {
    private static final ThreadPoolExecutor sExecutor = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;

    private ThreadPool() throws IllegalAccessException {
        throw new IllegalAccessException("can not construct");
    }

    public static void execute(Runnable task) {
        sExecutor.execute(task);
    }

    public static void remove(Runnable task) {
        sExecutor.remove(task);
    }
}
