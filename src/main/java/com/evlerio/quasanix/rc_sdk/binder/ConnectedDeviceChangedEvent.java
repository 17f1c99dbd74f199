/*
 * Wraps a single ParcelDeviceData, set by the constructor and exposed as a public field, for an
 * updated-device notification.
 */
package com.evlerio.quasanix.rc_sdk.binder;

import com.evlerio.quasanix.common.aidl.ParcelDeviceData;

public class ConnectedDeviceChangedEvent {
    public ParcelDeviceData updatedDevice;

    public ConnectedDeviceChangedEvent(ParcelDeviceData updatedDevice){
        this.updatedDevice = updatedDevice;
    }
}
