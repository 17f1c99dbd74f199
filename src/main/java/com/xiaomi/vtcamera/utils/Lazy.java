package com.xiaomi.vtcamera.utils;

/**
 * create() runs at most once while it returns non-null. A null result is not cached, so create()
 * is called again on the next get().
 */
public abstract class Lazy {
    private Object mInstance;

    public abstract Object create();

    public final Object get() {
        final Object object;
        synchronized (this) {
            if (mInstance == null) {
                mInstance = this.create();
            }
            object = mInstance;
        }
        return object;
    }
}
