/*
 * Immutable result holder that pairs an optional value with an integer code and an optional
 * message. The static obtain methods build one and always return an RD. The one-argument form sets
 * the code to DistCodes.SUCC and the message to null.
 */
package com.xiaomi.dist.common;

import androidx.annotation.Nullable;

public interface ResultDescriptor<T> {

    static <T> ResultDescriptor<T> obtain(T data) {
        return obtain(data, DistCodes.SUCC, null);
    }

    static <T> ResultDescriptor<T> obtain(T data, int code, String message) {
        return new RD<>(data, code, message);
    }

    int code();

    @Nullable
    T data();

    @Nullable
    String message();

    /**
     * All fields are final and set once in the package-private constructor, so code outside this
     * package builds instances through obtain.
     */
    final class RD<T> implements ResultDescriptor<T> {

        private final int mCode;
        private final T mData;
        private final String mMessage;

        RD(T data, int code, String msg) {
            this.mData = data;
            this.mCode = code;
            this.mMessage = msg;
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

    }

}
