/*
 * Encodes and decodes a control message made of one type byte, a 4-byte big-endian length, and
 * then that many bytes of string text. The two-argument constructor encodes at once into the
 * inherited data field. The no-argument constructor followed by parseMiracastCtrlData fills the
 * fields from received bytes instead.
 */
package com.evlerio.remotecontroller.parse;

import android.util.Log;

import com.evlerio.quasanix.parse.Packet;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class MiracastCtrlData extends Packet {

    private final static String TAG = "MiracastCtrlData";
    private final static int MAX_DATA_LEN = 512;
    private byte mCtrlType;
    private String mExtraData;

    public MiracastCtrlData() {
    }

    public MiracastCtrlData(int cmdType, String extraData) {
        mCtrlType = (byte) cmdType;
        mExtraData = extraData;
        makeMiracastCtrlData();
    }

    /**
     * Returns 0 on success and -1 on null input or fewer than 5 bytes, where the underflow
     * exception is caught. A length that is zero, negative or runs past the array leaves the extra
     * data null but still returns 0. For example, {1,0,0,0,2,'o','k'} yields type 1 and "ok".
     */
    public int parseMiracastCtrlData(byte[] data) {

        if (data == null) {
            Log.w(TAG, "Parse Miracast control data failed!");
            return -1;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data);
        ((Buffer) buffer).clear();

        try {

            mCtrlType = buffer.get();
            // ByteBuffer reads big-endian by default, matching how makeMiracastCtrlData writes the
            // length.
            int dataLen = buffer.getInt();
            if (dataLen > 0 && 5 + dataLen <= data.length) {
                mExtraData = new String(data, 5, dataLen);
            } else {
                mExtraData = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "Parse Miracast control data failed!");
            return -1;
        }
        Log.i(TAG, "Parse Miracast control data success");
        return 0;
    }

    /**
     * Writes the type, then the encoded length and bytes of the extra data, using the platform
     * default charset. A null extra string writes a zero length, so type 2 with null gives
     * {2,0,0,0,0}.
     */
    public void makeMiracastCtrlData() {

        ByteBuffer buffer = ByteBuffer.allocate(MAX_DATA_LEN);
        ((Buffer) buffer).clear();
        buffer.put(mCtrlType);

        if (mExtraData != null) {
            byte[] dataBytes = mExtraData.getBytes();
            buffer.putInt(dataBytes.length);
            buffer.put(dataBytes);
        } else {
            buffer.putInt(0);
        }

        ((Buffer) buffer).flip();

        // After flip, the limit equals the bytes written, so data holds 5 plus the text length
        // rather than the whole 512-byte buffer.
        data = new byte[buffer.limit()];
        buffer.get(data, 0, buffer.limit());
        Log.i(TAG, "Make Miracast control data success");
    }

    public byte getCtrlType() {
        return mCtrlType;
    }
}
