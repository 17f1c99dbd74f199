// Stand-in for the vendor Bluetooth SDK's com.xiaomi.aivsbluetoothsdk.impl.OtaReConnectManager,
// which reconnects a device after a firmware update. No update runs here: the engine is never in
// update mode, no device is being reconnected, and a device waiting for an update is not
// reconnected.
package com.xiaomi.aivsbluetoothsdk.impl;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceInfo;

public class OtaReConnectManager {
    public OtaReConnectManager(BluetoothEngineImpl engine) {
    }

    public boolean isEnterUpdateMode() {
        return false;
    }

    public boolean checkIsReconnectDevice(BluetoothDeviceInfo deviceInfo) {
        return false;
    }

    public void checkNeedReConnect(BluetoothDeviceInfo deviceInfo, int a2dpStatus, int hfpStatus) {
    }
}
