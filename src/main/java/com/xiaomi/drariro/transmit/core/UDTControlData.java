/*
 * Builds and parses the link setup control message. The message is a 5-byte header of control type
 * and big-endian parameter length, followed by the link type and 16-bit source and destination app
 * IDs. makeInitData fills mData for sending, and parseTransmitControl reads a received message
 * into the fields returned by the getters.
 */
package com.xiaomi.drariro.transmit.core;

import android.util.Log;

public class UDTControlData {

    public static final String TAG = "UDTControlData";


    private int mCtrlType;
    private int mSrcAppID;
    private int mDstAppID;
    private int mLinkType;
    private int mParamLen;
    private byte[] mData;

    /**
     * Only the low 16 bits of each app ID are written, big-endian: srcAppID 0x1234 gives bytes
     * 0x12, 0x34, and 70000 (0x11170) is stored as 0x1170.
     */
    public void makeInitData(int srcAppID, int dstAppID, boolean isCtrlLink) {
        byte[] data = new byte[10];
        mData = data;

        // Control type
        data[0] = 0;
        // Params len
        data[1] = data[2] = data[3] = 0;
        // Parameter length 5 covers the link type byte plus two 2-byte app IDs.
        data[4] = (byte) 0x05;

        // link params (5 bytes)
        data[5] = (byte) (isCtrlLink ? 0 : 1);
        data[6] = (byte) ((srcAppID >> 8) & 0xFF);
        data[7] = (byte) (srcAppID & 0xFF);
        data[8] = (byte) ((dstAppID >> 8) & 0xFF);
        data[9] = (byte) (dstAppID & 0xFF);
    }

    // header (5 bytes) | link_type | src_app_id | dst_app_id
    //                  | (1 byte)  | (2 bytes)  | (2 bytes)
    private int parseInitData(byte[] data) {

        if (null == data || data.length < 10) {
            return -1;
        }

        // link type
        mLinkType &= 0x0;
        // Each field is cleared and then ORed in; masking with 0xFF stops sign extension, so byte
        // 0xFF reads as 255, not -1.
        mLinkType |= ((int)data[5] & 0xFF);

        mSrcAppID &= 0x0;
        mSrcAppID |= (((int)data[6] & 0xFF) << 8);
        mSrcAppID |= ((int)data[7] & 0xFF);

        mDstAppID &= 0x0;
        mDstAppID |= (((int)data[8] & 0xFF) << 8);
        mDstAppID |= ((int)data[9] & 0xFF);

        Log.i(TAG, "SrcAppID: " + mSrcAppID);
        Log.i(TAG, "DstAppID: " + mDstAppID);

        return 0;
    }

    // ctrl_type | param_len | data_part
    // (1 byte) | (4 bytes) | (len bytes)
    public int parseTransmitControl(byte[] data) {

        if (data.length < 5) {
            return -1;
        }

        mCtrlType &= 0x0;
        mCtrlType |= ((int)data[0] & 0xFF);

        mParamLen &= 0x0;
        // Big-endian: bytes 00 00 00 05 give 5. A set top bit makes the int negative, and the
        // check below rejects it.
        mParamLen |= (((int)data[1] & 0xFF) << 24);
        mParamLen |= (((int)data[2] & 0xFF) << 16);
        mParamLen |= (((int)data[3] & 0xFF) << 8);
        mParamLen |= ((int)data[4] & 0xFF);

        // The length must fit in the bytes after the header; the control type and length fields
        // are already updated even when this returns -1.
        if (mParamLen < 0 || mParamLen > data.length - 5) {
            return -1;
        }

        // Only control type 0 is handled. parseInitData then needs at least 10 bytes, so a valid
        // header with a shorter payload still fails there.
        if (mCtrlType != 0) {
            Log.e(TAG, "Not supported control type");
            return -1;
        }

        // parse init data
        if (parseInitData(data) < 0) {
            Log.i(TAG, "Prase init data failed!");
            return -1;
        }

        Log.i(TAG, "Prase init data success");

        return 0;
    }

    public int getSrcAppID() {
        return mSrcAppID;
    }

    public int getDstAppID() {
        return mDstAppID;
    }

    public int getLinkType() {
        return mLinkType;
    }

    /**
     * Returns the array built by makeInitData; parsing does not set it.
     */
    public byte[] getData() {
        return mData;
    }
}
