/*
 * Callback adapter with empty bodies for every Callback method except onResult(int, DBService), so
 * implementers supply only that database-result method.
 */
package com.xiaomi.dist.data.kit.callback;

import androidx.annotation.Nullable;

import com.xiaomi.dist.data.kit.DBEntity;

import java.util.List;

/**
 * The data service common callback
 */
public interface DataServiceCallback extends Callback {
    @Override
    default void onDeviceChanged(String deviceId) {
        // do nothing
    }

    /**
     * Per-device results are dropped unless overridden.
     */
    @Override
    default void onResult(int status, String service, String device) {
        // do nothing
    }

    @Override
    default void onSubscribe(String dbService, @Nullable List<DBEntity> addEntities,
        @Nullable List<DBEntity> deleteEntities) {
        // do nothing
    }
}
