/*
 * Declares the events the receiver side reports back: init completion, each stage of a sender's
 * connection keyed by connectId, SoftAp and Wi-Fi P2P link details, raw command bytes, verify-code
 * data, and Lyra device and display events.
 */
package com.xiaomi.melmeza;

import com.xiaomi.melmeza.lyra.transfer.client.ClientDeviceInfoData;
import com.xiaomi.melmeza.lyra.transfer.client.DisplayPreparedData;
import com.xiaomi.melmeza.transfer.command.bean.RequestServiceExtra;
import com.xiaomi.melmeza.transfer.command.bean.RespondServiceExtra;

/**
 * Callbacks for the receiver side, installed through MelmeZaServerAPI.init.
 */
public interface MelmeZaServerCallback {
    void onInitSuccess();

    void onLyraInitSuccess();

    void onConnectInited(int connectId, String deviceId);

    /**
     * 发送端发起连接请求的回调
     */
    void onConnectConfirm(int connectId, String deviceId, int protocolType, int action, int timeStamp, String cert, String reserved);

    /**
     * 发送端发起的连接成功的回调
     */
    void onConnectSuccess(int connectId, int protocolType, String code, RequestServiceExtra requestServiceExtra);

    /**
     * 发送端断开连接后的回调
     */
    void onDisconnection(int connectId);

    /**
     * 连接失败的回调
     */
    void onConnectFail(int connectID);

    /**
     *  SoftAp连接信息回调
     */
    void onSoftapconnection(String reserve);

    /**
     *  SoftAp连接信息回调
     */
    void onSoftapconnection(String reserve, String ssid, int channel);

    /**
     *  wifiP2P连接信息回调
     */
    void onWifiP2Pconnection(String deviceId ,String intent, String reserve);

    /**
     *  连接被接受的回调
     */
    void onConnectAccepted(int connectId, String deviceId, String timeStamp, String cert, int protocolType, RequestServiceExtra requestServiceExtra, String reserved);

    void analysisCmdData(byte[] data);

    void verifyCodeData(int connectID, int data);

    /**
     * Unlike the other members, this one returns a value, so the implementer answers a query
     * instead of receiving an event.
     */
    boolean isToupingPlay();

    void onLyraCmdDataReceived(int connectId, String data);

    void onRemoteDeviceConnected(ClientDeviceInfoData deviceData);

    void onRemoteDeviceConfirmSuccess(ClientDeviceInfoData deviceData);

    void onRemoteDisplayReady(DisplayPreparedData data);

    /**
     * It returns nothing, so whatever the implementer supplies must be written into the passed
     * RespondServiceExtra.
     */
    void onFillResponseExtra(RespondServiceExtra extra);
}
