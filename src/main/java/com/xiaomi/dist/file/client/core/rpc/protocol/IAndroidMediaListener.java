package com.xiaomi.dist.file.client.core.rpc.protocol;

import androidx.annotation.NonNull;

import com.xiaomi.json.rpc.RpcCore;

/**
 * Callback service passed to registerAndroidMediaListener. Changes and deletions carry the session
 * id and a media string.
 */
@RpcCore.Service(
        handleName = "androidmedialistener",
        interfaces = IAndroidMediaListener.class,
        name = "DistributedFile",
        packageName = "com.drariro.service")
@RpcCore.ServiceType(type = RpcCore.ServiceType.Type.CALLBACK)
public interface IAndroidMediaListener {

    /**
     * Android 媒体库变化
     *
     * @param sessionId 会话ID
     * @param media     变化媒体列表
     */
    void onMediaChange(@NonNull String sessionId, @NonNull String media);

    /**
     * Android 媒体库删除
     *
     * @param sessionId 会话ID
     * @param media     变化媒体列表
     */
    void onMediaDelete(@NonNull String sessionId, @NonNull String media);
}
