/*
 * Acts as a process-wide bridge between MelmeZaAdmin and UI listeners. initialize() starts Wi-Fi
 * scan listening and registers one callback object with the admin. That callback maps SDK events
 * to integer states through notifyListeners, which stores the latest state and passes it to every
 * listener. stop() and release() unregister the callback and release the admin. The send methods
 * forward straight to the admin. The static connection flag is set on display success and cleared
 * on disconnect.
 */
package com.miui.miplay;

import android.os.Bundle;
import android.os.RemoteException;

import com.drariro.util.DrariRoLog;
import com.drariro.util.WifiScanHelper;
import com.xiaomi.melmeza.client.IMelmeZaConnection;

import java.util.HashSet;
import java.util.Set;

/**
 * Turns MelmeZa callbacks into state codes for listeners: -1 when stopped or not started, 0 after
 * init success, 1 after a connect failure, 2 after display success, 3 after config-network status
 * 7.
 */
public class PaiPaiHelper {
    /**
     * Declared volatile so the double-checked locking in getInstance never publishes a half-built
     * instance.
     */
    private static volatile PaiPaiHelper sInstance;
    /**
     * Set true only by onDisplaySuccess and false only by onDisconnect. stop() and onConnectFail
     * leave it unchanged.
     */
    private static boolean sConnected;
    private final int configNetworkCode = 7;
    /**
     * A set, so registering the same listener twice keeps one entry.
     */
    private Set<PaiPaiHelper.StateListener> listeners = new HashSet<>();
    /**
     * Holds the latest state code so that addListener can replay it to late listeners.
     */
    private int state = -1;
    /**
     * A single callback object is kept, so removeCallback passes the same instance that
     * addCallback registered.
     */
    private PaiPaiHelper.PaiPaiCallBack callBack = new PaiPaiCallBack();

    private PaiPaiHelper() {
    }

    public static PaiPaiHelper getInstance() {
        if (sInstance == null) {
            synchronized(PaiPaiHelper.class) {
                if (sInstance == null) {
                    sInstance = new PaiPaiHelper();
                }
            }
        }

        return sInstance;
    }

    /**
     * The state is stored before listeners are called, so a listener reading state during its
     * callback sees the new value.
     */
    private void notifyListeners(int state) {
        this.state = state;
        DrariRoLog.logInfoWithTag("ML::PaiPaiHelper", "notify state: " + state);
        for (PaiPaiHelper.StateListener listener : this.listeners) {
            listener.onStateChanged(this.state);
        }

    }

    public void addListener(PaiPaiHelper.StateListener stateListener) {
        if (!this.listeners.contains(stateListener)) {
            this.listeners.add(stateListener);
        }

        // The current state is delivered at once, even to a listener that was already registered.
        // For example, adding a listener after init success delivers 0 immediately.
        stateListener.onStateChanged(this.state);
    }

    public void release() {
        DrariRoLog.logInfoWithTag("ML::PaiPaiHelper", "complete");
        this.stop();
        MelmeZaAdmin.getInstance().removeCallback(this.callBack);
    }

    public void initialize() {
        DrariRoLog.logInfoWithTag("ML::PaiPaiHelper", "init");
        // When the admin reports that it is not connected, it is released before re-initialising.
        if (!MelmeZaAdmin.getInstance().isConnected()) {
            MelmeZaAdmin.getInstance().release();
        }

        WifiScanHelper.getInstance().startScanListening();
        // The callback is registered before init() so that events raised by init can reach it.
        MelmeZaAdmin.getInstance().addCallback(this.callBack);
        MelmeZaAdmin.getInstance().init();
    }

    public boolean isConnected() {
        return sConnected;
    }

    public void sendNetworkInfo(String ssid, String psk, String bssid, int security) {
        DrariRoLog.logDebug("ML::PaiPaiHelper", "sendNetworkInfo");
        MelmeZaAdmin.getInstance().sendConfigNetworkInfo(ssid, psk, bssid, security);
    }

    public void sendDeviceInfo(String devId, String hotspotSsid) {
        MelmeZaAdmin.getInstance().requestConnect(devId, hotspotSsid);
    }

    public void sendStatus(int status, int delayTime) {
        MelmeZaAdmin.getInstance().setAdbConfig(status, delayTime);
    }

    public void stop() {
        DrariRoLog.logInfoWithTag("ML::PaiPaiHelper", "stop");
        // The state is reset to -1 without notifying listeners. They only learn of it through a
        // later addListener replay.
        this.state = -1;
        MelmeZaAdmin.getInstance().removeCallback(this.callBack);
        MelmeZaAdmin.getInstance().release();
    }

    public void removeListener(PaiPaiHelper.StateListener stateListener) {
        if (this.listeners.contains(stateListener)) {
            this.listeners.remove(stateListener);
        }

    }

    private class PaiPaiCallBack extends MelmeZaCallBackWrapper {
        @Override
        public void onPaipaiInitSuccess() throws RemoteException {
            DrariRoLog.logInfoWithTag("ML::PaiPaiHelper", "onPaipaiInitSuccess");
            PaiPaiHelper.this.notifyListeners(0);
        }

        @Override
        public void onConfigNetworkStatus(int status) throws RemoteException {
            DrariRoLog.logInfoWithTag("ML::PaiPaiHelper", "onConfigNetworkStatus: " + status);
            // Any other status is only logged and the state stays unchanged.
            if (status == 7) {
                PaiPaiHelper.this.notifyListeners(3);
            }

        }

        @Override
        public void onDisconnect() throws RemoteException {
            DrariRoLog.logInfoWithTag("ML::PaiPaiHelper", "onDisconnect");
            // stop() silently resets the state to -1, so listeners are not told about the
            // disconnect.
            PaiPaiHelper.this.stop();
            PaiPaiHelper.sConnected = false;
        }

        @Override
        public void onConnectFail(int failCode, String content) {
            DrariRoLog.logInfoWithTag("ML::PaiPaiHelper", "onConnectFail with code: " + failCode);
            // stop() first resets the state to -1, then notifyListeners sets it to 1. Listeners
            // receive 1, and a later addListener replays 1.
            PaiPaiHelper.this.stop();
            PaiPaiHelper.this.notifyListeners(1);
        }

        @Override
        public void onDisplaySuccess(IMelmeZaConnection con, Bundle extra) throws RemoteException {
            DrariRoLog.logInfoWithTag("ML::PaiPaiHelper", "onDisplaySuccess");
            // Listeners are notified before sConnected is set, so a listener calling isConnected()
            // during this call still sees false.
            PaiPaiHelper.this.notifyListeners(2);
            PaiPaiHelper.sConnected = true;
        }
    }

    /**
     * Receives the integer state codes described on the class.
     */
    public interface StateListener {
        void onStateChanged(int state);
    }
}
