/*
 * Relays connection events for a device to a wrapped IConnectionListener, while itself acting as a
 * binder stub so it can be handed out wherever an IConnectionListener is expected. Each callback
 * passes its arguments through unchanged. A RemoteException from the wrapped listener is logged
 * and swallowed instead of reaching the caller.
 */
package com.xiaomi.dist.file.client.core.Listener;

import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;

import com.xiaomi.dist.file.client.common.IConnectionListener;

public class ConnectionListenerWrapper extends IConnectionListener.Stub {
    private static final String TAG = "ConnectStateListenerWrapper";
    /**
     * The wrapped listener that every callback is forwarded to; it is set once in the constructor
     * and marked non-null.
     */
    private final IConnectionListener mListener;

    public ConnectionListenerWrapper(@NonNull IConnectionListener listener) {
        mListener = listener;
    }

    @Override
    public void onConnected(String deviceId) {
        try {
            mListener.onConnected(deviceId);
        } catch (RemoteException e) {
            Log.e(TAG, "callback remoteException: " + e.getMessage());
        }
    }

    @Override
    public void onDisconnected(String deviceId, int errorCode) {
        try {
            mListener.onDisconnected(deviceId, errorCode);
        } catch (RemoteException e) {
            Log.e(TAG, "callback remoteException: " + e.getMessage());
        }
    }

    @Override
    public void onFailed(String deviceId, int errorCode) {
        try {
            mListener.onFailed(deviceId, errorCode);
        } catch (RemoteException e) {
            Log.e(TAG, "callback remoteException: " + e.getMessage());
        }
    }
}
