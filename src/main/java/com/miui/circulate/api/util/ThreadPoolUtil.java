/*
 * Shares one process-wide ThreadPoolExecutor that callers reach through execute, submit or
 * getThreadPoolExecutor. Once shutdownNow runs, execute and submit drop new tasks without running
 * them.
 */
package com.miui.circulate.api.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolUtil {
    /**
     * Twice the processor count plus one, so an 8-core device keeps 17 core threads.
     */
    private static final int CORE_POOL_SIZE = Runtime.getRuntime().availableProcessors() * 2 + 1;

    private static final int MAX_POOL_SIZE = Integer.MAX_VALUE;

    /**
     * Milliseconds that threads beyond the core count may sit idle before they exit.
     */
    private static final int KEEP_ALIVE_TIME = 3000;

    /**
     * A SynchronousQueue holds nothing, so each task goes straight to an idle thread or a new
     * thread is started, up to MAX_POOL_SIZE.
     */
    private static final BlockingQueue<Runnable> workQueue = new SynchronousQueue<>();


    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger integer = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "cir_thread" + integer.getAndIncrement());
        }
    };

    private static final ExecutorService threadPool;
    static {

        threadPool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
                KEEP_ALIVE_TIME, TimeUnit.MILLISECONDS,
                workQueue);
    }

    public static ExecutorService getThreadPoolExecutor() {
        return threadPool;
    }

    public static void execute(Runnable runnable) {
        if (!threadPool.isShutdown()) {
            threadPool.execute(runnable);
        }
    }

    public static void submit(Runnable runnable) {
        if (!threadPool.isShutdown()) {
            // The returned Future is dropped, so an exception thrown by the task stays inside it
            // and is never reported here.
            threadPool.submit(runnable);
        }
    }

    public static void shutdownNow() {
        // The pool is static, so after this call no task can run through this class again in the
        // process.
        threadPool.shutdownNow();
    }

    static class CirRejectedExecutionHandler implements RejectedExecutionHandler {

        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            new Thread(r, "extra_cir_thread").start();
        }
    }
}
