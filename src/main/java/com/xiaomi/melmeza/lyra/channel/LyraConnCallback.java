/*
 * Events that a connection owner receives from either side; the boolean from onConnectConfirm
 * decides whether an incoming channel is accepted.
 */
package com.xiaomi.melmeza.lyra.channel;

public interface LyraConnCallback {
    void onChannelDataReceived(byte[] data);

    void onDisconnected(String deviceId);

    void onConnectFailed(String deviceId, int errorCode, String reason);

    void onConnectSuccess(String deviceId, MelmeZaConnChannel channel);

    boolean onConnectConfirm(String deviceId);

}
