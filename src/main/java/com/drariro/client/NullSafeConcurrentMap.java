/*
 * Makes get return null for a null key instead of throwing a NullPointerException as
 * ConcurrentHashMap does; every other operation keeps the base behaviour.
 */
package com.drariro.client;

import androidx.annotation.Nullable;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 安全处理null值的Map.
 */
public class NullSafeConcurrentMap<K, V> extends ConcurrentHashMap<K, V> {

    @Nullable
    @Override
    public V get(Object key) {
        if (key == null) {
            return null;
        } else {
            return super.get(key);
        }
    }
}
