/*
 * Supplies named thread pools and one shared cached pool for background work and AsyncTasks. Each
 * pool's factory names its threads "mt_<tag>_<n>", with n counting from 1 per factory, and logs
 * each new thread.
 */
package com.miui.circulate.world.utils;

import android.os.AsyncTask;
import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

public class AsyncTaskExecutor {

    static final String TAG = "AsyncTaskExecutor";

    /**
     * Shared by execute and remove. The cached pool creates threads on demand and reuses idle
     * ones.
     */
    private static final Executor sAsyncTaskExecutor = newCachedThreadPool("AsyncTask");

    public static ExecutorService newSingleThreadExecutor(String tag) {
        return Executors.newSingleThreadExecutor(newFactory(tag));
    }

    public static ExecutorService newCachedThreadPool(String tag) {
        return Executors.newCachedThreadPool(newFactory(tag));
    }

    public static void execute(Runnable run){
        sAsyncTaskExecutor.execute(run);
    }

    public static void remove(Runnable run){
        // Only a task still waiting in the queue can be removed; a running task is unaffected.
        if (sAsyncTaskExecutor instanceof ThreadPoolExecutor) {
            ((ThreadPoolExecutor) sAsyncTaskExecutor).remove(run);
        }
    }

    public static <Params> void execute(AsyncTask<Params, ?, ?> asyncTask, Params... params) {
        // The shared pool is used instead of AsyncTask's default serial executor, so such tasks
        // may run concurrently.
        asyncTask.executeOnExecutor(sAsyncTaskExecutor, params);
    }

    private static ThreadFactory newFactory(String tag) {
        return newFactory(tag, Thread.NORM_PRIORITY);
    }

    private static ThreadFactory newFactory(final String tag, final int priority) {
        return new ThreadFactory() {
            private final AtomicInteger mNumber = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                int num = mNumber.getAndIncrement();
                String name = "mt_" + tag + "_" + num;
                Log.i(TAG, "name=" + name + ", total=" + Thread.activeCount());
                // New threads join the creating thread's group, and priority is changed only when
                // it differs from normal.
                Thread t = new Thread(Thread.currentThread().getThreadGroup(), r, name);
                if (priority != Thread.NORM_PRIORITY) {
                    t.setPriority(priority);
                }
                return t;
            }
        };
    }
}
