package com.xiaomi.aivsbluetoothsdk.utils;

import java.util.Arrays;

/**
 * Reads fields out of a BLE scan record.
 */
public class ScanRecordUtil {
    /**
     * The length bytes of scanRecord from start on, as a new array.
     */
    public static byte[] extractBytes(byte[] scanRecord, int start, int length) {
        return Arrays.copyOfRange(scanRecord, start, start + length);
    }
}
