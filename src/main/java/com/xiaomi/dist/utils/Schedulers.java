package com.xiaomi.dist.utils;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.os.ExecutorCompat;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared executors and named handler threads of the dist services.
 */
public final class Schedulers {
    private static final ExecutorService IO = Executors.newCachedThreadPool(named("dist_io"));
    private static final ExecutorService COMPUTATION = Executors.newFixedThreadPool(
            Math.max(2, Runtime.getRuntime().availableProcessors()), named("dist_computation"));

    private Schedulers() {
    }

    /** Unbounded pool for blocking work. */
    public static Executor io() {
        return IO;
    }

    /** Pool sized to the processors for short work. */
    public static Executor computation() {
        return COMPUTATION;
    }

    /** Runs each task on the handler's thread. */
    public static Executor asExecutor(@NonNull Handler handler) {
        return ExecutorCompat.create(handler);
    }

    public static MasterThread newMasterThread(@NonNull String name) {
        return newMasterThread(name, null);
    }

    public static MasterThread newMasterThread(@NonNull String name, @Nullable Handler.Callback callback) {
        return new MasterThread(name, callback);
    }

    /**
     * Up to threads workers; with no queue, a task that finds them all busy goes to the policy.
     */
    public static ExecutorService newExecutor(@NonNull String name, int threads,
            @NonNull RejectedExecutionHandler policy, @Nullable BlockingQueue<Runnable> queue) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(threads, threads, 60L, TimeUnit.SECONDS,
                queue != null ? queue : new SynchronousQueue<>(), named(name), policy);
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    private static ThreadFactory named(String name) {
        AtomicInteger count = new AtomicInteger();
        return runnable -> new Thread(runnable, name + "-" + count.incrementAndGet());
    }

    /**
     * A started HandlerThread with its Handler; close quits it after the queued messages.
     */
    public static final class MasterThread {
        private final HandlerThread thread;
        private final Handler handler;

        MasterThread(String name, Handler.Callback callback) {
            thread = new HandlerThread(name);
            thread.start();
            handler = new Handler(thread.getLooper(), callback);
        }

        public Handler asHandler() {
            return handler;
        }

        public Executor asExecutor() {
            return Schedulers.asExecutor(handler);
        }

        public void close() {
            thread.quitSafely();
        }
    }
}
