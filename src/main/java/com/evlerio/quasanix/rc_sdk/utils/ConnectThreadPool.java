/*
 * Holds one process-wide thread pool: create builds it once from the given sizes and thread-name
 * prefix, and getInstance hands it out after logging its counters. The queue is a
 * SynchronousQueue, so a submitted task goes straight to an idle or new thread rather than waiting
 * in line. Once maxPoolSize threads are busy, further submissions are rejected by the executor's
 * default policy. create must run before any getInstance call.
 */
package com.evlerio.quasanix.rc_sdk.utils;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ConnectThreadPool extends ThreadPoolExecutor {

    private static final String TAG = "ConnectThreadPool";

    /**
     * Volatile so the unlocked reads in create and getInstance see a fully built pool.
     */
    private static volatile ConnectThreadPool instance;

    private ConnectThreadPool(int corePoolSize, int maxPoolSize, long keepAliveTime, TimeUnit timeUnit, String threadPrefix) {
        super(corePoolSize, maxPoolSize, keepAliveTime, timeUnit,
                new SynchronousQueue<Runnable>(), new PoolThreadFactory(threadPrefix));
    }

    private static class PoolThreadFactory implements ThreadFactory {

        private final String prefix;

        public PoolThreadFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            LogUtils.info(TAG, "new thread " + runnable);
            return new InnerThread(prefix, runnable);
        }
    }

    /**
     * Only the first call has an effect; later calls with other sizes or prefix leave the existing
     * pool unchanged. The second null check inside the lock stops two racing first calls from
     * building two pools.
     */
    public static void create(int corePoolSize, int maxPoolSize, long keepAliveTime, TimeUnit timeUnit, String threadPrefix) {
        if (instance == null) {
            synchronized (ConnectThreadPool.class) {
                if (instance == null) {
                    instance = new ConnectThreadPool(corePoolSize, maxPoolSize, keepAliveTime, timeUnit, threadPrefix);
                }
            }
        }
    }

    public static ConnectThreadPool getInstance() {
        if (instance == null) {
            // Thrown on any call made before create.
            throw new IllegalStateException("must invoke create method create instance");
        }
        LogUtils.info(TAG, " max:" + instance.getMaximumPoolSize() + " core:" + instance.getCorePoolSize() +" pool threads:" +instance.getPoolSize()+ " active threads:" + instance.getActiveCount() + " complete  task:" + instance.getCompletedTaskCount() + " wait task:" + instance.getTaskCount());
        return instance;
    }

    private static class InnerThread extends Thread {

        InnerThread(String threadPrefix, Runnable runnable) {
            super(runnable);
            // The name is the prefix plus the thread id, e.g. prefix "conn" and id 42 give
            // "conn-42".
            String name = threadPrefix + "-"+ this.getId();
            setName(name);
            LogUtils.info(TAG, "InnerThread name:" + name);
        }

        @Override
        public void run() {
            super.run();
        }
    }
}
