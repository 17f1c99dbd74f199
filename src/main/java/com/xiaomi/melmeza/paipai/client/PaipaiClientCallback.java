/*
 * Receives the client's results: the init outcome, found or updated devices, connection status
 * changes, and action values pushed by the connected service.
 */
package com.xiaomi.melmeza.paipai.client;

import com.xiaomi.melmeza.MelmeZaDevice;

public interface PaipaiClientCallback {
    void onConfigNetworkStatus(int status);

    void onConnectFail(int errorCode);

    void onConnectSuccess(String serviceId, String extra, int extraCode, boolean extraFlag);

    void onDisconnect(String serviceId);

    void onInitError();

    void onInitSuccess();

    void onServiceFound(MelmeZaDevice melmeZaDevice);

    void onServiceUpdated(MelmeZaDevice melmeZaDevice);
}
