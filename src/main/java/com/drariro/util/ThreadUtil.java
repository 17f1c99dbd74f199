/*
 * Offers three ways to run work. A single background thread runs tasks one at a time in submission
 * order. A shared cached pool handles independent tasks. A Handler posts to the main looper.
 */
package com.drariro.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class ThreadUtil {

    private static volatile Executor singleExecutor = Executors.newSingleThreadExecutor();
    private static volatile Executor cachedExecutor;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void executeAsync(Runnable task) {
        getCachedExecutor().execute(task);
    }

    public static void postToMain(Runnable task) {
        mainHandler.post(task);
    }

    public static void executeSerial(Runnable task) {
        singleExecutor.execute(task);
    }

    /**
     * Double-checked locking: the volatile read skips the lock once the pool exists. The second
     * check inside the lock stops two first callers from creating two pools.
     */
    private static Executor getCachedExecutor() {
        if (cachedExecutor != null) {
            return cachedExecutor;
        }
        synchronized (ThreadUtil.class) {
            if (cachedExecutor == null) {
                cachedExecutor = Executors.newCachedThreadPool();
            }
            return cachedExecutor;
        }
    }
}
