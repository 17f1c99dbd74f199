package com.xiaomi.dist.data.kit.callback;

import androidx.annotation.Nullable;

import com.xiaomi.dist.data.kit.DBEntity;
import com.xiaomi.dist.data.kit.DBService;

import java.util.List;

/**
 * @hide
 */
public interface Callback {
    /**
     * Called when a device changed.
     *
     * @param dbId The device id
     */
    void onDeviceChanged(String dbId);

    /**
     * Called with a database result.
     *
     * @param status The status code
     * @param dbService The database
     */
    void onResult(int status, DBService dbService);

    /**
     * Called with a result for a database service and device.
     *
     * @param status The status code
     * @param dbService The database service
     * @param deviceId The device id
     */
    void onResult(int status, String dbService, String deviceId);

    /**
     * Called when the database changed.
     *
     * @param dbService The database service
     * @param addEntities The add entities
     * @param deleteEntities The delete entities
     */
    void onSubscribe(String dbService, @Nullable List<DBEntity> addEntities,
        @Nullable List<DBEntity> deleteEntities);
}
