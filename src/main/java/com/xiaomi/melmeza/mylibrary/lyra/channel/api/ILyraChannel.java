/*
 * Declares a per-device message channel: register the server-side listener, create a channel for a
 * device id with a priority, attach or detach a per-device ChannelCallBack, send byte payloads
 * with progress reported through a PacketTransferProgressCallback, and remove a channel or release
 * everything.
 */
package com.xiaomi.melmeza.mylibrary.lyra.channel.api;

import androidx.annotation.NonNull;

import com.xiaomi.continuity.channel.PacketTransferProgressCallback;
import com.xiaomi.melmeza.mylibrary.lyra.channel.LyraChannelManager;

public interface ILyraChannel {
    /**
     * 注册channel消息监听
     */
    void registerServerChannelListener();
    /**
     * 创建通道
     */
    void createChannel(@NonNull String deviceId, int priority);

    /**
     * 释放资源
     */
    void release();

    /**
     * 移除通道
     */
    void removeChannel(@NonNull String deviceId);

    /**
     * 发送消息
     */
    void sendMessage(String deviceId, byte[] data, @NonNull PacketTransferProgressCallback callback);

    /**
     * 添加消息监听
     */
    void addChannelListener(String deviceId, LyraChannelManager.ChannelCallBack channelCallBack);


    /**
     * 移除消息监听
     */
    void removeChannelListener(String deviceId);
}
