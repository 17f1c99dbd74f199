package com.miui.circulate.world.utils;

import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ThreadPoolUtils {

    /**
     * A cached pool makes threads on demand with no upper bound and reuses idle ones.
     */
    private static final Executor ASYNC_TASK_EXECUTOR =
            newNamedCachedThreadPool("AsyncTask");

    public static void execute(Runnable runnable) {
        ASYNC_TASK_EXECUTOR.execute(runnable);
    }

    public static ExecutorService newNamedCachedThreadPool(String name) {
        return Executors.newCachedThreadPool(createThreadFactory(name));
    }

    private static ThreadFactory createThreadFactory(String threadPoolName) {
        return createPrioritizedThreadFactory(threadPoolName, 5);
    }

    private static ThreadFactory createPrioritizedThreadFactory(String threadPoolName, final int threadPriority) {
        return new ThreadFactory() {
            private final AtomicInteger threadNumber = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable runnable) {
                int number = this.threadNumber.getAndIncrement();
                // Numbers start at 1 and are never reused, giving "mt_AsyncTask_1",
                // "mt_AsyncTask_2" and so on.
                String name = "mt_" + threadPoolName + '_' + number;
                Log.i("AsyncTaskExecutor", "name=" + name + ", total=" + Thread.activeCount());
                // New threads join the thread group of whichever thread triggers their creation.
                Thread thread = new Thread(Thread.currentThread().getThreadGroup(), runnable, name);
                // 5 is Thread.NORM_PRIORITY, so the priority is set only for a different value.
                if (threadPriority != 5) {
                    thread.setPriority(threadPriority);
                }

                return thread;
            }
        };
    }
}
