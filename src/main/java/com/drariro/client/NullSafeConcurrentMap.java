package com.drariro.client;

import androidx.annotation.Nullable;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 安全处理null值的Map.
 */
public class NullSafeConcurrentMap extends ConcurrentHashMap {

    @Nullable
    @Override
    public Object get(Object key) {
        if (key == null) {
            return null;
        } else {
            return super.get(key);
        }
    }
}
