package com.xiaomi.dist.handoff.system.result;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.common.ResultDescriptor;

/**
 * Handoff result
 *
 * @param <T> data type
 */
public class HandoffResultDescriptor<T> implements ResultDescriptor<T> {
    private final T mData;
    private final int mCode;
    private final String mMessage;

    /**
     * Construct HandoffResultDescriptor
     *
     * @param data result data
     * @param code result code
     * @param message result message
     */
    public HandoffResultDescriptor(T data, int code, String message) {
        // Fields are stored as given and never change. Data and message may be null, as the
        // accessors declare.
        mData = data;
        mCode = code;
        mMessage = message;
    }

    @Override
    public int code() {
        return mCode;
    }

    @Nullable
    @Override
    public T data() {
        return mData;
    }

    @Nullable
    @Override
    public String message() {
        return mMessage;
    }

    @NonNull
    @Override
    public String toString() {
        // Null fields print as "null", and data is rendered through its own toString.
        return "handoff result{data=" + mData + ", code=" + mCode + ", message=" + mMessage + "}";
    }
}
