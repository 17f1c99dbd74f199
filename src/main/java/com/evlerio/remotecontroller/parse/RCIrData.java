/*
 * Encodes and decodes an IR payload: a 4-byte big-endian length followed by the string bytes, with
 * no type byte, in a buffer of up to 16 KiB. The one-argument constructor encodes at once through
 * makeRCInputCtrlData, and parseRcIrData fills mIrData from received bytes.
 */
package com.evlerio.remotecontroller.parse;

import android.util.Log;

import com.evlerio.quasanix.parse.Packet;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class RCIrData extends Packet {

    private final static String TAG = "RCIrData";
    private final static int MAX_DATA_LEN = 16 * 1024;
    private String mIrData = null;

    public RCIrData() {
    }

    public RCIrData(String extraData) {
        mIrData = extraData;
        makeRCInputCtrlData();
    }

    /**
     * Returns -1 on null input or fewer than 4 bytes, and 0 otherwise. A zero, negative or
     * overlong length leaves mIrData null. For example, {0,0,0,2,'h','i'} gives "hi".
     */
    public int parseRcIrData(byte[] data) {
        if (data == null) {
            Log.w(TAG, "Parse Ir data failed.");
            return -1;
        }

        ByteBuffer buffer = ByteBuffer.wrap(data);
        ((Buffer) buffer).clear();

        try {
            //length
            int dataLen = buffer.getInt();
            if (dataLen > 0 && (4 + dataLen) <= data.length) {
                mIrData = new String(data, 4, dataLen);
            } else {
                mIrData = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "Parse Ir data failed!");
            return -1;
        }

        Log.d(TAG, "Parse Ir data success");
        return 0;
    }

    /**
     * Output is 4 plus the encoded length, in the platform default charset. A null string gives
     * {0,0,0,0}.
     */
    public void makeRCInputCtrlData() {
        ByteBuffer buffer = ByteBuffer.allocate(MAX_DATA_LEN);
        ((Buffer) buffer).clear();

        if (mIrData != null) {
            byte[] dataBytes = mIrData.getBytes();
            buffer.putInt(dataBytes.length);
            buffer.put(dataBytes);
        } else {
            buffer.putInt(0);
        }
        ((Buffer) buffer).flip();

        data = new byte[buffer.limit()];
        buffer.get(data, 0, buffer.limit());
        Log.d(TAG, "Make ir data success");
    }

    public String getExtraData() {
        return mIrData;
    }
}
