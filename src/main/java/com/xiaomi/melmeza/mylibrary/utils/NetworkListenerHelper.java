/*
 * Watches the system default network on behalf of the audio service. registerNetworkListener must
 * run first, since it creates and registers the callback. unRegisterNetworkListener removes that
 * callback and also shuts down the shared NetworkUtils discovery pool. When a network becomes
 * available and Constant.getInstance().isInitMiConnect() is true, a Wi-Fi state starts
 * NetworkUtils' repeated discovery. When the network is lost, a message with what 47 is posted to
 * the handler given to the constructor. Capability changes are only logged.
 */
package com.xiaomi.melmeza.mylibrary.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.xiaomi.melmeza.mylibrary.MelmeZaAudioService;
import com.xiaomi.melmeza.mylibrary.NetworkConnectChangedReceiver;
import com.xiaomi.melmeza.mylibrary.session.ActiveAudioSessionManager;
import com.xiaomi.melmeza.mylibrary.session.utils.Logger;

public class NetworkListenerHelper {
    private final String TAG = "NetworkListenerHelper";
    private Context mContext;
    private ConnectivityManager.NetworkCallback mNetworkCallback;
    private ConnectivityManager mConnectivityManager;
    private MelmeZaAudioService mService;
    private Handler mHandler;
    private ActiveAudioSessionManager mActiveAudioSessionManager;
    private NetworkConnectChangedReceiver mNetworkChangeListener;

    public NetworkListenerHelper(MelmeZaAudioService service, Handler mainThread,
                                 ActiveAudioSessionManager activeAudioSessionManager) {
        // System service lookups and network state checks use the application context rather than
        // the service itself.
        this.mContext = service.getApplicationContext();
        mService = service;
        mHandler = mainThread;
        mActiveAudioSessionManager = activeAudioSessionManager;
    }

    @SuppressLint("MissingPermission")
    public void registerNetworkListener() {
        // Each call builds a new callback and overwrites the field, so only the most recent
        // registration can later be unregistered.
        mNetworkCallback = new MyNetworkCallback();
        mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        Logger.i(TAG, "registerDefaultNetworkCallback.");
        mConnectivityManager.registerDefaultNetworkCallback(mNetworkCallback);
    }

    public void unRegisterNetworkListener() {
        Logger.i(TAG, "unRegisterNetworkListener..");
        // Both fields stay null until registerNetworkListener runs, so calling this first skips
        // the unregister step.
        if (mConnectivityManager != null && mNetworkCallback != null) {
            mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
        }
        // The discovery pool is closed even when no callback was ever registered.
        NetworkUtils.getInstance().closeThreadPool();
    }

    private void unregisterNetworkReceiver(Context context) {
        Logger.i(TAG, "unregisterNetworkReceiver.");
        if (mNetworkChangeListener != null) {
            context.unregisterReceiver(mNetworkChangeListener);
            mNetworkChangeListener = null;
        }
    }

    @SuppressLint("NewApi")
    private class MyNetworkCallback extends ConnectivityManager.NetworkCallback {
        @Override
        public void onAvailable(@NonNull Network network) {
            super.onAvailable(network);
            Logger.i(TAG, "onAvailable#network=" + network);
            // Discovery starts only after the init flag is set and only when getNetWorkState
            // reports WIFI. That method checks cellular first, so a network carrying both
            // transports counts as MOBILE and starts nothing.
            if (Constant.getInstance().isInitMiConnect()) {
                NetworkStatus netWorkState = NetworkUtils.getNetWorkState(mContext);
                Logger.i(TAG, "onAvailable#netWorkState=" + netWorkState);
                if (netWorkState == NetworkStatus.WIFI) {
                    // The call does nothing if a burst is already scheduled or there is no top
                    // active session.
                    NetworkUtils.getInstance().highFrequencyDiscovery(mService, mActiveAudioSessionManager);
                }
            }
        }

        @Override
        public void onCapabilitiesChanged(@NonNull Network network,
                                          @NonNull NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            Logger.i(TAG, "onCapabilitiesChanged#network=" + network);
            // Only validated networks are classified by transport; an unvalidated update logs just
            // the network.
            if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                // 判断网络类型
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    Logger.i(TAG, "onCapabilitiesChanged network type wifi");
                } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    Logger.i(TAG, "onCapabilitiesChanged#蜂窝网络");
                } else {
                    Logger.i(TAG, "onCapabilitiesChanged#其他网络");
                }
            }
        }

        @Override
        public void onLost(@NonNull Network network) {
            super.onLost(network);
            Logger.i(TAG, "onLost#network=" + network);
            // The state is only logged here; the message below is sent whatever the state is.
            NetworkStatus netWorkState = NetworkUtils.getNetWorkState(mContext);
            Logger.i(TAG, "onLost#netWorkState=" + netWorkState);
            if (mHandler != null) {
                // obtainMessage sets mHandler as the target, so sendToTarget queues the message on
                // that handler's looper with what set to 47.
                Message message = mHandler.obtainMessage(47);
                message.sendToTarget();
            }
        }
    }
}
