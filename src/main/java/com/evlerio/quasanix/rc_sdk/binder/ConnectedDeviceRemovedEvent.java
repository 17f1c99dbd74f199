/*
 * Wraps a single ParcelDeviceData, set by the constructor and exposed as a public field, for a
 * removed-device notification.
 */
package com.evlerio.quasanix.rc_sdk.binder;

import com.evlerio.quasanix.common.aidl.ParcelDeviceData;

public class ConnectedDeviceRemovedEvent {
    public ParcelDeviceData removedDevice;
    public ConnectedDeviceRemovedEvent(ParcelDeviceData removedDevice){
        this.removedDevice = removedDevice;
    }
}
