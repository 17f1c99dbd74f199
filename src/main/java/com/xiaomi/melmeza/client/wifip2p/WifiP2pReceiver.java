/*
 * Translates Wi-Fi P2P system broadcasts, plus one app-defined command action, into calls on a
 * `WifiP2pActionListener`. Connection-change broadcasts are classified by `NetworkInfo` state:
 * connected events either become connection updates or, when the manager judges the group-client
 * link to be gone, disconnects. Disconnected events are turned into a disconnect type using the
 * string status in `mP2pStatus`. `register` and `unregister` bracket the receiver's lifetime, and
 * `unregister` leaves the status at `DISCONNECT`.
 */
package com.xiaomi.melmeza.client.wifip2p;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;
import android.util.Log;

import com.xiaomi.melmeza.utils.LogUtil;

public class WifiP2pReceiver extends BroadcastReceiver {
    public static  final String P2PSTATUS_CONNECT = "CONNECT";
    public static  final String P2PSTATUS_REMOVEGROUP = "REMOVEGROUP";
    public static  final String P2PSTATUS_CREATGROUP = "CREATGROUP";
    public static  final String P2PSTATUS_DISCONNECT = "DISCONNECT";
    public static  final String P2PSTATUS_UNKOWN = "UNKOWN";
    private static final String TAG = "MiPlayQuickP2pReceiver";
    private static final int MESSAGE_FAILED = 1232;
    private WifiP2pActionListener mListener;
    /**
     * Package-visible; this class itself only ever writes DISCONNECT. Disconnect types passed on
     * are 0 for an ordinary drop, 2 after REMOVEGROUP, and 1 for the MELMEZA_COMMAND broadcast.
     */
    String mP2pStatus = P2PSTATUS_UNKOWN;
    private boolean DEBUG = false;

