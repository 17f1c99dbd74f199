package com.xiaomi.dist.notification.trans.client;

import androidx.annotation.NonNull;

import com.xiaomi.dist.notification.common.data.DeviceSubInfo;
import com.xiaomi.dist.notification.common.data.NotificationMessage;
import com.xiaomi.dist.notification.trans.client.callback.INotificationTransCallback;
import com.xiaomi.dist.notification.trans.data.EncryptionInfo;
import com.xiaomi.dist.notification.trans.data.SubscriptionResult;

import java.util.List;

/**
 * 消息中心服务接口
 * <p>主要功能：
 * <ul>
 *   <li>与远程设备进行加密密钥交换</li>
 *   <li>处理通知传输请求</li>
 *   <li>管理应用订阅状态（订阅/取消订阅/查询）</li>
 * </ul>
 *
 * <p>主要方法功能：
 * <ul>
 *   <li>{@link #exchangeEncryptionKey} - 与远程设备交换加密密钥，建立安全通信通道</li>
 *   <li>{@link #handleNotification} - 将通知消息发送到远程设备处理</li>
 *   <li>{@link #querySubscription} - 查询远程设备上已订阅的应用列表</li>
 *   <li>{@link #subscribe} - 请求在远程设备上订阅指定应用</li>
 *   <li>{@link #unSubscribe} - 请求在远程设备上取消订阅指定应用</li>
 *   <li>{@link #stop} - 停止服务并清理资源</li>
 * </ul>
 */
public interface INotificationTransManager {

    /**
     * 密钥交换接口
     *
     * @param deviceId 设备ID
     * @param callback 密钥交换结果回调
     */
    void exchangeEncryptionKey(@NonNull String deviceId, @NonNull INotificationTransCallback<EncryptionInfo> callback);

    /**
     * 处理通知消息
     *
     * @param deviceId 设备ID
     * @param message 通知消息
     * @param callback 通知处理结果回调
     */
    void handleNotification(@NonNull String deviceId, @NonNull NotificationMessage message, @NonNull INotificationTransCallback<Object> callback);

    /**
     * 获取订阅列表
     *
     * @param deviceId 设备ID
     * @param callback 查询结果回调（返回订阅APP列表）
     */
    void querySubscription(@NonNull String deviceId, @NonNull INotificationTransCallback<List<DeviceSubInfo.SubscriptionAppInfo>> callback);

    /**
     * 释放资源
     */
    void stop();

    /**
     * 客户端请求订阅
     *
     * @param deviceId 设备ID
     * @param appList 订阅APP列表
     * @param callback 订阅结果回调
     */
    void subscribe(@NonNull String deviceId, @NonNull List<DeviceSubInfo.SubscriptionAppInfo> appList, @NonNull INotificationTransCallback<List<SubscriptionResult>> callback);

    /**
     * 客户端取消订阅
     *
     * @param deviceId 设备ID
     * @param appList 待取消订阅的APP列表
     * @param callback 取消结果回调
     */
    void unSubscribe(@NonNull String deviceId, @NonNull List<DeviceSubInfo.SubscriptionAppInfo> appList, @NonNull INotificationTransCallback<List<SubscriptionResult>> callback);
}
