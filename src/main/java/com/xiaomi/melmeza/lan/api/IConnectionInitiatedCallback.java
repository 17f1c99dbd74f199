package com.xiaomi.melmeza.lan.api;

/**
 * MiPlay协议连接过程回调。
 */
public interface IConnectionInitiatedCallback {

    /**
     * 通知RTSP启动接口。
     */
    void onStartRtspServer();

    /**
     * 远端拒绝连接的回调接口。
     */
    void onRemoteRejectConnection();

    /**
     * 连接的错误回调。
     */
    void onConnectError(int code, String msg);
}
