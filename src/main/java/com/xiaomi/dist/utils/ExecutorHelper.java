/*
 * Runs callbacks on one shared thread pool of 2 to 5 threads with a bounded queue of 128. Each
 * post overload wraps the task in a Runnable, and for the ExceptionHandler variants it also routes
 * exceptions to the handler. A task whose getTimeout is positive becomes a TimeoutRunnable. Before
 * it runs, the pool records its worker thread and schedules a check on a separate single-thread
 * scheduler. If the task is still the one running on that thread when the check fires, the thread
 * is interrupted.
 */
package com.xiaomi.dist.utils;

import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/**
 * 执行助手类
 *
 */
@Deprecated
public final class ExecutorHelper {
    /**
     * Records the worker thread running each timed task, keyed by thread id. Its synchronized
     * hooks and the timeout check share one lock, so the map changes one step at a time.
     */
    private static final class TimeoutThreadPoolExecutor extends ThreadPoolExecutor {
        private static final class WorkerInfo {
            final Thread mThread;

            final Runnable mTask;

            final int mTid;

            public WorkerInfo(Thread thread, Runnable task, int tid) {
                this.mThread = thread;
                this.mTask = task;
                this.mTid = tid;
            }
        }

        private static final int SCHEDULED_THREAD_POOL_SIZE = 1;

        /**
         * Holds at most one entry per worker thread, for the task that thread is running now. A
         * plain HashMap works because every access happens inside a synchronized method.
         */
        private final Map<Integer, WorkerInfo> mWorkerInfoMap = new HashMap<>();

        /**
         * One thread runs every pending timeout check, so a slow check delays the ones after it.
         */
        private final ScheduledThreadPoolExecutor mExecutor = new ScheduledThreadPoolExecutor(
            SCHEDULED_THREAD_POOL_SIZE);

