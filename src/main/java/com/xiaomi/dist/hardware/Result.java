/*
 * Holds either a success value or an error code with a message. The data constructor always sets
 * the code to SUCCESS, and the error constructor leaves the data null.
 */
package com.xiaomi.dist.hardware;

import androidx.annotation.Nullable;

public class Result<T> {
    public static final int SUCCESS = 0;
    public static final int FAIL = -1;

    private final T mData;
    private final int mErrorCode;
    private final String mMessage;

    public Result(@Nullable final T data) {
        mData = data;
        mErrorCode = SUCCESS;
        mMessage = null;
    }

    public Result(final int errorCode, final String message) {
        mData = null;
        mErrorCode = errorCode;
        mMessage = message;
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

    /**
     * Decided by the code alone, so a Result built with code 0 and a message counts as success,
     * with null data.
     */
    public boolean isSuccess() {
        return mErrorCode == SUCCESS;
    }

}
