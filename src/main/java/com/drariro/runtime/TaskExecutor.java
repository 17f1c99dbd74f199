/*
 * Runs runnables on one shared thread pool and ignores null ones.
 */
package com.drariro.runtime;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class TaskExecutor {

    /**
     * Three core threads; more, up to six, start only once the 128-slot queue is full and stop
     * after 5 s idle. On overflow the oldest queued task is discarded.
     */
    private static final Executor EXECUTOR = new ThreadPoolExecutor(
            3,
            6,
            5L,
            TimeUnit.SECONDS,
            new ArrayBlockingQueue<>(128, true),
            new ThreadPoolExecutor.DiscardOldestPolicy());

    public static void execute(Runnable runnable) {
        if (runnable != null) {
            EXECUTOR.execute(runnable);
        }
    }

}
