package com.drariro.base.utils;

import com.drariro.base.itf.Result;

/**
 * Immutable pair of a status code and a value; the value may be null.
 */
public final class SimpleResult implements Result {

    private final int code;
    private final Object value;

    public SimpleResult(int code, Object value) {
        this.code = code;
        this.value = value;
    }

    @Override
    public int code() {
        return code;
    }

    @Override
    public Object get() {
        return value;
    }
}
