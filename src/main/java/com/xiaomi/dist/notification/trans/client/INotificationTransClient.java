package com.xiaomi.dist.notification.trans.client;

import androidx.annotation.NonNull;

import com.xiaomi.dist.notification.trans.client.callback.IAckEncryptionKeyCallback;
import com.xiaomi.dist.notification.trans.server.MessageEntity;

/**
 * Receives replies from a remote device. The implementation below completes and removes the one
 * pending callback for each kind of request. A reply with nothing pending is ignored.
 */
public interface INotificationTransClient {
    /**
     * 下发加密密钥，并且处理密钥协同结果
     * @param deviceId 设备ID
     * @param message 消息实体
     * @param callback 密钥协商成功和失败的处理
     */
    void excEncryptionKeyCallback(@NonNull String deviceId, @NonNull MessageEntity message,
                                  @NonNull IAckEncryptionKeyCallback callback);

    /**
     * 处理订阅APP列表查询结果
     * @param deviceId 设备ID
     * @param message 消息实体
     */
    void querySubscriptionAppListCallback(@NonNull String deviceId, @NonNull MessageEntity message);

    /**
     * 处理订阅结果
     * @param deviceId 设备ID
     * @param message 消息实体
     */
    void subScribeResultCallback(@NonNull String deviceId, @NonNull MessageEntity message);

    /**
     * 处理取消订阅结果
     * @param deviceId 设备ID
     * @param message 消息实体
     */
    void unSubScribeResultCallback(@NonNull String deviceId, @NonNull MessageEntity message);
}
