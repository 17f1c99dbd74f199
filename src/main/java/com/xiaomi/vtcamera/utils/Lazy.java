/*
 * Creates a value on the first get and returns the same one afterwards, under a lock on the
 * instance.
 */
package com.xiaomi.vtcamera.utils;

public abstract class Lazy<T> {
    private T mInstance;

    public abstract T create();

    public final T get() {
        final T object;
        synchronized (this) {
            // A null from create is not stored, so create runs again on the next get.
            if (mInstance == null) {
                mInstance = this.create();
            }
            object = mInstance;
        }
        return object;
    }
}
