package com.xiaomi.dist.file.client.core.rpc.protocol;

import com.xiaomi.json.rpc.RpcCore;

/**
 * Callback passed to registerRouterMediaListener. Update, insert and delete share one signature:
 * session id, media and two further string arguments.
 */
@RpcCore.Service(
        handleName = "routermedialistener",
        interfaces = IRouterMediaListener.class,
        name = "DistributedFile",
        packageName = "com.drariro.service")
@RpcCore.ServiceType(type = RpcCore.ServiceType.Type.CALLBACK)
public interface IRouterMediaListener {

    /**
     * router 媒体库更新
     *
     * @param sessionId 会话ID
     * @param media     变化媒体列表
     */
    void onMediaUpdate(String sessionId, String media, String arg1, String arg2);

    /**
     * router 媒体库插入
     *
     * @param sessionId 会话ID
     * @param media     变化媒体列表
     */
    void onMediaInsert(String sessionId, String media, String arg1, String arg2);

    /**
     * router 媒体库删除
     *
     * @param sessionId 会话ID
     * @param media     变化媒体列表
     */
    void onMediaDelete(String sessionId, String media, String arg1, String arg2);
}
