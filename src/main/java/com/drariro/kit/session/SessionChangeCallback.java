package com.drariro.kit.session;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 会话活动监听
 */
public interface SessionChangeCallback {
    /**
     * 有人加入会话时的回调
     *
     * @param sessionUri    当前会话的url
     * @param sessionId     当前会话的id信息
     * @param sessionMember 新加入会话的成员
     */
    void onJoinSession(@NonNull String sessionUri,
                       @NonNull String sessionId,
                       @Nullable SessionMember sessionMember);

    /**
     * 有人离开会话时的回调
     *
     * @param sessionUri    当前会话的url
     * @param sessionId     当前会话的id信息
     * @param sessionMember 离开会话的成员
     */
    void onLeaveSession(@NonNull String sessionUri,
                        @NonNull String sessionId,
                        @Nullable SessionMember sessionMember);

    /**
     * 收到数据时的回调
     *
     * @param sessionUri    当前会话的url
     * @param sessionId     当前会话的id信息
     * @param sessionMember 发送数据的成员
     * @param channelName   通道名
     * @param data          数据
     */
    void onReceiveData(String sessionUri, String sessionId, SessionMember sessionMember,
                       String channelName, byte[] data);
}
