/*
 * Holds a single value as an out-parameter: the default methods drop writes and read null, so
 * callers override only setData, while create returns ValueHolder, which keeps the last value set.
 */
package com.xiaomi.rpc;

import androidx.annotation.Keep;

@Keep
public interface DataHolder<T> {

    default void setData(T data) {
    }

    default T getData() {
        return null;
    }

    static <T> DataHolder<T> create() {
        return new DataHolder.ValueHolder<T>();
    }

    final class ValueHolder<T> implements DataHolder<T> {

        @Override
        public final void setData(T data) {
            mValue = data;
        }

        @Override
        public final T getData() {
            return mValue;
        }

        /**
         * Stays null until setData is first called.
         */
        private T mValue;
    }
}
