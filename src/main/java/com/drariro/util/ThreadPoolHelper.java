/*
 * Runs each Runnable on the platform's shared AsyncTask.THREAD_POOL_EXECUTOR, so these tasks
 * compete for threads with every other user of that executor.
 */
package com.drariro.util;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

public abstract class ThreadPoolHelper {

    private static final ThreadPoolExecutor executor = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;

    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
