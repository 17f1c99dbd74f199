/*
 * Binder stub for scan-list events that report device selection and connect outcome with list or
 * pad data strings; its method bodies are empty, so calls and setCallback change nothing.
 */
package com.drariro.api.v1;

import android.os.RemoteException;

import com.drariro.api.v1.aidl.IMcsScanListCallback;

public class McsScanListCallback extends IMcsScanListCallback.Stub {
    private ScanListCallback mCallback;

    @Override
    public void onConnectFail(String dev, String listData) throws RemoteException {
    }

    @Override
    public void onConnectSuccess(String dev, String padData) throws RemoteException {
    }

    @Override
    public void onSelectDevice(String dev, String listData, String padData) throws RemoteException {
    }

    public void setCallback(ScanListCallback callback) {
    }
}
