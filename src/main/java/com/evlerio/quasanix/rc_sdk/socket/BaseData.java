/*
 * Holds a byte array given at construction; the no-argument form leaves it null, and getData
 * returns the stored reference.
 */
package com.evlerio.quasanix.rc_sdk.socket;

public class BaseData {

    private byte [] mData;

    public BaseData(byte[] data) {
        mData = data;
    }

    public BaseData () {

    }

    public byte [] getData() {
        return mData;
    }
}
