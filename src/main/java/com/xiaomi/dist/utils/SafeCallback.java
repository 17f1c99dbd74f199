/*
 * Runs a callback that may throw, logging any Exception with its message instead of letting it
 * reach the calling thread; Errors still propagate. Use callback for a one-off call, or pass an
 * instance wherever a Runnable is expected.
 */
package com.xiaomi.dist.utils;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * 安全回调
 */
public final class SafeCallback implements Runnable {
    private static final String TAG = "SafeCallback";

    private final ExceptionRunnable mCallback;

    public SafeCallback(@NonNull ExceptionRunnable callback) {
        mCallback = callback;
        Objects.requireNonNull(mCallback);
    }

    public static void callback(@NonNull ExceptionRunnable callback) {
        new SafeCallback(callback).run();
    }

    @Override
    public void run() {
        try {
            mCallback.run();
        } catch (Exception e) {
            android.util.Log.e(TAG, e.getMessage(), e);
        }
    }

    @FunctionalInterface
    public interface ExceptionRunnable {
        void run() throws Exception;
    }
}
