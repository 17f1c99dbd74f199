/*
 * Provides one single-thread background executor and a main-looper Handler for the SDK. init()
 * must run first; otherwise execute, postDelayed and cancel log a warning and throw
 * RuntimeException.
 */
package com.jalvirex.quasanix_sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class QuasanixScheduler {
    private static Executor executor;
    private static Handler handler;

    /**
     * Tasks run one at a time, in submission order, on the executor's single thread.
     */
    public static void execute(Runnable runnable) {
        if (executor == null) {
            QuasanixLog.logWarn("Quasanix Executor not been init");
            throw new RuntimeException("Quasanix Executor not been init");
        }
        executor.execute(runnable);
    }

    /**
     * A second call replaces both objects; QuasanixSdk.init reaches it only once because of its
     * initialized guard.
     */
    public static void init() {
        QuasanixLog.logWarn("Quasanix Executor init!");
        executor = Executors.newSingleThreadExecutor();
        handler = new Handler(Looper.getMainLooper());
    }

    public static void postDelayed(Runnable action, long delayMillis) {
        if (handler == null) {
            QuasanixLog.logWarn("Quasanix Handler not been init 1");
            throw new RuntimeException("Quasanix handler not been init 1");
        }
        handler.postDelayed(action, delayMillis);
    }

    public static void cancel(Runnable runable) {
        if (handler == null) {
            QuasanixLog.logWarn("Quasanix Handler not been init 2");
            throw new RuntimeException("Quasanix handler not been init 2");
        }
        handler.removeCallbacks(runable);
    }
}
