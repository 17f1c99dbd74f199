/*
 * Holds one value, with get and set locked on this instance.
 */
package com.miui.miplay.audio.service.device;

public class CacheResult<T> {

    private T mData;

    /**
     * Returns null until set is first called.
     */
    public synchronized T get() {
        return mData;
    }

    public synchronized void set(T value) {
        mData = value;
    }
}
