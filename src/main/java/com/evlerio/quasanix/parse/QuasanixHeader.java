/*
 * Builds the header from a type and length, or decodes a received 3-byte array, keeping the bytes
 * in the inherited data field. PhotoControlPacket builds these with type 9.
 */
package com.evlerio.quasanix.parse;

import com.xiaomi.dist.utils.Log;

/**
 * Three-byte Quasanix header: a type byte, then the length as high byte and low byte.
 */
public class QuasanixHeader extends Packet {
    private String TAG = "QuasanixHDR";

    private byte mType = 0;
    private short mLength = 0;

    public QuasanixHeader(final byte type, final short length) {
        mType = type;
        mLength = length;

        data = new byte[3];
        data[0] = mType;
        // For a non-negative length, /256 and %256 give the high and low bytes, so 300 becomes 1
        // and 44.
        data[1] = (byte) (mLength / 256);
        data[2] = (byte) (mLength % 256);
    }

    /**
     * Any length other than 3 leaves data null and both fields 0.
     */
    public QuasanixHeader(byte[] recv) {
        if (recv.length != 3) {
            Log.e(TAG, "Length is not correct");
            return;
        }

        data = recv.clone();

        mType = data[0];
        // The signed high byte is scaled by 256 and the masked low byte is added, so 0x01, 0x2C
        // gives 300. A high byte of 0x80 or more gives a negative length.
        mLength = data[1];
        mLength = (short)(mLength*256);
        mLength += (short)(data[2] & 0xFF);

        Log.d(TAG, "type:" + mType + " length:" + mLength);
    }

    public byte getType() {
        return mType;
    }

    public short getLength() {
        return mLength;
    }

}
