/*
 * Carries a public list of ParcelDeviceData, which stays null until a caller assigns it.
 */
package com.evlerio.quasanix.rc_sdk.binder;

import com.evlerio.quasanix.common.aidl.ParcelDeviceData;

import java.util.List;

public class ConnectedDevicesEvent {
    public List<ParcelDeviceData> connectedDevices;
}
