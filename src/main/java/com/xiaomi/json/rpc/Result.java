/*
 * Holds one call outcome as a code, an optional message and optional data. Code 0 marks success,
 * and any other code, such as -32603 or -32700, marks an error.
 */
package com.xiaomi.json.rpc;

import androidx.annotation.Nullable;

/**
 * The result of invoke.
 *
 * @param <T> the return type that invoked.
 */
public final class Result<T> {
    /**
     * isSuccess compares only against this value, so an error built with code 0 counts as a
     * success.
     */
    public static final int SUCCESS = 0;

    private final int mCode;
    @Nullable
    private final String mMessage;
    @Nullable
    private final T mData;

    public Result(@Nullable T data) {
        this(SUCCESS, null, data);
    }

    /**
     * Builds an error without data, so getData returns null.
     */
    public Result(int errorCode, @Nullable String errorMessage) {
        this(errorCode, errorMessage, null);
    }

    public Result(int errorCode, @Nullable String errorMessage, @Nullable T data) {
        mCode = errorCode;
        mMessage = errorMessage;
        mData = data;
    }

    public int getCode() {
        return mCode;
    }

    @Nullable
    public T getData() {
        return mData;
    }

    @Nullable
    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mCode == SUCCESS;
    }
}
