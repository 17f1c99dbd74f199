/*
 * A Handler that owns its thread: createLooper starts a HandlerThread with the given name and
 * priority (10 by default), and the Handler is then built on that thread's looper.
 */
package com.xiaomi.vtcamera.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class ThreadHandler extends Handler {
    private final String mThreadName;

    public ThreadHandler(String threadName) {
        this(threadName, 10);
    }

    public ThreadHandler(String threadName, int preority) {
        super(createLooper(threadName, preority));
        mThreadName = threadName;
    }

    private static Looper createLooper(String threadName, int preority) {
        HandlerThread handlerThread = new HandlerThread(threadName, preority);
        handlerThread.start();
        return handlerThread.getLooper();
    }

    public String getThreadName() {
        return mThreadName;
    }

    public void quit() {
        // Quitting the looper drops pending messages and lets the thread end.
        this.getLooper().quit();
    }
}
