/*
 * Immutable outcome holding an error code, an optional message and optional data; it counts as a
 * success when the code equals SUCCESS (0). The one-argument constructor builds a success carrying
 * data, and the two-argument one a failure without data. The three-argument one stores all fields
 * as given, so a non-zero code together with data is possible.
 */
package com.xiaomi.dist.file.service.utils;

import androidx.annotation.Nullable;

public final class Result<T> {
    public static final int FAIL = -1;
    public static final int SUCCESS = 0;
    private final int mErrorCode;

    @Nullable
    private final T mData;

    private final String mMessage;

    public Result(@Nullable final T data) {
        this.mErrorCode = SUCCESS;
        this.mMessage = null;
        this.mData = data;
    }

    public Result(final int errorCode, final String message) {
        this.mErrorCode = errorCode;
        this.mMessage = message;
        this.mData = null;
    }

    public Result(final int errorCode, final String message, @Nullable final T data) {
        this.mErrorCode = errorCode;
        this.mMessage = message;
        this.mData = data;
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
