/*
 * Encodes and decodes an input-control message: a type byte, a 4-byte big-endian length, then the
 * string bytes. It works like the other control data classes but uses a 1024-byte buffer with a
 * size check, and exposes getExtraData. The two-argument constructor encodes at once, and
 * parseRCInputCtrlData fills fields from received bytes.
 */
package com.evlerio.remotecontroller.parse;

import android.util.Log;

import com.evlerio.quasanix.parse.Packet;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class RCInputCtrlData extends Packet {
    private final static String TAG = "RCInputCtrlData";
    private final static int MAX_DATA_LEN = 1024;
    private byte mCtrlType;
    private String mExtraData = null;

    public RCInputCtrlData() {
    }

    public RCInputCtrlData(int cmdType, String extraData) {
        mCtrlType = (byte) cmdType;
        mExtraData = extraData;
        makeRCInputCtrlData();
    }

    /**
     * Returns -1 on null input or fewer than 5 bytes, and 0 otherwise. An invalid or zero length
     * leaves extra data null. For example, {4,0,0,0,3,'a','b','c'} gives type 4 and "abc".
     */
    public int parseRCInputCtrlData(byte[] data) {
        if (data == null) {
            Log.w(TAG, "Parse IME control data failed.");
            return -1;
        }

        ByteBuffer buffer = ByteBuffer.wrap(data);
        ((Buffer) buffer).clear();

        try {
            mCtrlType = buffer.get();
            int dataLen = buffer.getInt();
            if (dataLen > 0 && (5 + dataLen) <= data.length) {
                mExtraData = new String(data, 5, dataLen);
            } else {
                mExtraData = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "Parse IME control data failed!");
            return -1;
        }

        Log.i(TAG, "Parse IME control data success");
        return 0;
    }

    public void makeRCInputCtrlData() {
        // Extra data over 1019 encoded bytes does not fit the 1024-byte buffer; data then stays
        // null, and makeRCInputCtrlPacket fails on it.
        byte[] dataBytes = mExtraData != null ? mExtraData.getBytes() : null;
        // The check runs before anything is written, so an oversized string leaves no partial
        // encoding.
        if (dataBytes != null && 5 + dataBytes.length > MAX_DATA_LEN) {
            Log.e(TAG, "IME control data is too long: " + dataBytes.length);
            return;
        }
        ByteBuffer buffer = ByteBuffer.allocate(MAX_DATA_LEN);
        ((Buffer) buffer).clear();
        buffer.put(mCtrlType);
        // dataBytes is non-null in this branch because it was derived from the same null test.
        if (mExtraData != null) {
            buffer.putInt(dataBytes.length);
            buffer.put(dataBytes);
        } else {
            buffer.putInt(0);
        }
        ((Buffer) buffer).flip();

        // data is sized to the bytes actually written: 5 plus the text length, for example 8 bytes
        // for "abc".
        data = new byte[buffer.limit()];
        buffer.get(data, 0, buffer.limit());
        Log.i(TAG, "Make IME control data success");
    }

    public byte getCtrlType() {
        return mCtrlType;
    }

    public String getExtraData() {
        return mExtraData;
    }
}
