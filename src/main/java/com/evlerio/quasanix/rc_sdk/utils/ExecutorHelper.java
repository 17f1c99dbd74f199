/*
 * Runs tasks on one shared cached thread pool, which creates threads on demand and reuses idle
 * ones.
 */
package com.evlerio.quasanix.rc_sdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorHelper {

    private static final ExecutorService CACHE_THREAD_POOL = Executors.newCachedThreadPool();

    public static void runInBackground(Runnable runnable) {
        CACHE_THREAD_POOL.submit(runnable);
    }

}
