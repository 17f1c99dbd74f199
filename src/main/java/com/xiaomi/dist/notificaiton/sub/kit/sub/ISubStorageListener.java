package com.xiaomi.dist.notificaiton.sub.kit.sub;

import androidx.annotation.NonNull;

import com.xiaomi.dist.notificaiton.sub.kit.data.DeviceSubInfo;

/**
 * SubStorageObserver invokes these on the main thread, and only for change notifications it did
 * not cause itself. Deletion passes just the device id.
 */
public interface ISubStorageListener {

    /**
     * 当前插件订阅的其他设备信息添加了一个其中的包括一个设备信息其下面有多个应用的订阅信息
     *
     * @param deviceSubInfo 设备的订阅信息
     */
    void onSubInfoAdded(@NonNull String feature, @NonNull DeviceSubInfo deviceSubInfo);

    /**
     * 当前插件订阅的其他设备信息发生更改其中的包括一个设备信息其下面有多个应用的订阅信息
     *
     * @param deviceSubInfo 设备的订阅信息
     */
    void onSubInfoChanged(@NonNull String feature, @NonNull DeviceSubInfo deviceSubInfo);

    /**
     * 当前插件订阅的其他设备被删除
     *
     * @param feature  订阅的插件id
     * @param deviceId 订阅的设备id
     */
    void onSubInfoDeleted(@NonNull String feature, @NonNull String deviceId);
}
