package com.xiaomi.melmeza.lan;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The process-wide pool that runs MelmeZa's blocking work (connection handshakes, disconnects)
 * off the callback threads. The pool is created on first use or by initThreadPool, and created
 * again after shutdownExecutor.
 */
public class ThreadPoolManager {

    private static final ThreadPoolManager sInstance = new ThreadPoolManager();

    private ExecutorService mExecutor;

    private ThreadPoolManager() {
    }

    public static ThreadPoolManager getInstance() {
        return sInstance;
    }

    public synchronized void initThreadPool() {
        if (mExecutor == null || mExecutor.isShutdown()) {
            mExecutor = Executors.newCachedThreadPool();
        }
    }

    public synchronized void executeRunable(Runnable runnable) {
        initThreadPool();
        mExecutor.execute(runnable);
    }

    public synchronized void shutdownExecutor() {
        if (mExecutor != null) {
            mExecutor.shutdown();
            mExecutor = null;
        }
    }
}
