/*
 * Queues PoolTask objects and feeds them to a fixed-size executor through one dispatcher thread.
 * addTask appends to a shared linked list under its own lock. The dispatcher started by start2
 * repeatedly takes one task from the front or back of that list and submits it, sleeping 200 ms
 * whenever the list is empty. cancelTask can only remove a task that the dispatcher has not yet
 * taken. stop interrupts the dispatcher and clears the queue; the dispatcher then shuts the
 * executor down. stop expects start2 to have run first, because it calls interrupt on poolThread
 * directly.
 */
package com.evlerio.quasanix.thread;

import android.text.TextUtils;

import com.evlerio.quasanix.rc_sdk.utils.LogUtils;

import java.util.LinkedList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {

    /**
     * Upper bound on worker threads: three per available processor, e.g. 4 processors gives 12.
     */
    private static final int maxPoolSize = Runtime.getRuntime().availableProcessors() * 3;
    private final ExecutorService executor;
    private final LinkedList taskQueue;
    private final int threadCount;
    // 0 takes queued tasks in FIFO order, 1 in LIFO order
    private final int lifo;
    /**
     * Dispatcher thread; null before start2 and after stop.
     */
    private Thread poolThread;

    /**
     * Defaults to FIFO order with a single worker thread.
     */
    public ThreadPoolManager() {
        this(0, 1);
    }

    /**
     * Any type other than 0 selects LIFO. The thread count is clamped to the range 1..maxPoolSize,
     * so 0 becomes 1, and 20 becomes 12 on 4 processors.
     */
    public ThreadPoolManager(int type, int threadConunt) {
        this.lifo = type == 0 ? 0 : 1;
        if (threadConunt < 1) {
            threadConunt = 1;
        }

        if (threadConunt > maxPoolSize) {
            threadConunt = maxPoolSize;
        }

        this.threadCount = threadConunt;
        this.executor = Executors.newFixedThreadPool(threadConunt);
        this.taskQueue = new LinkedList();
    }

    private void submitTask(PoolTask task) {
        executor.submit(task);
    }

    /**
     * Returns null when the queue is empty, which the dispatcher treats as a signal to sleep.
     * Removal happens under the same lock used by addTask and cancelTask.
     */
    private PoolTask takeTask() {
        PoolTask task = null;
        synchronized (taskQueue) {
            if (taskQueue.size() <= 0) {
                return task;
            }
            // With tasks added in the order A, B, C, FIFO takes A first and LIFO takes C first.
            task = (PoolTask)(this.lifo == 0 ? taskQueue.removeFirst() : taskQueue.removeLast());
            LogUtils.debug("ThreadPoolManager", "start run task(" + task.taskId + "," + task.getTag() + ")");
        }
        return task;
    }

    /**
     * Null is ignored. New tasks always go to the tail, and takeTask decides the order in which
     * they leave.
     */
    public void addTask(PoolTask task) {
        if (task == null) {
            return;
        }
        synchronized (taskQueue) {
            LogUtils.info("ThreadPoolManager", "add task: task(" + task.getTaskId() + "," + task.getTag() + ")");
            taskQueue.addLast(task);
        }
    }

    /**
     * TextUtils.isEmpty also covers null. Only the first queued task with a matching id is
     * removed.
     */
    public void cancelTask(String taskId) {
        if (TextUtils.isEmpty(taskId)) {
            LogUtils.info("ThreadPoolManager", "id is null,quit cancel");
            return;
        }
        synchronized (taskQueue) {
            for (int i = 0; i < taskQueue.size(); i++) {
                PoolTask mTaskInner = (PoolTask)taskQueue.get(i);
                if (mTaskInner == null) {
                    continue;
                }
                if (mTaskInner.getTaskId().equals(taskId)) {
                    // The loop breaks right after remove(i), so the index shift caused by removal
                    // never affects the iteration.
                    taskQueue.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Creates a thread only when none exists, so repeated calls while running do nothing.
     */
    public void start2() {
        LogUtils.info("ThreadPoolManager", "start");
        if (poolThread == null) {
            poolThread = new Thread(new ThreadPoolManager.PoolRunnable());
            poolThread.start();
        }
    }

    public void stop() {
        LogUtils.info("ThreadPoolManager", "stop");
        poolThread.interrupt();
        poolThread = null;
        synchronized (taskQueue) {
            taskQueue.clear();
        }
    }

    private class PoolRunnable implements Runnable {
        PoolRunnable() {
        }

        @Override
        public void run() {
            LogUtils.info("ThreadPoolManager", "start poolthread");
            try {
                // Runs until the dispatcher thread's interrupt flag is set, either by stop or by
                // the catch below.
                while (!Thread.currentThread().isInterrupted()) {
                    PoolTask task = ThreadPoolManager.this.takeTask();
                    if (task == null) {
                        try {
                            Thread.sleep(200L);
                        } catch (InterruptedException e) {
                            LogUtils.error("ThreadPoolManager", "threadpool sleep error : " + e.getMessage());
                            // Catching InterruptedException clears the flag; setting it again
                            // makes the while condition end the loop.
                            Thread.currentThread().interrupt();
                        }
                    } else {
                        ThreadPoolManager.this.submitTask(task);
                    }
                }
            } catch (RejectedExecutionException e) {
                LogUtils.error("ThreadPoolManager", "task rejected by threadpool execution  : " + e.getMessage());
            } catch (NullPointerException e) {
                LogUtils.error("ThreadPoolManager", "task is null : " + e.getMessage());
            } finally {
                // Always runs when the loop exits. It stops the executor, interrupts running tasks
                // and drops tasks still waiting inside the executor.
                ThreadPoolManager.this.executor.shutdownNow();
            }

            LogUtils.info("ThreadPoolManager", "end poolthread");
        }
    }

    /**
     * Waits for one submitted task's Future and logs the outcome: result, interrupt, execution
     * failure or any other exception.
     */
    private class ResultTask implements Runnable {
        private static final int TASK_SUCCESS = 0;
        private static final int TASK_INTERRUPT = 1;
        private static final int TASK_EXECUTION_EXCEPTION = 2;
        private static final int TASK_UNKNOWN = -1;
        private final PoolTask task;
        private final Future<String> future;

        public ResultTask(PoolTask task, Future<String> future) {
            this.task = task;
            this.future = future;
        }

        @Override
        public void run() {
            try {
                if (this.future != null) {
                    // Blocks for at most 10 seconds; a timeout raises TimeoutException, which is
                    // handled by the generic Exception branch.
                    String result = this.future.get(10000L, TimeUnit.MILLISECONDS);
                    LogUtils.debug("ThreadPoolManager", "task ( " + this.task.getTaskId() + "," + this.task.getTag() + ") has finished and result is :" + result);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                LogUtils.debug("ThreadPoolManager", "task ( " + this.task.getTaskId() + "," + this.task.getTag() + ") is interruputed");
            } catch (ExecutionException e) {
                e.printStackTrace();
                LogUtils.debug("ThreadPoolManager", "task ( " + this.task.getTaskId() + "," + this.task.getTag() + ") is abort");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.debug("ThreadPoolManager", "task ( " + this.task.getTaskId() + "," + this.task.getTag() + ") " + e.getMessage());
            }
            this.task.getListener();
        }
    }
}
