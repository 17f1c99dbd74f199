/*
 * Immutable outcome holder that pairs an error code with an optional message and optional data.
 * Success depends only on the code equalling SUCCESS, so any non-zero code counts as failure, not
 * just FAIL. The three-argument constructor can attach data to either outcome.
 */
package com.xiaomi.continuity.netbus;

import androidx.annotation.Nullable;

/**
 * {@link com.xiaomi.continuity.netbus.NetBusManager} 分离结果
 *
 * @see android.util.Pair
 */
public final class Result<T> {

    /**
     * 成功
     */
    public static final int SUCCESS = 0;

    /**
     * 失败
     */
    public static final int FAIL = -1;

    /**
     * 错误码
     * <p>
     * 0 表示成功
     */
    private final int mErrorCode;

    /**
     * 消息
     */
    @Nullable
    private final String mMessage;

    /**
     * 数据
     */
    @Nullable
    private final T mData;


    /**
     * 成功
     */
    public Result(@Nullable T data) {
        mErrorCode = SUCCESS;
        mMessage = null;
        mData = data;
    }

    /**
     * 失败
     */
    public Result(int errorCode, String message) {
        // Data is always null here; use the three-argument form to keep data alongside a failure
        // code.
        mErrorCode = errorCode;
        mMessage = message;
        mData = null;
    }

    /**
     * 指定状态
     */
    public Result(int errorCode, String message, @Nullable T data) {
        mErrorCode = errorCode;
        mMessage = message;
        mData = data;
    }

    @Nullable
    public T getData() {
        return mData;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    @Nullable
    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mErrorCode == SUCCESS;
    }
}
