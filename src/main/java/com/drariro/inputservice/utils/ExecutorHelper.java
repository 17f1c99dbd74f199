package com.drariro.inputservice.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Background work of the input service.
 */
public final class ExecutorHelper {

    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
    private static final ScheduledExecutorService sWatchdog = Executors.newSingleThreadScheduledExecutor();

    /**
     * A task that is interrupted when it runs longer than getTimeout() seconds.
     */
    public interface TimeoutTask extends Runnable {
        long getTimeout();
    }

    public interface TaskHolder<T> {
        void onRun(T t);
    }

    public interface TaskHolderEx<T> {
        void onRun(T t) throws Exception;
    }

    /** Work that may throw; its runner catches. */
    public interface Task {
        void run() throws Exception;
    }

    public static void post(Runnable task) {
        sExecutor.execute(task);
    }

    public static void post(TimeoutTask task) {
        Future<?> future = sExecutor.submit(task);
        sWatchdog.schedule(() -> future.cancel(true), task.getTimeout(), TimeUnit.SECONDS);
    }

    private ExecutorHelper() {
    }
}
