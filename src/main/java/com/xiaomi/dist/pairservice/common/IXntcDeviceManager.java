package com.xiaomi.dist.pairservice.common;

import androidx.annotation.NonNull;

/**
 * XntcDeviceManager Interface
 */
public interface IXntcDeviceManager {

    /**
     * Add trust state change listener
     *
     * @param listener listener
     */
    public void addTrustStateChangeListener(@NonNull ITrustStateChangeListener listener);

    /**
     * Remove trust state change listener
     *
     * @param listener listener
     */
    public void removeTrustStateChangeListener(@NonNull ITrustStateChangeListener listener);
}
