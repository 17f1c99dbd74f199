package com.xiaomi.dist.file.permission.tasks;

import androidx.annotation.Nullable;

/**
 * Request the result of the operation, wrapping the data and status code of the operation.
 *
 * @param <T> the generic type of the corresponding data
 */
public class Result<T> {
    /**
     * The flag to indicate the success of the result.
     */
    public static final int SUCCESS = 0;
    /**
     * The flag to indicate the failure of the result.
     */
    public static final int FAIL = -1;

    private final T mData;

    private final int mErrorCode;

    private final String mMessage;

    /**
     * A success result always carries code 0 and a null message.
     */
    public Result(@Nullable T data) {
        this.mData = data;
        this.mErrorCode = SUCCESS;
        this.mMessage = null;
    }

    /**
     * Nothing stops code 0 here, which gives isSuccess() true with null data.
     */
    public Result(int errorCode, String message) {
        this.mData = null;
        this.mErrorCode = errorCode;
        this.mMessage = message;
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
     * Whether the operation was successful
     *
     * @return true if {@link #mErrorCode} is {@link #SUCCESS}, otherwise false.
     */
    public boolean isSuccess() {
        // Only the code is compared, so a success can carry null data.
        return mErrorCode == SUCCESS;
    }
}
