/*
 * Hands out one shared ExecutorService per pool type. Each pool is built lazily by a
 * SingleInstanceProvider on the first request, so every caller that asks for the same type gets
 * the same pool.
 */
package com.xiaomi.dist.data.communicate;

import androidx.annotation.NonNull;

import com.xiaomi.dist.data.util.Log;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

public final class SyncTaskManager {
    public static final int NOT_LIMITED_POOL_TYPE = 1;

    public static final int HAS_LIMITED_POOL_TYPE = 2;

    public static final int HAS_LIMITED_POOL_LONG_QUEUE_TYPE = 3;

    private static final String TAG = "SyncTaskManager";

    @NonNull
    public static ExecutorService createTaskExecutorFactory(int type) {
        switch (type) {
            case NOT_LIMITED_POOL_TYPE:
                return sTaskNotLimitedProvider.provide();
            case HAS_LIMITED_POOL_TYPE:
                return STaskLimitedProvider.provide();
            case HAS_LIMITED_POOL_LONG_QUEUE_TYPE:
                return STaskLimitedLongQueueProvider.provide();
            default:
                Log.e(TAG, "createTaskExecutorFactory not support taskType : " + type);
                return STaskLimitedProvider.provide();
        }
    }

    /**
     * This pool has no core threads and uses a SynchronousQueue. Each task goes straight to an
     * idle thread or to a new one, with no upper bound, and a thread idle for 60 seconds exits.
     */
    private static final ITaskProvider<ExecutorService> sTaskNotLimitedProvider =
            new SingleInstanceProvider<>(() -> new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                    60L, TimeUnit.SECONDS,
                    new SynchronousQueue()));

    /**
     * One core thread, growing up to the processor count. Extra threads start only once 10 tasks
     * are queued, and under the default policy a task that arrives when all threads are busy and
     * the queue is full is rejected with RejectedExecutionException.
     */
    private static final ITaskProvider<ExecutorService> STaskLimitedProvider =
            new SingleInstanceProvider<>(() -> new ThreadPoolExecutor(1, Runtime.getRuntime().availableProcessors(),
                    60L, TimeUnit.SECONDS,
                    new ArrayBlockingQueue(10)));

    /**
     * Same as the limited pool but with a 256-slot queue, so more work waits before extra threads
     * start or tasks are rejected.
     */
    private static final ITaskProvider<ExecutorService> STaskLimitedLongQueueProvider =
            new SingleInstanceProvider<>(() -> new ThreadPoolExecutor(1, Runtime.getRuntime().availableProcessors(),
                    60L, TimeUnit.SECONDS,
                    new ArrayBlockingQueue(256)));

    private interface ITaskProvider<T> {
        /**
         * provide an instance
         *
         * @return the instance
         */
        T provide();
    }

    private static class SingleInstanceProvider<T> implements ITaskProvider<T>  {
        @NonNull
        private final Supplier<T> mSupplier;

        private volatile T inst = null;

        SingleInstanceProvider(@NonNull Supplier<T> supplier) {
            this.mSupplier = supplier;
        }

        /**
         * Uses double-checked locking. The volatile field lets the fast path skip the lock once
         * the instance is built, and the second check inside the lock keeps two racing callers
         * from both running the supplier.
         */
        @Override
        public T provide() {
            if (inst != null) {
                return inst;
            }
            synchronized (this) {
                if (inst == null) {
                    inst = mSupplier.get();
                }
            }
            return inst;
        }
    }
}
