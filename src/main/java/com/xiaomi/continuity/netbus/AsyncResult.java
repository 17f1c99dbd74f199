/*
 * Holds the outcome of an asynchronous operation that completes once, by success or by error. The
 * outcome is delivered either by blocking in await or through listeners. success and error set the
 * shared completion state under this object's lock and ignore any call after the first. Completion
 * wakes threads blocked in await and hands the outcome to the registered listener, and a listener
 * registered after completion fires at once from its setter. After each delivery both listeners
 * are cleared.
 */
package com.xiaomi.continuity.netbus;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;
import java.util.concurrent.Executor;

public final class AsyncResult<T> {

    @FunctionalInterface
    public interface OnErrorListener {
        void onError(int code, @Nullable String message);
    }

    @FunctionalInterface
    public interface OnSuccessListener<T> {
        void onSuccess(@Nullable T data);
    }

    public static final int FAIL = -1;
    public static final int SUCCESS = 0;
    public static final int TIMEOUT = -2;

    /**
     * Set once by success or error; it blocks any second completion and gates every delivery path.
     */
    private boolean mCompleted;
    @Nullable
    private T mData;
    private OnErrorListener mErrorListener;
    private int mErrorCode;
    @Nullable
    private String mMessage;
    /**
     * True only while a thread is blocked inside await, so the late-listener paths call notifyAll
     * only when someone is waiting.
     */
    private boolean mIsAwaiting;

    /**
     * The default runs listeners inline on the completing thread. That thread still holds this
     * object's lock, because success and error are synchronized.
     */
    private Executor mExecutor = r -> r.run();
    private boolean mSuccess;
    private OnSuccessListener<T> mSuccessListener;

    /**
     * A timeout of 0 makes Object.wait block with no time limit until a completion notifies it.
     */
    @NonNull
    public Result<T> await() {
        return await(0);
    }

    /**
     * Example: await(500) with no completion within 500 ms sets the code to TIMEOUT (-2) and
     * returns the code-and-message form. An interrupt yields FAIL (-1) with a fixed message. The
     * form returned depends only on whether mErrorCode equals SUCCESS.
     */
    @NonNull
    public Result<T> await(long timeout) {
        if (timeout < 0) {
            throw new IllegalArgumentException("timeout must not be less than 0");
        }

        // Blocking the main thread is refused outright with a RuntimeException.
        if (Looper.getMainLooper().isCurrentThread()) {
            throw new RuntimeException("could not call await in main thread");
        }

        synchronized (this) {
            try {
                if (!mCompleted) {
                    mIsAwaiting = true;
                    wait(timeout);
                }

                // Checked again because wait can return after the timeout without any completion.
                if (!mCompleted) {
                    mErrorCode = TIMEOUT;
                }
            } catch (InterruptedException e) {
                mErrorCode = FAIL;
                mMessage = "occur InterruptedException when waiting for result";
            } finally {
                mIsAwaiting = false;
            }
        }

        return mErrorCode == SUCCESS ? new Result<>(mData) : new Result<>(mErrorCode, mMessage);
    }

    private void callback() {
        if (!mCompleted) {
            return;
        }

        synchronized (this) {
            // Every waiter is woken, whether or not another waiter has already timed out.
            this.notifyAll();
        }

        // The listener is copied to a local because clearCallbacks nulls the field right after,
        // possibly before the executor runs the task.
        if (mSuccess) {
            if (mSuccessListener != null) {
                OnSuccessListener<T> listener = mSuccessListener;
                mExecutor.execute(() -> listener.onSuccess(mData));
            }
        } else {
            if (mErrorListener != null) {
                OnErrorListener listener = mErrorListener;
                mExecutor.execute(() -> listener.onError(mErrorCode, mMessage));
            }
        }

        clearCallbacks();
    }

    private void callbackError() {
        if (!mCompleted || mSuccess) {
            return;
        }

        synchronized (this) {
            if (mIsAwaiting) {
                this.notifyAll();
            }
        }

        if (mErrorListener != null) {
            OnErrorListener listener = mErrorListener;
            mExecutor.execute(() -> listener.onError(mErrorCode, mMessage));
        }

        clearCallbacks();
    }

    /**
     * The first completion wins; later success or error calls return without effect.
     */
    public synchronized void error(int code, @Nullable String message) {
        if (mCompleted) {
            return;
        }

        mCompleted = true;
        mErrorCode = code;
        mMessage = message;

        callback();
    }

    @NonNull
    public synchronized AsyncResult<T> setErrorListener(@NonNull OnErrorListener listener) {
        Objects.requireNonNull(listener);

        mErrorListener = listener;
        callbackError();

        return this;
    }

    /**
     * Sets both listeners from one callback.
     */
    @NonNull
    public synchronized AsyncResult<T> setCallback(@NonNull AsyncResultCallback<T> callback) {
        Objects.requireNonNull(callback);
        // The success listener is set first. If the result has already succeeded, it fires here
        // and both listeners are cleared, and the error listener set next never fires for that
        // result.
        setSuccessListener(callback::onSuccess);
        return setErrorListener(callback::onError);
    }

    @NonNull
    public synchronized AsyncResult<T> setExecutor(@NonNull Executor executor) {
        Objects.requireNonNull(executor);
        mExecutor = executor;

        return this;
    }

    @NonNull
    public synchronized AsyncResult<T> setSuccessListener(@NonNull OnSuccessListener<T> listener) {
        Objects.requireNonNull(listener);

        mSuccessListener = listener;
        callbackSuccess();

        return this;
    }

    public synchronized void success(@Nullable T data) {
        if (mCompleted) {
            return;
        }

        mCompleted = true;
        mSuccess = true;
        mErrorCode = SUCCESS;
        mData = data;

        callback();
    }

    /**
     * Late-registration path: it does nothing unless the result has already completed
     * successfully.
     */
    private void callbackSuccess() {
        if (!mCompleted || !mSuccess) {
            return;
        }

        synchronized (this) {
            if (mIsAwaiting) {
                this.notifyAll();
            }
        }

        if (mSuccessListener != null) {
            OnSuccessListener<T> listener = mSuccessListener;
            mExecutor.execute(() -> listener.onSuccess(mData));
        }

        clearCallbacks();
    }

    private void clearCallbacks() {
        synchronized (this) {
            mErrorListener = null;
            mSuccessListener = null;
        }
    }
}
