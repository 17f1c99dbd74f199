package com.xiaomi.continuity.netbus;

import androidx.annotation.NonNull;

/**
 * 消息接收监听
 *
 */
public interface PayloadListener extends IExecutor {

    /**
     * 接收消息回调
     *
     * @param sessionId 会话id
     * @param data  消息数据
     */
    void onReceivePayload(@NonNull String sessionId, @NonNull byte[] data);

}
