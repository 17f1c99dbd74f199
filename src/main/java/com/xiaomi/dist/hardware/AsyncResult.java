/*
 * Holds the single outcome of an asynchronous call and delivers it by blocking or by listener. The
 * producer calls success or error; the first call marks the result completed, stores data or code
 * and message, and runs callback. callback wakes any thread blocked in await and hands the outcome
 * through mExecutor to the matching listener, so a listener set after completion still receives
 * it. Every state change happens under this object's monitor, which await also waits on.
 */
package com.xiaomi.dist.hardware;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;
import java.util.concurrent.Executor;

/**
 * @param <T> result data type
 *            异步结果
 *            使用方法：
 *            1. 使用 setSuccessListener 、 setErrorListener 设置异步回调监听
 *            or
 *            1. 使用: final Result result = await()等待结果返回，一般用于同步接口
 *            2. 调用方法: success 与 error 设置异步结果
 */
public class AsyncResult<T> {
    public static final int SUCCESS = 0;
    public static final int FAIL = -1;

    @Nullable
    private T mData;
    private int mErrorCode;
    @Nullable
    private String mMessage;
    private OnSuccessListener<T> mSuccessListener;
    private OnErrorListener mErrorListener;
    /**
     * The default executor runs a listener inline on the thread that completed the result or set
     * the listener, while that thread still holds this object's monitor.
     */
    private Executor mExecutor = Runnable::run;

    /**
     * Lets callback skip notifyAll when no thread has blocked in await.
     */
    private boolean mIsAwaiting;
    private boolean mCompleted;
    private boolean mSuccess;

    /**
     * 阻塞等待结果，一般用于不支持异步回调的接口。注意不能在主线程中使用，否则会报错。
     *
     * @return 异步结果
     */
    @NonNull
    public Result<T> await() {
        return await(0);
    }

    /**
     * 阻塞等待结果，一般用于不支持异步回调的接口。注意不能在主线程中使用，否则会报错。
     *
     * @param timeout 超时时间（毫秒），0 表示一直等待
     * @return 异步结果
     */
    @NonNull
    public Result<T> await(long timeout) {
        if (timeout < 0) {
            throw new IllegalArgumentException("timeout must not be less than 0");
        }
        if (Looper.getMainLooper().isCurrentThread()) {
            throw new RuntimeException("could not call await in main thread");
        }
        // The completed check and the wait share the monitor that success and error hold, so a
        // result set between the check and the wait cannot be missed.
        synchronized (this) {
            try {
                if (!mCompleted) {
                    mIsAwaiting = true;
                    wait(timeout);
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag that wait cleared, so the caller can still see that
                // the thread was interrupted.
                Thread.currentThread().interrupt();
                return new Result<>(FAIL, "occur InterruptedException when waiting for result");
            } finally {
                if (mCompleted) {
                    mIsAwaiting = false;
                }
            }
            // Still not completed once wait returns means the time ran out; for example,
            // await(500) with no result within 500 ms yields FAIL with the timeout message.
            if (!mCompleted) {
                return new Result<>(FAIL, "timeout when waiting for result");
            }
        }
        // success leaves mErrorCode at its default 0, which equals SUCCESS, so the data branch is
        // taken; after error(7, msg) the Result carries 7 and msg.
        return mErrorCode == SUCCESS ? new Result<>(mData) : new Result<>(mErrorCode, mMessage);
    }

    /**
     * Runs only from synchronized methods, so the monitor is already held and the nested
     * synchronized block reenters it; before completion it returns at once, so listeners set early
     * wait for the outcome.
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
        // Dispatch follows the stored outcome, not which setter called in, so each later call to
        // either listener setter delivers the stored outcome again to the listener that matches
        // it.
        if (mSuccess) {
            final OnSuccessListener<T> successListener = this.mSuccessListener;
            if (successListener != null) {
                mExecutor.execute(() -> successListener.onSuccess(mData));
            }
        } else {
            final OnErrorListener errorListener = this.mErrorListener;
            if (errorListener != null) {
                mExecutor.execute(() -> errorListener.onError(mErrorCode, mMessage));
            }
        }
    }

    /**
     * 调用方设置异步任务失败的地方
     * 警告！此方法只有首次调用生效，结果一旦设置，其值将永远不会被改变，也不会替换掉原有值。
     * 不要随意修改此方法的逻辑，因为这会导致设置异步监听后可能永远处于等待状态
     *
     * @param code    结果码
     * @param message 结果消息
     */
    public synchronized void error(int code, @Nullable String message) {
        if (mCompleted) {
            return;
        }
        this.mCompleted = true;
        this.mErrorCode = code;
        this.mMessage = message;
        callback();
    }

    /**
     * 设置监听异步任务的回调，当设置后，error 或者 success 中的其中一方法被调用，其值将永远不会被改变，
     * 也不会替换掉原有值。已经有值的情况下，再次调用设置监听将立即回调原有值。
     *
     * @param listener 错误监听
     * @return 当前对象
     */
    @NonNull
    public synchronized AsyncResult<T> setErrorListener(@NonNull OnErrorListener listener) {
        Objects.requireNonNull(listener);
        this.mErrorListener = listener;
        callback();
        return this;
    }

    /**
     * 设置异步结果回调的回调线程池
     *
     * @param executor 回调线程池
     * @return 当前对象
     */
    @NonNull
    public synchronized AsyncResult<T> setExecutor(@NonNull Executor executor) {
        Objects.requireNonNull(executor);
        // Affects only dispatches made after this call, since it does not run callback; set it
        // before the listeners if a completed result should be delivered through it.
        this.mExecutor = executor;
        return this;
    }

    /**
     * 设置监听异步任务的回调，当设置后，error 或者 success 中的其中一方法被调用，其值将永远不会被改变，
     * 也不会替换掉原有值。已经有值的情况下，再次调用设置监听将立即回调原有值。
     *
     * @param listener 成功监听
     * @return 当前对象
     */
    @NonNull
    public synchronized AsyncResult<T> setSuccessListener(@NonNull OnSuccessListener<T> listener) {
        Objects.requireNonNull(listener);
        this.mSuccessListener = listener;
        callback();
        return this;
    }

    /**
     * 设置异步任务成功结果
     * 警告！此方法只有首次调用生效，结果一旦设置，其值将永远不会被改变，也不会替换掉原有值。
     * 不要随意修改此方法的逻辑，因为这会导致设置异步监听后可能永远处于等待状态
     *
     * @param data 接口数据
     */
    public synchronized void success(@Nullable T data) {
        if (mCompleted) {
            return;
        }
        this.mCompleted = true;
        this.mSuccess = true;
        this.mData = data;
        callback();
    }

    /**
     * 成功结果监听
     *
     * @param <T> 数据类型
     */
    @FunctionalInterface
    public interface OnSuccessListener<T> {
        /**
         * 调用成功返回
         *
         * @param data 接口数据
         */
        void onSuccess(@Nullable T data);
    }

    /**
     * 错误监听
     */
    @FunctionalInterface
    public interface OnErrorListener {
        /**
         * 调用失败返回
         *
         * @param resultCode 错误码
         * @param message    错误信息
         */
        void onError(int resultCode, @Nullable String message);
    }
}
