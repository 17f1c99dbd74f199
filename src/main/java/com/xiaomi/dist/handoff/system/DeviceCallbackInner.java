/*
 * Wraps a client RemoteHandoffDeviceCallback in an IRemoteHandoffDeviceCallback binder stub. Each
 * onDeviceOnline or onDeviceOffline call is forwarded unchanged: inline when no Handler was given,
 * or posted to the Handler otherwise. The object also carries the HandoffSessionInfo it was built
 * for and an integer id.
 */
package com.xiaomi.dist.handoff.system;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.xiaomi.dist.handoff.IRemoteHandoffDeviceCallback;
import com.xiaomi.dist.handoff.parcel.HandoffSessionInfo;
import com.xiaomi.dist.handoff.parcel.RemoteHandoffDevice;
import com.xiaomi.dist.handoff.system.callback.RemoteHandoffDeviceCallback;

import java.util.Objects;

public class DeviceCallbackInner extends IRemoteHandoffDeviceCallback.Stub {

    private static final String TAG = "DeviceCallbackInner";

    private final HandoffSessionInfo mSessionInfo;

    private final RemoteHandoffDeviceCallback mDeviceCallback;

    private final Handler mHandler;

    /**
     * Stays 0 until setDeviceCallbackId assigns a value.
     */
    private int mDeviceCallbackId = 0;

    DeviceCallbackInner(@NonNull HandoffSessionInfo sessionInfo,
                        @NonNull RemoteHandoffDeviceCallback deviceCallback,
                        @Nullable Handler handler) {
        // A null session or callback fails here with NullPointerException; only the handler may be
        // null.
        Objects.requireNonNull(sessionInfo);
        Objects.requireNonNull(deviceCallback);
        mSessionInfo = sessionInfo;
        mDeviceCallback = deviceCallback;
        mHandler = handler;
    }

    int getDeviceCallbackId() {
        return mDeviceCallbackId;
    }

    HandoffSessionInfo getSessionInfo() {
        return mSessionInfo;
    }

    @Override
    public void onDeviceOffline(RemoteHandoffDevice device) {
        Log.i(TAG, "IRemoteHandoffDeviceCallback.onDeviceOffline");
        // With no handler, the client callback runs on whichever thread delivered the binder call,
        // so it should return quickly.
        if (mHandler == null) {
            mDeviceCallback.onDeviceOffline(device);
        } else {
            mHandler.post(() -> mDeviceCallback.onDeviceOffline(device));
        }
    }

    @Override
    public void onDeviceOnline(RemoteHandoffDevice device) {
        Log.i(TAG, "IRemoteHandoffDeviceCallback.onDeviceOnline");
        if (mHandler == null) {
            mDeviceCallback.onDeviceOnline(device);
        } else {
            mHandler.post(() -> mDeviceCallback.onDeviceOnline(device));
        }
    }

    void setDeviceCallbackId(int deviceCallbackId) {
        mDeviceCallbackId = deviceCallbackId;
    }
}
