package com.xiaomi.melmeza.lan.api;

/**
 * MiPlay协议连接过程回调。
 */
public interface IConnectStateClientCallback {

    /**
     * cmd连接，拉起镜像的回调接口。
     */
    void onRemoteAcceptConnection();


    /**
     * cmd连接，上报给app收发结果的回调接口。
     */
    void onSendResult(int msgId, int error);

    /**
     * Display线程回调接口。
     */
    void onDisplayPreparedSuccess();
}
