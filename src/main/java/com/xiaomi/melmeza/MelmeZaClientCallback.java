/*
 * Events the library reports to a client: devices found, lost or updated during discovery,
 * connection success or failure with an error code, disconnects, received bytes and verify-code
 * results. onFillRequestExtra hands over a RequestServiceExtra for the client to fill.
 */
package com.xiaomi.melmeza;

import com.xiaomi.melmeza.transfer.command.bean.RequestServiceExtra;
import com.xiaomi.melmeza.transfer.command.bean.RespondServiceExtra;

public interface MelmeZaClientCallback {
    /**
     * 初始化成功回调
     */
    void onInitSuccess();

    void onDeviceFound(MelmeZaDevice device);
    /**
     * Lost devices are reported by ID only, while found and updated ones carry the whole
     * MelmeZaDevice.
     */
    void onDeviceLost(int deviceid);
    void onDeviceUpdate(MelmeZaDevice device);
    void onConnectFail(int errorCode);

    /**
     *  连接失败
     * @param errorCode
     * @param extraInfo
     */
    void onConnectFail(int errorCode, String extraInfo);

    /**
     * MelmeZaConnection.disconnect passes the service type here, despite the parameter name.
     */
    void Disconnect(int sessionId);
    void onDisconnect(int mService);

    void onConnectSuccess(int mService, RespondServiceExtra respondServiceExtra, IMelmeZaConnection connections);
    void onLyraConnectSuccess(IMelmeZaConnection connection);
    void onLyraServerDisplayRequest(MelmeZaConnection connection);
    void onConnectionInitiated(int serviceType, final IMelmeZaConnection connection, boolean reConnect, String myID);
    void onReceived(byte[] data);
    void onConnectionResult(int deviceID, String myId, int resultCode);
    void onVerifyCodeState(int CodeState);
    void onVerifyCodeConfirmResult(int verifyResult);

    void onFillRequestExtra(RequestServiceExtra requestServiceExtra);

}
