/*
 * Holds one outcome that a producer settles once, through success or error, and hands it to
 * consumers either by blocking in await or through listeners. All state sits in plain fields
 * guarded by the object's monitor. The settling methods and the listener setters are synchronized,
 * and await waits on that same monitor until a settling call wakes it. A listener registered after
 * completion fires at once, and one registered before fires when the result settles; either way it
 * runs on the executor set at that moment. Only the first settling call counts, and later calls
 * return without effect.
 */
package com.xiaomi.dist.file.service.utils;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;
import java.util.concurrent.Executor;

public final class AsyncResult<T> {
    public static final int DEFAULT_ERROR_CODE = -1;
    public static final String DEFAULT_ERROR_MESSAGE = "default error";
    public static final int FAIL = -1;
    public static final int SUCCESS = 0;
    private boolean mCompleted;
    @Nullable
    private T mData;
    /**
     * Starts at 0, which equals SUCCESS, and success() never changes it, so await reads a SUCCESS
     * value here as the signal to return mData.
     */
    private int mErrorCode;
    @Nullable
    private OnErrorListener mErrorListener;
    /**
     * Set by await just before it waits; the completion paths read it to decide whether a
     * notifyAll is needed.
     */
    private boolean mIsAwaiting;
    @Nullable
    private String mMessage;
    private boolean mSuccess;
    @Nullable
    private OnSuccessListener<T> mSuccessListener;
    /**
     * By default a listener runs inline on whichever thread settles the result or registers the
     * listener.
     */
    private Executor mExecutor = Runnable::run;

    public AsyncResult() {
    }

    @NonNull
    public Result<T> await() {
        // A timeout of 0 makes Object.wait wait with no limit, so this blocks until the result
        // settles.
        return await(0);
    }

    @NonNull
    public Result<T> await(long timeout) {
        if (timeout < 0) {
            throw new IllegalArgumentException("timeout must not be less than 0");
        }
        // Blocking the main looper thread would freeze the UI, so such a call fails at once.
        if (Looper.getMainLooper().isCurrentThread()) {
            throw new RuntimeException("could not call await in main thread");
        }

        synchronized (this) {
            try {
                // Checking mCompleted under the lock lets a result settled before this call return
                // without waiting, because its notifyAll has already happened and would never wake
                // this thread.
                if (!mCompleted) {
                    mIsAwaiting = true;
                    wait(timeout);
                }
            } catch (InterruptedException e) {
                // An interrupt is reported as a FAIL result instead of being thrown, and the
                // thread's interrupt status is kept.
                Thread.currentThread().interrupt();
                return new Result<>(FAIL, "occur InterruptedException when waiting for result");
            } finally {
                if (mCompleted) {
                    mIsAwaiting = false;
                }
            }
            // wait also returns when the timeout elapses without a notify. An unsettled result
            // after waking is therefore reported as a timeout FAIL; for example, await(500) with
            // no settle within 500 ms yields "timeout when waiting for result".
            if (!mCompleted) {
                return new Result<>(FAIL, "timeout when waiting for result");
            }
        }

        return mErrorCode == SUCCESS ? new Result<>(mData) : new Result<>(mErrorCode, mMessage);
    }

    /**
     * Called from success and error while the lock is held. It wakes any waiter, then dispatches
     * to the listener that matches the outcome, if one is set.
     */
    private void callback() {
        if (!mCompleted) {
            return;
        }
        if (mIsAwaiting) {
            synchronized (this) {
                notifyAll();
            }
        }
        if (mSuccess) {
            final OnSuccessListener<T> listener = mSuccessListener;
            if (listener != null) {
                mExecutor.execute(() -> listener.onSuccess(mData));
            }
        } else {
            final OnErrorListener listener = mErrorListener;
            if (listener != null) {
                mExecutor.execute(() -> listener.onError(mErrorCode, mMessage));
            }
        }
    }

    /**
     * Used when an error listener is registered. It fires only if the result has already settled
     * as an error; otherwise the listener is left for callback to fire.
     */
    private void callbackError() {
        if (!mCompleted || mSuccess) {
            return;
        }
        if (mIsAwaiting) {
            synchronized (this) {
                notifyAll();
            }
        }
        final OnErrorListener listener = mErrorListener;
        if (listener != null) {
            mExecutor.execute(() -> listener.onError(mErrorCode, mMessage));
        }
    }

    /**
     * Used when a success listener is registered. It fires only if the result has already settled
     * successfully; otherwise the listener is left for callback to fire.
     */
    private void callbackSuccess() {
        if (!mCompleted || !mSuccess) {
            return;
        }
        if (mIsAwaiting) {
            synchronized (this) {
                notifyAll();
            }
        }
        final OnSuccessListener<T> listener = mSuccessListener;
        if (listener != null) {
            mExecutor.execute(() -> listener.onSuccess(mData));
        }
    }

    public boolean isCompleted() {
        return mCompleted;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    @NonNull
    public synchronized AsyncResult<T> setErrorListener(@NonNull OnErrorListener listener) {
        mErrorListener = Objects.requireNonNull(listener);
        callbackError();
        return this;
    }

    @NonNull
    public synchronized AsyncResult<T> setExecutor(@NonNull Executor executor) {
        // Affects only dispatches made after this call; a listener that already fired used the
        // previous executor.
        mExecutor = Objects.requireNonNull(executor);
        return this;
    }

    @NonNull
    public synchronized AsyncResult<T> setSuccessListener(@NonNull OnSuccessListener<T> listener) {
        mSuccessListener = Objects.requireNonNull(listener);
        callbackSuccess();
        return this;
    }

    /**
     * Null data is allowed and is delivered as it is to await and to the success listener.
     */
    public synchronized void success(@Nullable T data) {
        if (mCompleted) {
            return;
        }
        mCompleted = true;
        mSuccess = true;
        mData = data;
        callback();
    }

    public synchronized void error(int errorCode, @Nullable String message) {
        if (mCompleted) {
            return;
        }
        mCompleted = true;
        mErrorCode = errorCode;
        mMessage = message;
        callback();
    }

    public synchronized void error() {
        error(DEFAULT_ERROR_CODE, DEFAULT_ERROR_MESSAGE);
    }

    @FunctionalInterface
    public interface OnErrorListener {
        void onError(int errorCode, @Nullable String message);
    }

    @FunctionalInterface
    public interface OnSuccessListener<T> {
        void onSuccess(@Nullable T data);
    }
}
