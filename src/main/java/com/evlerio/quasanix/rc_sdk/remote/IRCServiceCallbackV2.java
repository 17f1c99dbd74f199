/*
 * Declares a second callback set for a remote-control connection: key-send results carrying
 * SendKeyData, version replies as a Version, connection state from connecting to connected or
 * disconnected, and connection errors as a ConnectErr.
 */
package com.evlerio.quasanix.rc_sdk.remote;

import com.evlerio.quasanix.common.Version;
import com.evlerio.quasanix.rc_sdk.api.ConnectErr;
import com.evlerio.remotecontroller.parse.SendKeyData;

public interface IRCServiceCallbackV2 {

    /**
     * 发送按键返回
     */
    void onSendKeyResponse(int type, byte result, SendKeyData data);

    /**
     * 连接断开
     */
    void onDisconnected(int type, int result, String errorMessage);

    /**
     * 正在连接
     */
    void onConnecting();


    /**
     * 连接成功
     */
    void onConnected();

    /**
     * 连接错误信息
     */
    void onError(ConnectErr err);


    void onVersionResponse(int type, Version version);

}
