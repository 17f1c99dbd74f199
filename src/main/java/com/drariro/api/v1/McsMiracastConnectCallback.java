/*
 * Binder stub that relays remote connection progress (connecting, success, failure, and a result
 * code with list and pad strings) to a MiracastConnectListener set by setCallback. Events that
 * arrive while no listener is set are dropped without error.
 */
package com.drariro.api.v1;

import android.os.RemoteException;

import com.drariro.api.v1.aidl.IMcsMiracastConnectCallback;

public class McsMiracastConnectCallback extends IMcsMiracastConnectCallback.Stub {
    private MiracastConnectListener mCallback;

    @Override
    public void onConnectFail(String dev) throws RemoteException {
        // Each handler copies the field to a local first, so a listener cleared on another thread
        // after the check is never dereferenced as null.
        MiracastConnectListener callBack = mCallback;
        if (callBack != null) {
            callBack.onConnectFail(dev);
        }
    }

    @Override
    public void onConnectSuccess(String dev) throws RemoteException {
        MiracastConnectListener callBack = mCallback;
        if (callBack != null) {
            callBack.onConnectSuccess(dev);
        }
    }

    @Override
    public void onConnecting(String dev) throws RemoteException {
        MiracastConnectListener callBack = mCallback;
        if (callBack != null) {
            callBack.onConnecting(dev);
        }
    }

    @Override
    public void onResult(int code, String list, String pad) throws RemoteException {
        MiracastConnectListener callBack = mCallback;
        if (callBack != null) {
            callBack.onResult(code, list, pad);
        }
    }

    /**
     * Passing null stops forwarding, and later events are then ignored.
     */
    public void setCallback(MiracastConnectListener callback) {
        this.mCallback = callback;
    }
}
