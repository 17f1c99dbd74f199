/*
 * Gives apps a ready binder stub for IMelmeZaClientCallback in which each method does nothing, so
 * a subclass overrides only the events it cares about; MelmeZaClient.initAsync takes one as its
 * listener. The class is abstract though no method is, so it must be subclassed to be used. Calls
 * from another process arrive on a binder thread, not the main thread, so overrides that touch
 * views must hand work to the main thread.
 */
package com.xiaomi.melmeza.client.sdk;

import android.os.Bundle;
import android.os.RemoteException;

import com.xiaomi.melmeza.client.IMelmeZaClientCallback;
import com.xiaomi.melmeza.client.IMelmeZaConnection;
import com.xiaomi.melmeza.client.MelmeZaDevice;

/**
 * 回调类
 */
public abstract class MelmeZaClientCallback extends IMelmeZaClientCallback.Stub {
    /**
     * Empty bodies return at once to the remote caller; the throws clause comes from the generated
     * interface, and overrides need not throw.
     */
    @Override
    public void onInitSuccess() throws RemoteException {

    }

    @Override
    public void onPaipaiInitSuccess() throws RemoteException {

    }

    @Override
    public void onDeviceFound(MelmeZaDevice device) throws RemoteException {

    }

    @Override
    public void onDeviceUpdate(MelmeZaDevice device) throws RemoteException {

    }

    @Override
    public void onConnectSuccess(IMelmeZaConnection mMelmezaConnection ,Bundle message) throws RemoteException {

    }

    @Override
    public void onConnectFail(int connectCode , String errorMsg) throws RemoteException {

    }

    @Override
    public void onDisplaySuccess(IMelmeZaConnection mMelmezaConnection , Bundle deviceInfo) throws RemoteException {

    }

    @Override
    public void onDisplayInfo(Bundle displayInfo) throws RemoteException {

    }

    @Override
    public void onDisconnect() throws RemoteException {

    }

    @Override
    public void onStartDiscoveryResult(int result, int reason) throws RemoteException {

    }

    @Override
    public void onStopDiscoveryResult(int result, int reason) throws RemoteException {

    }

    @Override
    public void onDeviceLost(int devType) throws RemoteException {

    }

    @Override
    public void onReceived(byte[] bytes) throws RemoteException {

    }

    @Override
    public void onServiceDisconnected() throws RemoteException {

    }

    @Override
    public void  onServiceDied() throws RemoteException{

    }

    @Override
    public void onCaptureAudioStatusChanged(int info) throws RemoteException {

    }

    @Override
    public void onVerifyCodeState(int errCode) throws RemoteException {

    }

    @Override
    public void onVerifyCodeConfirmResult(int errCode) throws RemoteException {

    }

    @Override
    public void onConfigNetworkStatus(int errCode) throws RemoteException {

    }

    @Override
    public void onCirculateResult(Bundle configs) throws RemoteException {

    }

    @Override
    public void onStartCirculate(Bundle configs) throws RemoteException {

    }

    @Override
    public void onStopCirculate(Bundle configs) throws RemoteException {

    }

    /**
     * Null is the default answer sent back to the caller; a subclass returns a photo path string
     * instead.
     */
    @Override
    public String getPrevPhoto(String path, boolean anticlockWise) throws RemoteException {
        return null;
    }

    /**
     * Same null default as getPrevPhoto; override both together for previous and next navigation.
     */
    @Override
    public String getNextPhoto(String path, boolean anticlockWise) throws RemoteException {
        return null;
    }


}
