/*
 * Holds one byte array for sending, keeping the given reference without a copy.
 */
package com.evlerio.quasanix.rc_sdk.socket;

public class DataPacket {
    private byte[] mData;

    public DataPacket(byte[] data) {
        mData = data;
    }

    public byte[] getData() {
        return mData;
    }
}
