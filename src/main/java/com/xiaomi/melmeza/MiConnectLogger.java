/*
 * Wraps a MiApp and forwards each MiApp method unchanged to it, adding debug logging around
 * advertising, discovery, connection handling, payload sending and id-hash reads. Device info,
 * access point, white-name, scanner list and config-update calls forward without any log. Return
 * values come straight from the wrapped instance. Apart from init, no method checks the wrapped
 * instance for null, so a null wrapped MiApp fails on the first forwarded call.
 */
package com.xiaomi.melmeza;

import android.util.Log;

import com.xiaomi.mi_connect_sdk.api.DefaultMiApp;
import com.xiaomi.mi_connect_sdk.api.CommConfig;
import com.xiaomi.mi_connect_sdk.api.ConnectionInfo;
import com.xiaomi.mi_connect_sdk.api.MiApp;
import com.xiaomi.mi_connect_sdk.api.Payload;
import com.xiaomi.mi_connect_service.IApStateCallback;
import com.xiaomi.mi_connect_service.IDeviceScannerCallback;
import com.xiaomi.mi_connect_service.ISoundBoxWhiteNameCallBack;
import com.xiaomi.melmeza.utils.ByteUtils;
import com.xiaomi.melmeza.utils.LogUtil;

class MiConnectLogger implements MiApp {

    private static final String TAG = "MiConnectLogger";

    private MiApp mMiConnect;

    MiConnectLogger(MiApp miConnect) {
        this.mMiConnect = miConnect;
    }

    /**
     * Gives callers the wrapped instance, whose calls then skip this logging.
     */
    MiApp getMiApp() {
        return mMiConnect;
    }

    /**
     * Not part of MiApp; it initializes the wrapped object only when it is a DefaultMiApp and does
     * nothing for other implementations or null.
     */
    public void init(){
        if(mMiConnect != null && mMiConnect instanceof DefaultMiApp){
            ((DefaultMiApp) mMiConnect).init();
        }
    }

    @Override
    public byte[] getIdHash() {
        Log.d(TAG, "getIdHash: ");
        return mMiConnect.getIdHash();
    }

    @Override
    public byte[] deviceInfoIDM() {
        return mMiConnect.deviceInfoIDM();
    }

    @Override
    public void startAdvertising(CommConfig commConfig) {
        Log.d(TAG, "startAdvertising:");
        // The config data is read for logging before forwarding, so commConfig must be non-null
        // here already.
        LogUtil.d(TAG, "startAdvertising: " + ByteUtils.toPrintString(commConfig.getData()));
        mMiConnect.startAdvertising(commConfig);
    }

    @Override
    public void stopAdvertising() {
        Log.d(TAG, "stopAdvertising: ");
        mMiConnect.stopAdvertising();
    }

    @Override
    public void startDiscovery(CommConfig commConfig) {
        Log.d(TAG, "startDiscovery: ");
        mMiConnect.startDiscovery(commConfig);
    }

    @Override
    public void stopDiscovery() {
        Log.d(TAG, "stopDiscovery: ");
        mMiConnect.stopDiscovery();
    }

    @Override
    public void requestConnection(ConnectionInfo connectionInfo) {
        Log.d(TAG, "mi_connect, requestConnection: ");
        mMiConnect.requestConnection(connectionInfo);
    }

    @Override
    public void acceptConnection(ConnectionInfo connectionInfo) {
        Log.d(TAG, "acceptConnection: ");
        mMiConnect.acceptConnection(connectionInfo);
    }

    @Override
    public void rejectConnection(ConnectionInfo connectionInfo) {
        Log.d(TAG, "rejectConnection: ");
        mMiConnect.rejectConnection(connectionInfo);
    }

    @Override
    public void disconnectFromEndPoint(ConnectionInfo connectionInfo) {
        Log.d(TAG, "disconnectFromEndPoint: ");
        mMiConnect.disconnectFromEndPoint(connectionInfo);
    }

    @Override
    public void sendPayload(Payload payload) {
        // Each payload is dumped as printable bytes at debug level before it is sent, so a null
        // payload fails here.
        LogUtil.d(TAG, "sendPayload: " + ByteUtils.toPrintString(payload.getData()));
        mMiConnect.sendPayload(payload);
    }

    @Override
    public long startAp(String ssid, String psk, int security, boolean hidden, IApStateCallback callback) {
        return mMiConnect.startAp(ssid, psk, security, hidden, callback);
    }

    @Override
    public void stopAp(long networkId) {
        mMiConnect.stopAp(networkId);
    }
    
    @Override
    public int registerSoundBoxWhiteName(ISoundBoxWhiteNameCallBack callBack) {
        return mMiConnect.registerSoundBoxWhiteName(callBack);
    }

    /**
     * The int result of the wrapped scanner call is returned as is, without logging.
     */
    @Override
    public int startScannerList(IDeviceScannerCallback callback, String deviceName) {
        return mMiConnect.startScannerList(callback, deviceName);
    }

    @Override
    public int updateCommConfig(CommConfig commConfig) {
        return mMiConnect.updateCommConfig(commConfig);
    }
}
