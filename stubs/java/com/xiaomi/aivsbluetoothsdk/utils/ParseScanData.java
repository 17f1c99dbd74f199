// Stand-in for the vendor Bluetooth SDK's com.xiaomi.aivsbluetoothsdk.utils.ParseScanData, which
// reads the vendor's advertising data from a BLE scan record. Its format is not here: no scan
// record is recognized (false), so scanned devices are skipped.
package com.xiaomi.aivsbluetoothsdk.utils;

import com.xiaomi.aivsbluetoothsdk.db.BleScanMessage;

public final class ParseScanData {

    private ParseScanData() {
    }

    public static boolean parseBleScanMsg(byte[] scanRecord, BleScanMessage message) {
        return false;
    }
}
