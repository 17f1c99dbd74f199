// Stand-in for the vendor Bluetooth SDK's com.xiaomi.aivsbluetoothsdk.impl.BluetoothConfig: the
// SDK's settings read by "rcsp.*" key (log hook and level, communication way, customized
// communication way, BLE virtual address, voice debug file). The app sets none (new
// BluetoothConfig()), so each read gives its type's empty value (null, 0, false).
package com.xiaomi.aivsbluetoothsdk.impl;

public class BluetoothConfig {

    public BluetoothConfig() {
    }

    public Object getObject(String key) {
        return null;
    }

    public int getInt(String key) {
        return 0;
    }

    public boolean getBoolean(String key) {
        return false;
    }

    public byte[] getBytes(String key) {
        return null;
    }
}
