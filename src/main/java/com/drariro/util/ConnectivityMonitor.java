/*
 * Wraps ConnectivityManager to tell a listener, on a ThreadPoolHelper worker, when a default
 * network becomes available while the active network is Wi-Fi. It also answers queries about the
 * active network. Notifications flow only between registerNetworkCallback and
 * unregisterNetworkCallback, and both calls do nothing if the system service was not obtained.
 */
package com.drariro.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

public class ConnectivityMonitor {
    private ConnectivityManager connectivityManager = null;

    private ConnectivityListener listener = null;

    public interface ConnectivityListener {
        void onNetworkAvailable();
    }

    /**
     * Registered as the default-network callback. onAvailable tests the legacy active-network type
     * rather than the network passed in, and only Wi-Fi leads to a notification, so mobile data or
     * no active network (-1) is ignored.
     */
    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            if (ConnectivityManager.TYPE_WIFI != getActiveNetworkType()) {
                return;
            }
            notifyListenerSafely();
        }
    };

    public ConnectivityMonitor(Context context, ConnectivityListener listener) {
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.listener = listener;
    }

    private void notifyListenerSafely() {
        try {
            // The listener runs on a ThreadPoolHelper worker, not the callback thread; an
            // exception while submitting the task is logged instead of escaping into
            // ConnectivityManager.
            ThreadPoolHelper.execute(() -> notifyListener());
        } catch (Exception e) {
            DrariRoLog.logErrorWithThrowable("ML::ConnectivityMonitor", "notify network available error", e);
        }
    }

    private void notifyListener() {
        ConnectivityListener localListener = listener;
        if (null != localListener) {
            localListener.onNetworkAvailable();
        }
    }

    public int getActiveNetworkType() {
        if (null == connectivityManager) {
            return -1;
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (null == info) {
            return -1;
        }
        return info.getType();
    }

    /**
     * True only for a validated Wi-Fi default network; Wi-Fi that has not passed connectivity
     * validation, or any other transport, gives false.
     */
    public boolean isWifiNetworkAvailable() {
        if (null == connectivityManager) {
            return false;
        }
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (null == activeNetwork) {
            return false;
        }
        NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        if (null == networkCapabilities) {
            return false;
        }
        return networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) && networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    public void registerNetworkCallback() {
        if (null == connectivityManager) {
            return;
        }
        try {
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
        } catch (Exception e) {
            DrariRoLog.logErrorWithThrowable("ML::ConnectivityMonitor", "register network callback", e);
        }
    }

    public void unregisterNetworkCallback() {
        if (null == connectivityManager) {
            return;
        }
        try {
            // ConnectivityManager throws IllegalArgumentException for a callback that was never
            // registered, and that case is logged here rather than thrown.
            connectivityManager.unregisterNetworkCallback(networkCallback);
        } catch (Exception e) {
            DrariRoLog.logErrorWithThrowable("ML::ConnectivityMonitor", "unregister network callback", e);
        }
    }
}
