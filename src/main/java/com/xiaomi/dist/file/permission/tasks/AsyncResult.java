package com.xiaomi.dist.file.permission.tasks;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * A one-shot result that completes at most once: the first call to success or error wins and later
 * calls are ignored. Listeners can be set before or after completion, and await blocks a worker
 * thread until completion.
 */
public class AsyncResult<T> {
    /**
     * The flag to indicate the success of the result.
     */
    public static final int SUCCESS = 0;
    /**
     * The flag to indicate the failure of the result.
     */
    public static final int FAIL = -1;

    /**
     * The executor which to run the listener actions
     */
    private Executor mExecutor = run -> run.run();

    /**
     * Whether a thread is currently blocked in {@link #await(long)}.
     */
    private boolean mIsAwaiting;

    /**
     * Used to determine which one should be executed, onSuccess or onError
     */
    private boolean mSuccess;

    /**
     * The flag indicates whether this result is completed.
     */
    private boolean mCompleted;

    /**
     * The data is valid only when the error code is {@link AsyncResult#SUCCESS}
     */
    @Nullable
    private T mData;

    /**
     * The error code starts with {@link AsyncResult#FAIL} meaning an error occurs.
     * 0 indicates no error
     */
    private int mErrorCode;

    /**
     * The message is valid only when the error code starts with {@link AsyncResult#FAIL}
     */
    @Nullable
    private String mMessage;

    /**
     * Register the on success listener.
     */
    private OnSuccessListener<T> mSuccessListener;

    /**
     * Register the on error listener
     */
    private OnErrorListener mErrorListener;

    /**
     * The listener of the operation success.
     *
     * @param <T> the generic type of the corresponding data
     */
    @FunctionalInterface
    public interface OnSuccessListener<T> {
        /**
         * Called when the result completes successfully.
         *
         * @param data the result data
         */
        void onSuccess(@Nullable T data);
    }

    /**
     * The listener of the operation error.
     */
    @FunctionalInterface
    public interface OnErrorListener {
        /**
         * Called when the result completes with an error.
         *
         * @param errorCode the error code
         * @param message   the error message
         */
        void onError(int errorCode, @Nullable String message);
    }

    /**
     * @see #await(long timeout) the timeout is 0.
     */
    @NonNull
    public Result<T> await() {
        // A timeout of 0 is passed to Object.wait, where it means wait with no limit.
        return await(0);
    }

    /**
     * The method is to wait for result. The waiting status will finish in 3 ways:
     * First, if timeout is 0 and never finish, this method will block the thread until the
     * result has been completed.
     * Second, if the time-out is greater than 0 and not finished, this method will block the thread
     * within the time-out period.
     * Third, if an InterruptedException occurs, this method will set the status code to -1 and
     * return.
     *
     * @param timeout time out in milliseconds. if 0, means never timeout.
     * @return the result status.
     */
    @NonNull
    public Result<T> await(long timeout) {
        // Object.wait would also throw on a negative value. This check rejects it first with a
        // clear message.
        if (timeout < 0) {
            throw new IllegalArgumentException("timeout must not be less than 0");
        }
        // await blocks the calling thread, so calling it on the main looper thread throws instead.
        if (Looper.getMainLooper().isCurrentThread()) {
            throw new RuntimeException("could not call await in main thread");
        }

        synchronized (this) {
            try {
                // The check and the wait share the lock that success and error take. A completion
                // therefore cannot slip in between them, and an already completed result returns
                // at once.
                if (!mCompleted) {
                    mIsAwaiting = true;
                    // wait releases the monitor, which lets success or error run and call
                    // notifyAll. If the timeout passes first, a timeout failure is returned.
                    wait(timeout);
                }
            } catch (InterruptedException e) {
                // An interrupt is reported as a FAIL result, and the thread's interrupt status is
                // kept.
                Thread.currentThread().interrupt();
                return new Result<>(FAIL, "occur InterruptedException when waiting for result");
            } finally {
                if (mCompleted) {
                    mIsAwaiting = false;
                }
            }
            if (!mCompleted) {
                return new Result<>(FAIL, "timeout when waiting for result");
            }
        }

        // Only the error code decides the kind of Result, so error(0, ...) yields a success
        // Result.
        return mErrorCode == SUCCESS ? new Result<>(mData) : new Result<>(mErrorCode, mMessage);
    }

    /**
     * The method must be called after the completed result has been set to ensure novel callbacks.
     */
    private void callback() {
        if (!mCompleted) { // the callback method must be after the result completed
            return;
        }
        // Every caller is synchronized on this, so the lock is already held here; re-entering it
        // is allowed.
        if (mIsAwaiting) {
            synchronized (this) {
                notifyAll(); // notify the outside await thread when setting result and the status is waiting
            }
        }
        if (mSuccess) { // execute onSuccess when setting the result as success
            // The listener is copied into a local, so the lambda runs the listener registered at
            // this moment.
            OnSuccessListener<T> successListener = mSuccessListener;
            if (successListener != null) {
                // The default executor runs the listener inline on the completing thread while
                // this object's lock is held.
                mExecutor.execute(() -> successListener.onSuccess(mData));
            }
        } else { // execute onError when setting the result as fail
            OnErrorListener errorListener = mErrorListener;
            if (errorListener != null) {
                mExecutor.execute(() -> errorListener.onError(mErrorCode, mMessage));
            }
        }
    }

    /**
     * Set the result error code and error message. then callback the registered listener.
     *
     * @param errorCode the error code started with {@link #FAIL}
     * @param message   the error message.
     */
    public synchronized void error(int errorCode, @Nullable String message) {
        if (mCompleted) { // if the result has been completed, return.
            return;
        }
        // mCompleted must be set before callback(), which returns early otherwise. mSuccess stays
        // false, so the error branch runs.
        mCompleted = true;
        mErrorCode = errorCode;
        mMessage = message;
        callback();
    }

    /**
     * Register the corresponding onError listener after calling the execute method
     *
     * @param listener the {@link OnErrorListener} to be registered
     * @return the result itself.
     */
    @NonNull
    public synchronized AsyncResult<T> setErrorListener(@NonNull OnErrorListener listener) {
        Objects.requireNonNull(listener);
        mErrorListener = listener;
        // Before completion, callback() returns without doing anything. After completion, each
        // call here runs the listener again.
        callback(); // execute immediately if the result has been completed
        return this;
    }

    @NonNull
    public synchronized AsyncResult<T> setExecutor(@NonNull Executor executor) {
        Objects.requireNonNull(executor);
        // Only callbacks dispatched after this call use the new executor.
        mExecutor = executor;
        return this;
    }

    /**
     * Register the corresponding onSuccess listener after calling the execute method
     *
     * @param listener the {@link OnSuccessListener} to be registered
     * @return the result itself.
     */
    @NonNull
    public synchronized AsyncResult<T> setSuccessListener(@NonNull OnSuccessListener<T> listener) {
        Objects.requireNonNull(listener);
        mSuccessListener = listener;
        callback(); // execute immediately if the result has been completed
        return this;
    }

    /**
     * Set the result data then callback the registered listener.
     *
     * @param data the final result data.
     */
    public synchronized void success(@Nullable T data) {
        if (mCompleted) { // if the result has been completed, return.
            return;
        }
        // mSuccess is set before callback() so that onSuccess is chosen rather than onError.
        mCompleted = true;
        mSuccess = true;
        mData = data;
        callback();
    }
}
