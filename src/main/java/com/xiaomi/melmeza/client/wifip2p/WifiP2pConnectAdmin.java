/*
 * Static entry points for the Wi-Fi P2P group-owner session and the Miracast display path, all
 * held in process-wide static state. `startP2pGO` hands the listeners and credentials to
 * `WifiP2pConnectionManager` on a worker thread. `setType` records the service type, and
 * `stopP2pGO` uses it to pick how to tear down: stopping Wi-Fi Display for type 1, or removing the
 * group for types 4 and 6. The Miracast helpers drive `WifiDisplayAdmin` and track through
 * `isMiracastConnect` whether a display connection was requested.
 */
package com.xiaomi.melmeza.client.wifip2p;

import android.content.Context;
import android.util.Log;

import com.xiaomi.melmeza.client.App;
import com.xiaomi.melmeza.client.miracast.RemoteDisplayAdmin;
import com.xiaomi.melmeza.client.miracast.WifiDisplayAdmin;
import com.xiaomi.melmeza.utils.LogUtil;

public class WifiP2pConnectAdmin {
    private static final String TAG = "MiPlayQuickWifiP2pAdmin";
    /**
     * Both values are computed once, at class initialization, so every group created in this
     * process uses the same SSID and passphrase.
     */
    public static String ssid = Utils.randomString(16);
    public static String psk = Utils.randomString(16);
    public static int freq = 0;
    public static int nServiceType = 0;
    /**
     * Reset by `startWifiDisplay` and set from the result of `connectMiracast`. `stopWifiDisplay`
     * reads it to decide whether a disconnect is needed before closing.
     */
    private static boolean isMiracastConnect = false;
    
    public interface P2pConnectListener {
        void onConnectSuccess(int nServiceType);
        void onConnectFail(int nServiceType);
        void onDisConnect();
        void onCreatGroupSucess(int nServiceType, boolean wifidisplay);
    }

    /**
     * Each call starts a new thread, so the method returns before the group exists. The outcome is
     * reported later through the listener.
     */
    public static void startP2pGO(final Context context, final P2pConnectListener listener, final RemoteDisplayAdmin.Listener displayListener, boolean is5GEnable) {
        Log.d(TAG, "startP2pGO");
        final boolean bUse5g = is5GEnable;
        new Thread(new Runnable() {
            @Override
            public void run() {
                WifiP2pConnectionManager p2pManager =
                        WifiP2pConnectionManager.getInstance(context);
                // The listeners are installed before `createGroup`, so events produced by that
                // call can reach them.
                p2pManager.setP2pConnectListener(listener);
                p2pManager.setRemoteDisplayListener(displayListener);
                p2pManager.createGroup(ssid, psk,bUse5g);
             }
        }).start();
     }

    /**
     * Teardown depends on the last value passed to `setType`: 1 stops Wi-Fi Display, 4 or 6 remove
     * the P2P group, and any other value, including the initial 0, only logs.
     */
    public static void stopP2pGO(final Context context, boolean isUserClick) {
        switch (nServiceType) {
            case 1: {
                stopWifiDisplay();
                Log.d(TAG, "stopWifiDisplay");
                break;
            }
            case 4:
            case 6: {
                WifiP2pConnectionManager p2pManager = WifiP2pConnectionManager.getInstance(context);
                if (p2pManager != null) {
                    p2pManager.removeGroup(isUserClick);
                    Log.d(TAG, "stopP2pGO");
                }

                break;
            }
            default: {
                Log.d(TAG, "nServiceType: " + nServiceType);
            }
        }
    }

    /**
     * Returns -1 when no manager instance is available; otherwise returns the manager's group
     * frequency.
     */
    public static int getFreq(final Context context) {
        Log.d(TAG, "getFreq");
        WifiP2pConnectionManager p2pManager = WifiP2pConnectionManager.getInstance(context);
        if (p2pManager != null) {
            return p2pManager.getGroupFrequency();
        }

        return -1;
    }

    /**
     * Not synchronized or volatile, so a value set on one thread is not guaranteed to be visible
     * to a `stopP2pGO` running on another.
     */
    public static void setType(int type) {
        Log.d(TAG, "setType");
        nServiceType = type;
    }

    public static void closeChannal(final Context context) {
        WifiP2pConnectionManager p2pManager = WifiP2pConnectionManager.getInstance(context);
        if (p2pManager != null) {
            p2pManager.closeChannal();
        }

    }

    public static void setMiracastMode(Context context, int mode) {
        Log.d(TAG, "setMiracastMode()");
        WifiP2pConnectionManager p2pManager = WifiP2pConnectionManager.getInstance(context);
        if (p2pManager != null) {
            p2pManager.setMiracastMode(mode);
        } else {
            Log.d(TAG, "setMiracastMode() error");
        }
    }

    public static void startWifiDisplay(RemoteDisplayAdmin.Listener listener) {
        Log.d(TAG, "startWifiDisplay ");
        // Cleared first, so a stop that follows a new start does not disconnect because of an
        // earlier session.
        isMiracastConnect = false;
        WifiDisplayAdmin wfdAdmin = WifiDisplayAdmin.getInstance();
        if (wfdAdmin != null) {
            wfdAdmin.initWifiDisplay(App.get().getApplicationContext());
            wfdAdmin.setRemoteDisplayListener(listener);
            boolean isStarted = wfdAdmin.openWifiDisplay();
            // Scanning starts whatever `openWifiDisplay` returned; that result is only logged.
            wfdAdmin.startWifiDisplayScan(false);
            Log.d(TAG, "is started = " + isStarted);
        }
    }
    
    private static void stopWifiDisplay() {
        Log.d(TAG, "stopWifiDisplay()");
        WifiDisplayAdmin wfdAdmin = WifiDisplayAdmin.getInstance();
        if (wfdAdmin != null) {
            // A disconnect is sent only if the last `connectMiracast` call reported that
            // connecting had started; the scan is stopped and the display closed in either case.
            if (isMiracastConnect) {
                wfdAdmin.disconnectWifiDisplay();
            }

            wfdAdmin.stopWifiDisplayScan();
            wfdAdmin.closeWifiDisplay();
        }
    }

    public static void connectMiracast(String macAddress) {
        LogUtil.d(TAG, "connectMiracast: " + macAddress);
        WifiDisplayAdmin wfdAdmin = WifiDisplayAdmin.getInstance();
        if (wfdAdmin != null) {
            // Keeps the result so that `stopWifiDisplay` knows whether there is a connection to
            // drop.
            boolean isMiracastConnecting = wfdAdmin.connectWifiDisplay(macAddress);
            isMiracastConnect = isMiracastConnecting;
        }
    }

}
