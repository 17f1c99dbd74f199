package com.drariro.base.itf;

/**
 * A status code with the value it came with; 0 is success.
 */
public interface Result<T> {

    int code();

    T get();
}
