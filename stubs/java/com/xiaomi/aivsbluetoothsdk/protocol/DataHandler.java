// Stand-in for the vendor Bluetooth SDK's com.xiaomi.aivsbluetoothsdk.protocol.DataHandler, which
// cuts a device's received data into RCSP packets and hands them on. No device protocol is here:
// it finds no packet in the data it is given, so each chunk is dropped.
package com.xiaomi.aivsbluetoothsdk.protocol;

import com.xiaomi.aivsbluetoothsdk.db.BluetoothDeviceInfo;
import com.xiaomi.aivsbluetoothsdk.impl.BluetoothEngineImpl;

public class DataHandler {
    public DataHandler(BluetoothEngineImpl engine, BluetoothDeviceInfo deviceInfo) {
    }

    public void addRecvData(DataInfo dataInfo) {
    }

    public void stopDataHandler() {
    }
}
