/*
 * Callbacks for the server side of a connection: send or receive results for commands, and the
 * remote device's mirroring IP and port.
 */
package com.xiaomi.melmeza.lan.api;

public interface IConnectStateServerCallback {

    /**
     * 底层收cmd消息以及收发结果回调接口。--server侧使用。
     */
    void onSendResult(int command, int error);

    /**
     * 收cmd消息，上报远端设备（比如小米手机设备）回调投屏的IP和port。
     */
    void onOpenDevice(String ip, int port);

}
