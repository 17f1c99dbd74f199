/*
 * Rejection handler for a thread pool. While the pool is running, it drops the task at the head of
 * the pool's queue to make room, then resubmits the rejected task; after shutdown the rejected
 * task is dropped with no log.
 */
package com.xiaomi.dist.file.client.core.utils;

import com.xiaomi.dist.utils.Log;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public class CustomDiscardOldestPolicy implements RejectedExecutionHandler {

    private static final String TAG = "CustomDiscardOldestPolicy";

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
        if (!e.isShutdown()) {
            e.getQueue().poll();
            e.execute(r);
            Log.w(TAG, String.format("task %s reject from %s", r, e));
        }
    }
}
