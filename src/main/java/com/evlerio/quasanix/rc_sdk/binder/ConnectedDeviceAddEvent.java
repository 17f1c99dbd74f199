/*
 * Wraps a single ParcelDeviceData, set by the constructor and exposed as a public field, for an
 * added-device notification.
 */
package com.evlerio.quasanix.rc_sdk.binder;

import com.evlerio.quasanix.common.aidl.ParcelDeviceData;

public class ConnectedDeviceAddEvent {
    public ParcelDeviceData addDevice;
    public ConnectedDeviceAddEvent(ParcelDeviceData addDevice){
        this.addDevice = addDevice;
    }
}
