/*
 * Callback contract through which one changed value of type T is delivered.
 */
package com.xiaomi.dist.common;

public interface ChangeListener<T> {
    public void onChange(T data);
}
