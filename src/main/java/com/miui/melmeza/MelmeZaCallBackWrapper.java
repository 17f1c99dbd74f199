/*
 * Gathers the discovery, connection, network-configuration, raw-data and photo-navigation events
 * into one overridable class whose methods have empty bodies. Most hooks declare RemoteException,
 * so overrides can make remote calls without wrapping them. onDeviceFound, onDeviceUpdate and
 * onConnectFail do not declare it.
 */
package com.miui.melmeza;

import android.os.Bundle;
import android.os.RemoteException;

import com.xiaomi.melmeza.client.IMelmeZaConnection;
import com.xiaomi.melmeza.client.MelmeZaDevice;

/**
 * No-op base for MelmeZa callbacks; subclasses override only the events they need. The photo
 * lookups return null unless overridden.
 */
public class MelmeZaCallBackWrapper {
    public void onConfigNetworkStatus(int status) throws RemoteException {}

    public void onInitSuccess() throws RemoteException {}

    public void onPaipaiInitSuccess() throws RemoteException {}

    public void onReceived(byte[] data) throws RemoteException {}

    public void onDeviceFound(MelmeZaDevice device) {}

    public void onDeviceUpdate(MelmeZaDevice device) {}

    public void onConnectSuccess(IMelmeZaConnection connection, Bundle extra) throws RemoteException {}

    public void onDeviceLost(int code) throws RemoteException {}

    public void onConnectFail(int code) {}

    public void onDisconnect() throws RemoteException {}

    /**
     * Both photo lookups return null here, so a subclass that does not override them answers every
     * request with null, whether for a photo or a video.
     */
    public String getNextPhoto(String curPath, boolean isVideo) throws RemoteException {
        return null;
    }

    public String getPrevPhoto(String curPath, boolean isVideo) throws RemoteException {
        return null;
    }

    public void onDisplaySuccess(IMelmeZaConnection connection, Bundle extra) throws RemoteException {}
}
