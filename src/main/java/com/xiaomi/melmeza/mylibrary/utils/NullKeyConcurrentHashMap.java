/*
 * Extends ConcurrentHashMap so containsKey, get and remove return false or null for a null key
 * instead of throwing NullPointerException; put and the other methods keep the base behaviour, so
 * null keys still cannot be stored.
 */
package com.xiaomi.melmeza.mylibrary.utils;

import androidx.annotation.Nullable;

import java.util.concurrent.ConcurrentHashMap;

public class NullKeyConcurrentHashMap<K, V> extends ConcurrentHashMap<K, V> {

    @Override
    public boolean containsKey(@Nullable Object key) {
        if (key == null) {
            return false;
        }
        return super.containsKey(key);
    }

    @Nullable
    @Override
    public V get(@Nullable Object key) {
        if (key == null) {
            return null;
        }
        return super.get(key);
    }

    @Nullable
    @Override
    public V remove(@Nullable Object key) {
        if (key == null) {
            return null;
        }
        return super.remove(key);
    }
}
