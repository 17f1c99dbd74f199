/*
 * Three-byte header: a type byte followed by a 16-bit length, high byte first. One constructor
 * encodes a type and length into data, and the other decodes a received 3-byte array for getType
 * and getLength.
 */
package com.evlerio.remotecontroller.parse;

import com.xiaomi.dist.utils.Log;
import com.evlerio.quasanix.parse.Packet;

public class RCHeader extends Packet {
    private String TAG = "RCHeader";
    private byte mType = 0;
    private short mLength = 0;

    public RCHeader(byte type, short dataLength) {
        mType = type;
        mLength = dataLength;
        data = new byte[3];

        data[0] = mType;
        // For example, length 300 gives data[1] = 1 and data[2] = 44.
        data[1] = (byte) (mLength / 256);
        data[2] = (byte) (mLength % 256);
    }

    public RCHeader(byte[] data) {
        // Input of any other size returns early with type and length still 0 and data not set by
        // this constructor.
        if (data.length != 3) {
            Log.e("RCHeader", "Length is not correct");
            return;
        }

        // The array is cloned so that later changes to the caller's array do not alter this
        // header.
        this.data = data.clone();
        this.mType = this.data[0];
        this.mLength = 0;
        this.mLength = (short) (this.data[1] * 256);
        // low byte is unsigned
        this.mLength += (this.data[2] & 0xFF);

        Log.d(TAG, "type:" + mType + " length:" + this.mLength);
    }

    public byte getType() {
        return mType;
    }

    public short getLength() {
        return mLength;
    }

}
