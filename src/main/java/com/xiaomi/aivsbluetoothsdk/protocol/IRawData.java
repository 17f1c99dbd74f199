/*
 * Declares byte-array conversion both ways for a single item and, through Parser, for typed
 * arrays.
 */
package com.xiaomi.aivsbluetoothsdk.protocol;

public interface IRawData {

    byte[] getRawData();

    int getParseLength();

    void parseData(byte[] data);


    public interface Parser<T> {

        T[] parseDataArray(byte[] data);

        byte[] getRawDataArray(T[] list);

        int getItemLength();
    }
}
