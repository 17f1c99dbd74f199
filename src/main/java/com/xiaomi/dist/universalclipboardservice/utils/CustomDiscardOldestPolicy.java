/*
 * Rejection handler that drops the task at the head of the executor's queue and resubmits the
 * rejected one.
 */
package com.xiaomi.dist.universalclipboardservice.utils;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public class CustomDiscardOldestPolicy implements RejectedExecutionHandler {
    private static final String TAG = "CustomDiscardOldestPolicy";

    @Override
    public void rejectedExecution(Runnable runnable, ThreadPoolExecutor e) {
        // After shutdown the rejected task is dropped silently, with no exception.
        if (!e.isShutdown()) {
            e.getQueue().poll();
            e.execute(runnable);
            Logger.e(TAG, String.format("task %s reject from %s", runnable, e));
        }
    }
}
