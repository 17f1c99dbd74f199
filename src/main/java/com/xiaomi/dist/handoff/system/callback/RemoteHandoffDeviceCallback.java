package com.xiaomi.dist.handoff.system.callback;

import com.xiaomi.dist.handoff.parcel.RemoteHandoffDevice;

/**
 * Callback for remote handoff devices found by discovery
 */
public interface RemoteHandoffDeviceCallback {
    /**
     * A remote handoff device went offline
     *
     * @param device the remote device
     */
    void onDeviceOffline(RemoteHandoffDevice device);

    /**
     * A remote handoff device came online
     *
     * @param device the remote device
     */
    void onDeviceOnline(RemoteHandoffDevice device);
}
