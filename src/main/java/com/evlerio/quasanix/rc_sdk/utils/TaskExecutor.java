/*
 * Runs fire-and-forget tasks on a shared cached pool that creates threads as needed and reuses
 * idle ones.
 */
package com.evlerio.quasanix.rc_sdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class TaskExecutor {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable command) {
        // The Future that submit returns is dropped. An exception thrown by the task is stored in
        // it and never reported.
        EXECUTOR.submit(command);
    }
}
