/*
 * Mutable single-value holder for use as an out-parameter; create returns a DataHolder whose value
 * starts as null.
 */
package com.drariro.base.utils;

import androidx.annotation.Keep;

@Keep
public interface OutPut<T> {

    T getData();

    void setData(T data);

    static <T> OutPut<T> create() {
        // A raw DataHolder is returned unchecked, so the type parameter is not enforced at
        // runtime.
        return new DataHolder();
    }

    class DataHolder implements OutPut {

        Object data;

        @Override
        public Object getData() {
            return data;
        }

        @Override
        public void setData(Object o) {
            this.data = o;
        }
    }
}
