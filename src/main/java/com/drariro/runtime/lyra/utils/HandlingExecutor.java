/*
 * Hands out named executors and runs throwing tasks on them with logging. Both factory methods
 * share one name-keyed cache. The first call for a name therefore decides the executor type, and
 * any later call with that name, through either method, returns the same instance. Threads are
 * named from the executor name plus a per-factory counter, and post logs any Exception a task
 * throws instead of letting it reach the pool.
 */
package com.drariro.runtime.lyra.utils;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Util to create a new thread executor
 */
public class HandlingExecutor {

    private static final String TAG = "HandlingExecutor";

    /**
     * Key is the executor name, value is the service
     */
    private static final Map<String, ExecutorService> sExecutorMap = new ConcurrentHashMap<>();

    /**
     * This method is static synchronized, like newSingleThreadExecutor, so both lock the class and
     * their check-then-put on the cache cannot interleave.
     */
    public static synchronized ExecutorService newCachedThreadPool(@NonNull final String name) {
        if (sExecutorMap.containsKey(name)) {
            return sExecutorMap.get(name);
        }
        ExecutorService service =
                Executors.newCachedThreadPool(newFactory(name));
        sExecutorMap.put(name, service);
        return service;
    }

    public static ThreadFactory newFactory(final String name) {
        return new ThreadFactory() {
            // Each factory starts its own counter at 1. For the name "io", threads become
            // new_drariro_rt_io_1, new_drariro_rt_io_2 and so on, and two factories built for one
            // name repeat these names.
            private final AtomicInteger mNumber = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                int number = mNumber.getAndIncrement();
                String threadName = "new_drariro_rt_" + name + "_" + number;
                Log.i(TAG, "name=" + threadName + ", total=" + Thread.activeCount());
                return new Thread(r, threadName);
            }
        };
    }

    /**
     * @param name the name of executor
     * @return the cached executor for this name, or a newly created one
     */
    public static synchronized ExecutorService newSingleThreadExecutor(@NonNull final String name) {
        if (sExecutorMap.containsKey(name)) {
            return sExecutorMap.get(name);
        }
        ExecutorService service =
                Executors.newSingleThreadExecutor(newFactory(name));
        sExecutorMap.put(name, service);
        return service;
    }

    public static void post(@NonNull final String tag,
                             @NonNull final ThrowableRunnable runnable, @NonNull ExecutorService executorService) {
        // Only Exception is caught, so an Error thrown by the task still propagates to the worker
        // thread.
        executorService.execute(()->{
            try {
                runnable.run();
            } catch (Exception e) {
                Log.e(tag, e.getMessage(), e);
            }
        });
    }
}
