package com.drariro.api.v1;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.drariro.api.v1.aidl.IMcs;
import com.drariro.api.v1.aidl.IMcsDelegate;
import com.drariro.api.v1.aidl.IMcsDeviceListener;

import app.result.ConnectFailure;
import device3.DeviceType2;

/**
 * Client of the IMcs binder service (com.drariro.client.ClientService). The delegate, device
 * listener and data source binders are registered when the service connects and hand their calls
 * on to the listener and data source set here. Calls made while the service is not connected
 * return -1 (false for the scan calls).
 */
public class DrariroClientManager {
    private static final String TAG = DrariroClientManager.class.getSimpleName();

    private Context mContext;
    private IMcs mService = null;
    private boolean mBound = false;
    private DrariroSessionListener mListener = null;
    private McsDataSource mDataSource = new McsDataSource();

    private IMcsDelegate.Stub mDelegate = new IMcsDelegate.Stub() {
        @Override
        public void onConnected() throws RemoteException {
            DrariroSessionListener listener = mListener;
            if (listener != null) {
                listener.onConnected();
            }
        }

        @Override
        public void onConnectedFailed() throws RemoteException {
            DrariroSessionListener listener = mListener;
            if (listener != null) {
                listener.setStateListener(ConnectFailure.Undefined);
            }
        }

        @Override
        public void onDisconnected() throws RemoteException {
            DrariroSessionListener listener = mListener;
            if (listener != null) {
                listener.onDisconnected();
            }
        }

        @Override
        public void onLoading() throws RemoteException {
            DrariroSessionListener listener = mListener;
            if (listener != null) {
                listener.onLoading();
            }
        }

        @Override
        public void onPlaying() throws RemoteException {
            DrariroSessionListener listener = mListener;
            if (listener != null) {
                listener.onPlaying();
            }
        }

        @Override
        public void onStopped() throws RemoteException {
            DrariroSessionListener listener = mListener;
            if (listener != null) {
                listener.onStopped();
            }
        }

        @Override
        public void onPaused() throws RemoteException {
            DrariroSessionListener listener = mListener;
            if (listener != null) {
                listener.onPaused();
            }
        }

        @Override
        public void onVolume(int volume) throws RemoteException {
            DrariroSessionListener listener = mListener;
            if (listener != null) {
                listener.onVolume(volume);
            }
        }

        @Override
        public void onNextAudio(boolean isAuto) throws RemoteException {
            DrariroSessionListener listener = mListener;
            if (listener != null) {
                listener.onNextAudio(isAuto);
            }
        }

        @Override
        public void onPrevAudio(boolean isAuto) throws RemoteException {
            DrariroSessionListener listener = mListener;
            if (listener != null) {
                listener.onPrevAudio(isAuto);
            }
        }
    };

    private IMcsDeviceListener.Stub mDeviceListener = new IMcsDeviceListener.Stub() {
        @Override
        public void onDeviceFound(String deviceId, String name, String type) throws RemoteException {
            DrariroSessionListener listener = mListener;
            if (listener != null) {
                listener.onStartSession(deviceId, name, toDeviceType(type));
            }
        }

        @Override
        public void onDeviceLost(String deviceId) throws RemoteException {
            DrariroSessionListener listener = mListener;
            if (listener != null) {
                listener.onDeviceLost(deviceId);
            }
        }

        @Override
        public void onDeviceFound2(String deviceId, String name, String type, String p2pMac,
                                   String wifiMac, String connectTime) throws RemoteException {
            onDeviceFound(deviceId, name, type);
        }
    };

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            IMcs service = IMcs.Stub.asInterface(binder);
            try {
                service.setDelegate(mDelegate);
                service.setDeviceListener(mDeviceListener);
                service.setDataSource(mDataSource);
            } catch (RemoteException e) {
                Log.e(TAG, "register failed", e);
            }
            mService = service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    public DrariroClientManager(Context context) {
        mContext = context;
    }

    private static DeviceType2 toDeviceType(String type) {
        for (DeviceType2 value : DeviceType2.values()) {
            if (value.getDesc().equals(type)) {
                return value;
            }
        }
        return DeviceType2.UNKNOWN;
    }

    public void open() {
        Intent intent = new Intent();
        intent.setClassName("com.drariro.service", "com.drariro.client.ClientService");
        mBound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    public void close() {
        IMcs service = mService;
        if (service != null) {
            try {
                service.unsetDelegate(mDelegate);
                service.unsetDeviceListener(mDeviceListener);
                service.unsetDataSource(mDataSource);
            } catch (RemoteException e) {
                Log.e(TAG, "unregister failed", e);
            }
        }
        mService = null;
        if (mBound) {
            mContext.unbindService(mConnection);
            mBound = false;
        }
    }

    public void setDelegate(DrariroSessionListener listener) {
        mListener = listener;
    }

    public void setDataSource(PhotoDataSource dataSource) {
        mDataSource.setDataSource(dataSource);
    }

    public int connect(String deviceId, int timeout) {
        IMcs service = mService;
        if (service == null) {
            return -1;
        }
        try {
            return service.connect(deviceId, timeout);
        } catch (RemoteException e) {
            Log.e(TAG, "connect failed", e);
            return -1;
        }
    }

    public int disconnect() {
        IMcs service = mService;
        if (service == null) {
            return -1;
        }
        try {
            return service.disconnect();
        } catch (RemoteException e) {
            Log.e(TAG, "disconnect failed", e);
            return -1;
        }
    }

    public int connectWifiDisplay(String deviceName, String p2pMac, String wifiMac,
                                  MiracastConnectListener listener) {
        IMcs service = mService;
        if (service == null) {
            return -1;
        }
        McsMiracastConnectCallback callback = new McsMiracastConnectCallback();
        callback.setCallback(listener);
        try {
            return service.connectWifiDisplay(deviceName, p2pMac, wifiMac, callback);
        } catch (RemoteException e) {
            Log.e(TAG, "connectWifiDisplay failed", e);
            return -1;
        }
    }

    public int disconnectWifiDisplay() {
        IMcs service = mService;
        if (service == null) {
            return -1;
        }
        try {
            return service.disconnectWifiDisplay();
        } catch (RemoteException e) {
            Log.e(TAG, "disconnectWifiDisplay failed", e);
            return -1;
        }
    }

    public boolean startWifiDisplayScan() {
        IMcs service = mService;
        if (service == null) {
            return false;
        }
        try {
            return service.startWifiDisplayScan();
        } catch (RemoteException e) {
            Log.e(TAG, "startWifiDisplayScan failed", e);
            return false;
        }
    }

    public boolean stopWifiDisplayScan() {
        IMcs service = mService;
        if (service == null) {
            return false;
        }
        try {
            return service.stopWifiDisplayScan();
        } catch (RemoteException e) {
            Log.e(TAG, "stopWifiDisplayScan failed", e);
            return false;
        }
    }
}
