package com.xiaomi.melmeza.client.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.xiaomi.melmeza.client.IMelmeZaClientCallback;
import com.xiaomi.melmeza.client.IMelmeZaClientV2;
import com.xiaomi.melmeza.client.IMelmeZaConnection;
import com.xiaomi.melmeza.client.MelmeZaDevice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds MelmeZaService through its V2 action and forwards the SDK calls of MelmeZaClient to it,
 * under this package's name as the client id. Until the service is connected, calls do nothing
 * and return -1, false or null.
 */
class MiracastClient {
    private static final String TAG = "MiracastClient";
    // The V2 action MelmeZaService answers with its IMelmeZaClientV2 binder.
    private static final String ACTION_CLIENT_SERVICE_V2 = "com.xiaomi.miplay.action.MELMEZA_CLIENT_SERVICE_V2";

    private final Context mContext;
    private final String mClientId;
    private final Map<Integer, MelmeZaDevice> mDevices = new LinkedHashMap<>();
    private IMelmeZaClientV2 mService;
    private IMelmeZaClientCallback mListener;
    private boolean mBound;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mService = IMelmeZaClientV2.Stub.asInterface(binder);
            call(service -> {
                service.init(mClientId, MelmeZaClient.DEVICE_TYPE_PHONE, mCallback);
                return null;
            }, null);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            notifyListener(IMelmeZaClientCallback::onServiceDisconnected);
        }

        @Override
        public void onBindingDied(ComponentName name) {
            mService = null;
            notifyListener(IMelmeZaClientCallback::onServiceDied);
        }
    };

    MiracastClient(Context context) {
        mContext = context.getApplicationContext();
        mClientId = mContext.getPackageName();
    }

    /**
     * hasSurface is not carried to the service: no binder call takes it.
     */
    boolean initAsync(MelmeZaClientCallback listener, boolean hasSurface) {
        mListener = listener;
        Intent intent = new Intent(ACTION_CLIENT_SERVICE_V2).setPackage(mContext.getPackageName());
        mBound = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        return mBound;
    }

    void unInit() {
        call(service -> {
            service.unInit(mClientId);
            return null;
        }, null);
        if (mBound) {
            mContext.unbindService(mConnection);
            mBound = false;
        }
        mService = null;
        synchronized (mDevices) {
            mDevices.clear();
        }
    }

    void setScannerProjectionInfo(String deviceName, String deviceIP, String deviceMac, String deviceModle,
            String sendMode, int playMode) {
        call(service -> {
            service.setScannerProjectionInfo(deviceName, deviceIP, deviceMac, deviceModle, sendMode, playMode);
            return null;
        }, null);
    }

    void startDiscovery(int supportServiceType) {
        call(service -> {
            service.startDiscovery(mClientId, supportServiceType);
            return null;
        }, null);
    }

    void stopDiscovery() {
        call(service -> {
            service.stopDiscovery(mClientId);
            return null;
        }, null);
    }

    boolean isDiscovering() {
        return call(service -> service.isDiscovering(mClientId), false);
    }

    /**
     * The devices reported found or updated and not lost since init, in the order first found. No
     * binder call filters them, so playMode is not applied.
     */
    List<MelmeZaDevice> getMelmeZaDeviceList(int playMode) {
        synchronized (mDevices) {
            return new ArrayList<>(mDevices.values());
        }
    }

    int requestService(MelmeZaDevice device) {
        return call(service -> service.requestService(mClientId, device), -1);
    }

    int requestService2(MelmeZaDevice device) {
        return call(service -> service.requestService2(mClientId, device), -1);
    }

    void sendData(int msgType, byte[] buffer) {
        call(service -> {
            service.sendData(msgType, buffer);
            return null;
        }, null);
    }

    void reciveOOBinfo(String oobInfo, int oobInfoType) {
        call(service -> {
            service.reciveOOBinfo(oobInfo, oobInfoType);
            return null;
        }, null);
    }

    void updateMirrorMode(int powerLevel) {
        call(service -> {
            service.updateMirrorMode(powerLevel);
            return null;
        }, null);
    }

    int sendVerifyCodeData(MelmeZaDevice device, int verifyCode) {
        return call(service -> service.sendVerifyCodeData(mClientId, device, verifyCode), -1);
    }

    void cancleVerifyDialog(MelmeZaDevice device) {
        call(service -> {
            service.cancleVerifyDialog(mClientId, device);
            return null;
        }, null);
    }

    void sendConfigNetworkInfo(String devName, String devID, String sendMode, int authType) {
        call(service -> {
            service.sendConfigNetworkInfo(devName, devID, sendMode, authType);
            return null;
        }, null);
    }

    void setAdbConfig(int key, int value) {
        call(service -> {
            service.setAdbConfig(key, value);
            return null;
        }, null);
    }

    int getDeviceInfo(int key) {
        return call(service -> service.getDeviceInfo(key), -1);
    }

    Bundle getErrorMsgInfo(int errorCode) {
        return call(service -> service.getErrorMsgInfo(errorCode), null);
    }

    Bundle getMirrorDetailInfo() {
        return call(IMelmeZaClientV2::getMirrorDetailInfo, null);
    }

    int showPhoto(String type) {
        return call(service -> service.showPhoto(type), -1);
    }

    int startSlideshow(int interval, boolean isloop) {
        return call(service -> service.startSlideshow(interval, isloop), -1);
    }

    int stopSlideshow() {
        return call(IMelmeZaClientV2::stopSlideshow, -1);
    }

    int zoomPhoto(String type, int l, int t, int r, int b, int px, int py, float scale) {
        return call(service -> service.zoomPhoto(type, l, t, r, b, px, py, scale), -1);
    }

    int rotatePhoto(String path, boolean anticlockWise, float degree) {
        return call(service -> service.rotatePhoto(path, anticlockWise, degree), -1);
    }

    int stopShow() {
        return call(IMelmeZaClientV2::stopShow, -1);
    }

    int startShow() {
        return call(IMelmeZaClientV2::startShow, -1);
    }

    boolean isSupportPhoto() {
        return call(IMelmeZaClientV2::isSupportPhoto, false);
    }

    private interface ServiceCall<T> {
        T run(IMelmeZaClientV2 service) throws RemoteException;
    }

    private <T> T call(ServiceCall<T> serviceCall, T fallback) {
        IMelmeZaClientV2 service = mService;
        if (service == null) {
            Log.w(TAG, "service not connected");
            return fallback;
        }
        try {
            return serviceCall.run(service);
        } catch (RemoteException e) {
            Log.e(TAG, "service call failed", e);
            return fallback;
        }
    }

    private interface ListenerCall {
        void run(IMelmeZaClientCallback listener) throws RemoteException;
    }

    private void notifyListener(ListenerCall listenerCall) {
        IMelmeZaClientCallback listener = mListener;
        if (listener == null) {
            return;
        }
        try {
            listenerCall.run(listener);
        } catch (RemoteException e) {
            Log.e(TAG, "listener call failed", e);
        }
    }

    private void putDevice(MelmeZaDevice device) {
        if (device != null) {
            synchronized (mDevices) {
                mDevices.put(device.getId(), device);
            }
        }
    }

    /**
     * Given to the service: keeps the device list and hands every event on to the listener.
     */
    private final IMelmeZaClientCallback mCallback = new IMelmeZaClientCallback.Stub() {
        @Override public void onInitSuccess() { notifyListener(IMelmeZaClientCallback::onInitSuccess); }
        @Override public void onPaipaiInitSuccess() { notifyListener(IMelmeZaClientCallback::onPaipaiInitSuccess); }
        @Override public void onDeviceFound(MelmeZaDevice device) {
            putDevice(device);
            notifyListener(l -> l.onDeviceFound(device));
        }
        @Override public void onDeviceUpdate(MelmeZaDevice device) {
            putDevice(device);
            notifyListener(l -> l.onDeviceUpdate(device));
        }
        @Override public void onConnectSuccess(IMelmeZaConnection connection, Bundle message) { notifyListener(l -> l.onConnectSuccess(connection, message)); }
        @Override public void onConnectFail(int connectCode, String errorMsg) { notifyListener(l -> l.onConnectFail(connectCode, errorMsg)); }
        @Override public void onDisplaySuccess(IMelmeZaConnection connection, Bundle deviceInfo) { notifyListener(l -> l.onDisplaySuccess(connection, deviceInfo)); }
        @Override public void onDisplayInfo(Bundle displayInfo) { notifyListener(l -> l.onDisplayInfo(displayInfo)); }
        @Override public void onDisconnect() { notifyListener(IMelmeZaClientCallback::onDisconnect); }
        @Override public void onStartDiscoveryResult(int result, int reason) { notifyListener(l -> l.onStartDiscoveryResult(result, reason)); }
        @Override public void onStopDiscoveryResult(int result, int reason) { notifyListener(l -> l.onStopDiscoveryResult(result, reason)); }
        @Override public void onDeviceLost(int devType) {
            // The service reports the lost device's id here.
            synchronized (mDevices) {
                mDevices.remove(devType);
            }
            notifyListener(l -> l.onDeviceLost(devType));
        }
        @Override public void onReceived(byte[] bytes) { notifyListener(l -> l.onReceived(bytes)); }
        @Override public void onServiceDisconnected() { notifyListener(IMelmeZaClientCallback::onServiceDisconnected); }
        @Override public void onServiceDied() { notifyListener(IMelmeZaClientCallback::onServiceDied); }
        @Override public void onCaptureAudioStatusChanged(int info) { notifyListener(l -> l.onCaptureAudioStatusChanged(info)); }
        @Override public void onVerifyCodeState(int errCode) { notifyListener(l -> l.onVerifyCodeState(errCode)); }
        @Override public void onVerifyCodeConfirmResult(int errCode) { notifyListener(l -> l.onVerifyCodeConfirmResult(errCode)); }
        @Override public void onConfigNetworkStatus(int errCode) { notifyListener(l -> l.onConfigNetworkStatus(errCode)); }
        @Override public void onCirculateResult(Bundle configs) { notifyListener(l -> l.onCirculateResult(configs)); }
        @Override public void onStartCirculate(Bundle configs) { notifyListener(l -> l.onStartCirculate(configs)); }
        @Override public void onStopCirculate(Bundle configs) { notifyListener(l -> l.onStopCirculate(configs)); }
        @Override public String getPrevPhoto(String path, boolean anticlockWise) throws RemoteException {
            IMelmeZaClientCallback listener = mListener;
            return listener == null ? null : listener.getPrevPhoto(path, anticlockWise);
        }
        @Override public String getNextPhoto(String path, boolean anticlockWise) throws RemoteException {
            IMelmeZaClientCallback listener = mListener;
            return listener == null ? null : listener.getNextPhoto(path, anticlockWise);
        }
    };
}
