package com.xiaomi.dist.file.client.core.samba;

import androidx.annotation.NonNull;

/**
 * rpc文件监听代理类
 */
public interface IRpcFileChangeProxy {
    /**
     * 向rpc模块注册文件监听事件
     *
     * @param deviceId 请求注册监听的deviceId
     * @param path 监听的文件目录路径
     */
    void rpcRegisterFileChangeListener(@NonNull String deviceId, @NonNull String path);

    /**
     * Unregister counterpart of rpcRegisterFileChangeListener, taking the same deviceId and path
     * arguments.
     */
    void rpcUnRegisterFileChangeListener(@NonNull String deviceId, @NonNull String path);
}
