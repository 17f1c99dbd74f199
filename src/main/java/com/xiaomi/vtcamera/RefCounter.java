/*
 * Keeps one process-wide counter, created lazily by getInstance, that acquire raises and release
 * lowers but never below zero.
 */
package com.xiaomi.vtcamera;

import java.util.HashMap;

public final class RefCounter {
    public static RefCounter instance;
    public int refCount = 0;

    public RefCounter() {
        new HashMap<>(2);
    }

    public static synchronized RefCounter getInstance() {
        if (instance == null) {
            instance = new RefCounter();
        }
        return instance;
    }

    public final void acquire() {
        synchronized (this) {
            this.refCount++;
        }
    }

    public final void release() {
        synchronized (this) {
            // A release at zero leaves zero, so extra releases never make the count negative.
            if (this.refCount > 0) {
                this.refCount--;
            } else {
                this.refCount = 0;
            }
        }
    }
}
