/*
 * Shares one thread pool across callers: execute hands tasks to it unless it has been shut down,
 * and getExecutor exposes the same instance.
 */
package session;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ThreadPoolUtil {

    private static final ThreadFactory threadFactory =
            new ThreadFactory() {
                private final AtomicInteger threadCounter = new AtomicInteger();

                @Override
                public Thread newThread(Runnable r) {
                    return new Thread(r, "cir_thread" + threadCounter.getAndIncrement());
                }
            };
    // 获取核心数
    private static final int poolSize = Runtime.getRuntime().availableProcessors() * 2 + 1;
    /**
     * Holds no tasks, so each submission takes an idle thread or starts a new one, up to
     * Integer.MAX_VALUE threads.
     */
    private static final BlockingQueue workQueue = new SynchronousQueue();
    /**
     * Core size is twice the processor count plus one, so 9 with 4 processors; threads beyond that
     * end after 3000 ms idle.
     */
    private static final ExecutorService executor =
            new ThreadPoolExecutor(
                    poolSize, Integer.MAX_VALUE, 3000, TimeUnit.MILLISECONDS, workQueue);

    public static void execute(Runnable command) {
        // After a shutdown through getExecutor, commands are dropped without error.
        if (!executor.isShutdown()) {
            executor.execute(command);
        }
    }

    public static ExecutorService getExecutor() {
        return executor;
    }
}
