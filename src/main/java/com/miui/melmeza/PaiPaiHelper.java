/*
 * Wraps the shared MelmeZaAdmin for a QR-driven network-configuration flow and turns its callbacks
 * into integer states for listeners. init prepares the admin and registers the single
 * PaiPaiCallBack, and sendQRData and sendNetworkInfo issue requests. Results come back through
 * that callback, which updates mState, notifies every listener and toggles the static CONNECTED
 * flag. stop or complete ends the session and resets the state to -1 without notifying anyone.
 */
package com.miui.melmeza;

import android.os.Bundle;
import android.os.RemoteException;

import com.drariro.util.Log;
import com.drariro.util.WifiScanHelper;
import com.miui.miplay.MelmeZaAdmin;
import com.miui.miplay.MelmeZaCallBackWrapper;
import com.xiaomi.melmeza.client.IMelmeZaConnection;

import java.util.HashSet;
import java.util.Set;

public class PaiPaiHelper {
    private static final String TAG = "ML::PaiPaiHelper";

    private static PaiPaiHelper sInstance;

    public static final int STATE_INIT = 0;
    public static final int STATE_CONNECT_FAILED = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_SEND_SUCCESS = 3;

    /**
     * Only this onConfigNetworkStatus result is acted on, and it becomes STATE_SEND_SUCCESS. Any
     * other result leaves the state unchanged.
     */
    private final int RESULT_CODE_NETWORK_CONFIG_SUCCESS = 7;

    private Set<OnNetworkConfigListener> mListeners = new HashSet<>();
    /**
     * Static, so it is shared across instances. It is set only when display succeeds and cleared
     * only on disconnect, not by stop or complete.
     */
    private static boolean CONNECTED;
    /**
     * -1 means nothing has been reported since creation or the last stop; addListener hands this
     * value to new listeners.
     */
    private int mState = -1;

    public static PaiPaiHelper get() {
        if (sInstance == null) {
            synchronized (PaiPaiHelper.class) {
                if (sInstance == null) {
                    sInstance = new PaiPaiHelper();
                }
            }
        }
        return sInstance;
    }

    private PaiPaiHelper() {
        mCallBack = new PaiPaiCallBack();
    }

    public boolean isConnected() {
        return CONNECTED;
    }

    public void addListener(OnNetworkConfigListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        // The current state is sent at once, even to a listener already registered, so a late
        // subscriber sees, say, STATE_CONNECTED without waiting for another event.
        listener.onStateChange(mState);
    }

    public void removeListener(OnNetworkConfigListener listener) {
        if (mListeners.contains(listener)) {
            mListeners.remove(listener);
        }
    }

    public void init() {
        Log.i(TAG, "init");
        if (!MelmeZaAdmin.getInstance().isConnected()) { // 投屏的时候不要release
            MelmeZaAdmin.getInstance().release();
        }
        WifiScanHelper.getInstance().startScanListening();
        // The callback is added before init so that events raised while the admin initialises
        // reach PaiPaiCallBack.
        MelmeZaAdmin.getInstance().addCallback(mCallBack);
        MelmeZaAdmin.getInstance().init();
    }

    public void complete() {
        Log.i(TAG, "complete");
        stop();
        MelmeZaAdmin.getInstance().removeCallback(mCallBack);
    }

    /**
     * Unlike init, this releases the admin unconditionally, and the reset to -1 is not passed on
     * to listeners.
     */
    public void stop() {
        Log.i(TAG, "stop");
        mState = -1;
        MelmeZaAdmin.getInstance().removeCallback(mCallBack);
        MelmeZaAdmin.getInstance().release();
    }

    /**
     * The outcome arrives later through PaiPaiCallBack, as onDisplaySuccess or onConnectFail.
     */
    public void sendQRData(String data, String cmp) {
        MelmeZaAdmin.getInstance().requestConnect(data, cmp);
    }

    public void setAdbConfig(int action, int result) {
        MelmeZaAdmin.getInstance().setAdbConfig(action, result);
    }

    public void sendNetworkInfo(String ssid, String username, String pwd, int authType) {
        Log.d(TAG, "sendNetworkInfo");
        MelmeZaAdmin.getInstance().sendConfigNetworkInfo(ssid, username, pwd, authType);
    }

    private void notifyStateChange(int state) {
        // Stored before the loop so that listeners added afterwards through addListener receive
        // the same value.
        mState = state;
        Log.i(TAG, "notify state: " + state);
        for (OnNetworkConfigListener l : mListeners) {
            l.onStateChange(mState);
        }
    }

    public interface OnNetworkConfigListener {
        void onStateChange(int state);
    }

    private class PaiPaiCallBack extends MelmeZaCallBackWrapper {
        @Override
        public void onDisconnect() throws RemoteException {
            Log.i(TAG, "onDisconnect");
            // Listeners are not told of the disconnect; the state silently becomes -1.
            stop();
            CONNECTED = false;
        }

        @Override
        public void onPaipaiInitSuccess() throws RemoteException {
            Log.i(TAG, "onPaipaiInitSuccess");
            notifyStateChange(STATE_INIT);
        }

        @Override
        public void onConnectFail(int code, String errorMsg) {
            Log.i(TAG, "onConnectFail with code: " + code);
            // stop resets the state to -1 first, so the notification that follows leaves mState at
            // 1 for later listeners.
            stop();
            notifyStateChange(STATE_CONNECT_FAILED);
        }

        @Override
        public void onDisplaySuccess(IMelmeZaConnection connection, Bundle extra) throws RemoteException {
            Log.i(TAG, "onDisplaySuccess");
            notifyStateChange(STATE_CONNECTED);
            CONNECTED = true;
        }

        @Override
        public void onConfigNetworkStatus(int result) throws RemoteException {
            Log.i(TAG, "onConfigNetworkStatus: " + result);
            if (result == RESULT_CODE_NETWORK_CONFIG_SUCCESS) {
                //发送网络设置成功
                notifyStateChange(STATE_SEND_SUCCESS);
            }
        }
    }

    /**
     * Created in the constructor; this same instance is added in init and removed in stop and
     * complete, so each removal matches the registration.
     */
    private PaiPaiCallBack mCallBack;
}