        public TimeoutThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
            BlockingQueue<Runnable> workQueue, RejectedExecutionHandler handler) {
            super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, handler);
        }

        @Override
        protected synchronized void afterExecute(Runnable runnable, Throwable throwable) {
            Log.i(TAG, "afterExecute tid:" + Process.myTid());
            // beforeExecute and afterExecute run on the worker thread itself, so myTid is the id
            // of the thread running the task.
            int tid = Process.myTid();
            // The entry is removed for every finished task, timed or not, so a check that fires
            // later finds nothing and interrupts nothing.
            mWorkerInfoMap.remove(tid);
        }

        @Override
        protected synchronized void beforeExecute(Thread thread, Runnable runnable) {
            Log.i(TAG, "beforeExecute tid:" + Process.myTid());
            if (runnable instanceof TimeoutRunnable) {
                int tid = Process.myTid();
                WorkerInfo workerInfo = new WorkerInfo(thread, runnable, tid);
                mWorkerInfoMap.put(tid, workerInfo);
                long timeout = ((TimeoutRunnable) runnable).getTimeout();
                // The timeout is in seconds. A task returning 3 is interrupted about 3 s after it
                // starts if it is still running.
                mExecutor.schedule(() -> processTimeout(workerInfo), timeout, TimeUnit.SECONDS);
            }
        }

        private synchronized void processTimeout(WorkerInfo workerInfo) {
            if (mWorkerInfoMap.containsKey(workerInfo.mTid)) {
                WorkerInfo worker = mWorkerInfoMap.get(workerInfo.mTid);
                // The thread may have finished this task and started another timed task, which put
                // a new WorkerInfo under the same tid. The identity check leaves that newer task
                // alone.
                if (worker != workerInfo) {
                    // timeout worker runnable finished , new runnable running
                    return;
                }
                mWorkerInfoMap.remove(workerInfo.mTid);
                // The interrupt only stops tasks that check the interrupt flag or block in
                // interruptible calls. Other tasks keep running until they finish.
                workerInfo.mThread.interrupt();
            }
        }

        @Override
        public void execute(Runnable command) {
            // The pool and its state are logged only when all 5 threads exist, which is when a new
            // task can only queue or be rejected.
            if (getPoolSize() == MAXIMUM_POOL_SIZE) {
                Log.i(TAG, toString());
                Log.i(TAG, "execute state:" + isShutdown());
            }
            super.execute(command);
        }
    }

    /**
     * 异常处理器
     *
     */
    @FunctionalInterface
    public interface ExceptionHandler {
        /**
         * 异常处理
         *
         * @param e 异常
         */
        void handleException(Throwable e);
    }

    private interface TimeoutRunnable extends Runnable, Timeout {
    }

    /**
     * 超时接口
     *
     */
    public interface Timeout {
        /**
         * 获取超时时间
         *
         * @return 超时时间 小于等于0表示不超时
         */
        default long getTimeout() {
            // -1 falls under the "0 or below" case, so by default a task has no timeout.
            return -1;
        }
    }

    /**
     * 运行接口
     *
     */
    public interface Task extends Timeout {
        /**
         * run
         */
        void run();
    }

    /**
     * 支持异常的运行接口
     *
     */
    public interface TaskEx extends Timeout {
        /**
         * run
         *
         * @throws Exception run exception
         */
        void run() throws Exception;
    }

    /**
     * 有返回值的接口
     *
     */
    public interface TaskHolder<T> extends Timeout {
        /**
         * 运行方法
         *
         * @param result 方法运行结果
         */
        void onRun(@Nullable T result);
    }

    /**
     * 支持异常的有返回值接口
     *
     */
    public interface TaskHolderEx<T> extends Timeout {
        /**
         * 运行方法
         *
         * @param result 方法运行结果
         * @throws Exception run exception
         */
        void onRun(@Nullable T result) throws Exception;
    }

    private static final String TAG = "ExecutorHelper";

    private static final int CORE_POOL_SIZE = 2;

    private static final int KEEP_ALIVE_TIME = 10; // seconds

    private static final int MAXIMUM_POOL_SIZE = 5;

    private static final int QUEUE_CAPACITY = 128;

    /**
     * New tasks first fill the 2 core threads, then wait in the queue. Only when the 128 slots are
     * full does the pool add threads, up to 5, and extra threads end after 10 idle seconds. The
     * true argument gives the queue fair access order for threads waiting on it.
     */
    private static final Executor sExecutor = new TimeoutThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
        KEEP_ALIVE_TIME, TimeUnit.SECONDS, new ArrayBlockingQueue<>(QUEUE_CAPACITY, true),
        new ThreadPoolExecutor.DiscardOldestPolicy() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                // The parent policy drops the oldest queued task and retries r, unless the pool is
                // shut down. The log line follows that attempt.
                super.rejectedExecution(r, e);
                Log.i(TAG, "rejectedExecution");
            }
        });

    /**
     * 发送一个无返回值的任务
     *
     * @param task 任务
     */
    public static void post(@NonNull Task task) {
        Objects.requireNonNull(task);

        // The timeout is read once here, so later changes to getTimeout's result do not apply.
        if (task.getTimeout() > 0) {
            sExecutor.execute(new TimeoutRunnable() {
                @Override
                public long getTimeout() {
                    return task.getTimeout();
                }

                @Override
                public void run() {
                    task.run();
                }
            });
        } else {
            // A plain method reference is not a TimeoutRunnable, so beforeExecute does not track
            // it and it is never interrupted.
            sExecutor.execute(task::run);
        }
    }

    /**
     * 发送一个无返回值的任务
     *
     * @param task 任务
     * @param handler 异常处理器
     */
    public static void post(@NonNull TaskEx task, @NonNull ExceptionHandler handler) {
        Objects.requireNonNull(task);
        Objects.requireNonNull(handler);
        Runnable r = () -> {
            try {
                task.run();
            } catch (Exception e) {
                // Only Exception is caught. Errors still reach the pool thread.
                handler.handleException(e);
            }
        };

        if (task.getTimeout() > 0) {
            sExecutor.execute(new TimeoutRunnable() {
                @Override
                public void run() {
                    r.run();
                }

                @Override
                public long getTimeout() {
                    return task.getTimeout();
                }
            });
        } else {
            sExecutor.execute(r);
        }
    }

    /**
     * 发送一个有返回值的任务
     *
     * @param supplier 提供参数的接口
     * @param task 任务
     * @param <T> 任务参数类型
     */
    public static <T> void post(@NonNull Supplier<T> supplier, @NonNull TaskHolder<T> task) {
        Objects.requireNonNull(supplier);
        Objects.requireNonNull(task);

        if (task.getTimeout() > 0) {
            sExecutor.execute(new TimeoutRunnable() {
                @Override
                public long getTimeout() {
                    return task.getTimeout();
                }

                @Override
                public void run() {
                    task.onRun(supplier.get());
                }
            });
        } else {
            sExecutor.execute(() -> {
                // Without a handler, an exception from the supplier or from onRun escapes to the
                // worker thread uncaught by this helper.
                T result = supplier.get();
                task.onRun(result);
            });
        }
    }

    /**
     * 发送一个有返回值的任务
     *
     * @param f 提供参数的接口
     * @param task 任务
     * @param handler 异常处理器
     * @param <T> 任务参数类型
     */
    public static <T> void post(@NonNull Supplier<T> f, @NonNull TaskHolderEx<T> task, @NonNull ExceptionHandler handler) {
        Objects.requireNonNull(f);
        Objects.requireNonNull(task);
        Objects.requireNonNull(handler);
        Runnable r = () -> {
            try {
                T result = f.get();
                task.onRun(result);
            } catch (Exception e) {
                // One handler covers failures in both the supplier and onRun.
                handler.handleException(e);
            }
        };

        if (task.getTimeout() > 0) {
            sExecutor.execute(new TimeoutRunnable() {
                @Override
                public void run() {
                    r.run();
                }

                @Override
                public long getTimeout() {
                    return task.getTimeout();
                }
            });
        } else {
            sExecutor.execute(r);
        }
    }

    private ExecutorHelper() {}

    /**
     * 获取执行器
     *
     * @return 执行器
     */
    public static Executor getExecutor() {
        // TimeoutRunnable is private, so tasks passed straight to this executor from outside never
        // get timeout tracking.
        return sExecutor;
    }
}
