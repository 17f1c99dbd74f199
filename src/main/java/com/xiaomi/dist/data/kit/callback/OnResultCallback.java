/*
 * Callback adapter with empty bodies for every method except onResult(int, String, String), which
 * implementers must supply to receive the status for a service and device.
 */
package com.xiaomi.dist.data.kit.callback;

import androidx.annotation.Nullable;

import com.xiaomi.dist.data.kit.DBEntity;
import com.xiaomi.dist.data.kit.DBService;

import java.util.List;

/**
 * The database result callback.
 */
public interface OnResultCallback extends Callback {
    @Override
    default void onDeviceChanged(String deviceId) {
        // do nothing
    }

    /**
     * Database-object results are dropped unless overridden.
     */
    @Override
    default void onResult(int status, DBService dbService) {
        // do nothing
    }

    @Override
    default void onSubscribe(String dbService, @Nullable List<DBEntity> addEntities,
        @Nullable List<DBEntity> deleteEntities) {
        // do nothing
    }
}
