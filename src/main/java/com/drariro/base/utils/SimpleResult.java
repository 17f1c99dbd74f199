/*
 * Immutable Result holding a status code and a value; the value may be null and neither field is
 * checked.
 */
package com.drariro.base.utils;

import com.drariro.base.itf.Result;

public final class SimpleResult<T> implements Result<T> {

    private final int code;
    private final T value;

    public SimpleResult(int code, T value) {
        this.code = code;
        this.value = value;
    }

    @Override
    public int code() {
        return code;
    }

    @Override
    public T get() {
        return value;
    }
}
