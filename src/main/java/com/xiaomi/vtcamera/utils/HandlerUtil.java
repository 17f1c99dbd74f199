/*
 * Helpers for running code on a given Handler or on the main thread, either queued or run at once
 * when already on the handler's looper.
 */
package com.xiaomi.vtcamera.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.concurrent.Executor;

public class HandlerUtil {

    public static Class compatClass;
    public static Method compatMethod;
    /**
     * The main-thread handler is created on first use; Lazy is used raw here, so callers cast the
     * result.
     */
    public static final Lazy MAIN_HANDLER = new Lazy() {
        @Override
        public Object create() {
            return new Handler(Looper.getMainLooper());
        }
    };

    public static Executor toExecutor(final Handler handler) {
        // Each execute call becomes handler.post.
        return handler::post;
    }

    public static Executor wrap(final Handler handler) {
        return toExecutor(handler);
    }

    /**
     * Always queued, even when called on the handler's thread.
     */
    public static void runOnHandler(Runnable runnable, Handler handler) {
        handler.post(runnable);
    }

    public static void postToMainThread(final Runnable runnable) {
        Handler mainHandler = (Handler) MAIN_HANDLER.get();
        mainHandler.post(runnable);
    }

    public static void runOrPost(Runnable runnable, Handler handler) {
        // Looper.myLooper() is null on a thread without a looper, so such callers always post.
        if (Looper.myLooper() == handler.getLooper()) {
            // Runs synchronously, before this method returns, when already on the handler's
            // thread.
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    public static void runOrPostDelayed(Runnable runnable, Object token, Handler handler) {
        if (Looper.myLooper() == handler.getLooper()) {
            runnable.run();
        } else {
            // The delay is zero, but the token lets a pending post be removed later with
            // removeCallbacksAndMessages(token).
            handler.postDelayed(runnable, token, 0);
        }
    }

    public static void checkMainThread(String str) {
        // Throws IllegalStateException naming str when called off the main thread.
        if (!Looper.getMainLooper().isCurrentThread()) {
            throw new IllegalStateException(
                    "Can not invoke " + str + " on a background thread");
        }
    }

}