    /**
     * The listener must be non-null, because `onReceive` calls it without a check.
     */
    public WifiP2pReceiver(WifiP2pActionListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d(TAG, "onReceive action=" + action);
        // A broadcast without an action cannot be routed and is dropped.
        if (action == null) {
            return;
        }
        switch (action) {
            case WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION: {
                int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
                // Any state other than enabled, including a missing extra (which defaults to -1),
                // is reported as false.
                mListener.onWifiP2pStatusChanged(state == WifiP2pManager.WIFI_P2P_STATE_ENABLED);
                break;
            }
            case WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION: {
                WifiP2pDeviceList peerList = intent
                        .getParcelableExtra(WifiP2pManager.EXTRA_P2P_DEVICE_LIST);
                mListener.onPeersAvailable(peerList);
                break;
            }
            case WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION: {
                NetworkInfo networkInfo = intent.getParcelableExtra(
                        WifiP2pManager.EXTRA_NETWORK_INFO);
                WifiP2pInfo wifiP2pInfo = intent.getParcelableExtra(
                        WifiP2pManager.EXTRA_WIFI_P2P_INFO);
                WifiP2pGroup wifiP2pGroup = intent.getParcelableExtra(
                        WifiP2pManager.EXTRA_WIFI_P2P_GROUP);
                LogUtil.d(TAG, "networkInfo:" + networkInfo);
                LogUtil.d(TAG, "wifiP2pInfo:" + wifiP2pInfo);
                LogUtil.d(TAG, "wifiP2pGroup:" + wifiP2pGroup);
                if (networkInfo != null) {
                    NetworkInfo.State p2pState = networkInfo.getState();
                    NetworkInfo.DetailedState p2pDetailedState = networkInfo.getDetailedState();
                    Log.d(TAG, "networkInfo p2pState: " + p2pState + "  p2pDetailedState :" + p2pDetailedState);
                    // A CONNECTED broadcast can still describe a lost client link, so
                    // `WifiP2pConnectionManager` inspects the info and group before deciding which
                    // callback applies.
                    if (p2pState == NetworkInfo.State.CONNECTED) {
                        WifiP2pConnectionManager p2pManager =
                                WifiP2pConnectionManager.getInstance(context);
                        if (p2pManager.isGcDisconnect(wifiP2pInfo, wifiP2pGroup)) {
                            mListener.onDisconnected(0);
                            mP2pStatus = P2PSTATUS_DISCONNECT;
                        } else {
                            mListener.onConnectionChanged(wifiP2pInfo, wifiP2pGroup);
                        }
                    } else if (p2pState == NetworkInfo.State.DISCONNECTED
                            && p2pDetailedState == NetworkInfo.DetailedState.FAILED){
                        // a failed connection is not reported as a disconnect
                    } else if (p2pState == NetworkInfo.State.DISCONNECTED
                            && p2pDetailedState == NetworkInfo.DetailedState.DISCONNECTED) {
                        // Up to Android 9, a disconnect is reported only from a known active or
                        // removing status. For example, from `CREATGROUP` it reports type 0 and
                        // from `REMOVEGROUP` type 2. From `UNKOWN`, or from `DISCONNECT` after a
                        // previous report, nothing is sent, which suppresses repeated disconnect
                        // callbacks.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                            if (mP2pStatus.equals(P2PSTATUS_CONNECT) || mP2pStatus.equals(P2PSTATUS_CREATGROUP)) { 
                                Log.d(TAG, "mP2pStatus type :" + 0);
                                mListener.onDisconnected(0);
                                mP2pStatus = P2PSTATUS_DISCONNECT;
                            } else if (mP2pStatus.equals(P2PSTATUS_REMOVEGROUP)) { 
                                Log.d(TAG, "mP2pStatus type :" + 2);
                                mListener.onDisconnected(2);
                                mP2pStatus = P2PSTATUS_DISCONNECT;
                            } 
                        } else {
                            // On later versions every DISCONNECTED broadcast is reported, even
                            // when the status is already `DISCONNECT`. Only `REMOVEGROUP` changes
                            // the type from 0 to 2.
                            int type;
                            if (mP2pStatus.equals(P2PSTATUS_REMOVEGROUP)) {
                                type= 2;
                            } else {
                                type = 0;
                            }
                            Log.d(TAG, "mP2pStatus type :" + type );
                            mListener.onDisconnected(type);
                            mP2pStatus = P2PSTATUS_DISCONNECT;
                        }
                    }
                } else  {
                    Log.d(TAG, "mP2pStatus  :" + mP2pStatus + "  networkInfo = null");
                }

                Log.d(TAG, "mP2pStatus  :" + mP2pStatus);
                break;
            }
            case WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION: {
                // On versions after Android 9, this broadcast is received but not passed on.
                if (Build.VERSION.SDK_INT <=  Build.VERSION_CODES.P) { 
                    WifiP2pDevice wifiP2pDevice = intent.getParcelableExtra(
                                WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
                    mListener.onDeviceInfoAvailable(wifiP2pDevice);
                }
                break;
            }
            case "com.xiaomi.melmeza.client.action.MELMEZA_COMMAND": {
                // The command action always reports disconnect type 1 and, unlike the other
                // disconnect paths, does not change `mP2pStatus`.
                mListener.onDisconnected(1);
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Must be paired with `unregister` on the same context; registering the same instance again
     * without that is not guarded here.
     */
    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        filter.addAction("com.xiaomi.melmeza.client.action.MELMEZA_COMMAND");
        // From API 33 the receiver is not exported, so the MELMEZA_COMMAND action arrives only when
        // sent from within this app. System Wi-Fi P2P broadcasts still arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
    }

    public void unregister(Context context) {
        // Resets the status only after unregistering, so a broadcast delivered after this cannot
        // observe or overwrite the reset through this receiver.
        context.unregisterReceiver(this);
        mP2pStatus = P2PSTATUS_DISCONNECT;
        Log.d(TAG, "mP2pStatus1  :" + mP2pStatus);
    }
}
