/*
 * Owns one named HandlerThread and hands out a Handler on its looper, starting the thread lazily
 * on the first getHandler call; release quits the thread and clears the handler.
 */
package com.xiaomi.melmeza.mylibrary.aiaction;

import android.os.Handler;
import android.os.HandlerThread;

import com.xiaomi.melmeza.mylibrary.session.utils.Logger;

public class AiDispatcher {
    private static final String TAG = "AIAudio::" + AiDispatcher.class.getSimpleName();
    private final Handler.Callback mCallback;

    private final HandlerThread mThread;
    /**
     * Volatile so the double-checked creation in getHandler publishes a fully built Handler to
     * other threads.
     */
    private volatile Handler mHandler;

    public AiDispatcher(String threadName, Handler.Callback callback) {
        mThread = new HandlerThread(threadName);
        mCallback = callback;
    }

    /**
     * Creation happens under the lock, so concurrent first callers share one Handler.
     */
    Handler getHandler() {
        if (mHandler == null) {
            synchronized (this) {
                if (mHandler == null) {
                    Logger.i(TAG, "init AI handler");
                    mThread.start();
                    mHandler = new Handler(mThread.getLooper(), mCallback);
                }
            }
        }
        return mHandler;
    }

    void release() {
        Logger.i(TAG, "release ai dispatcher");
        mThread.quitSafely();
        mHandler = null;
    }
}
