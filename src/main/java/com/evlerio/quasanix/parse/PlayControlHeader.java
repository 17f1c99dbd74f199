/*
 * Builds and reads the 7-byte play control header: one code byte, a 4-byte big-endian id and a
 * 2-byte big-endian payload length. Outgoing headers either take a caller's id or draw the next id
 * from a counter shared by all instances and record it in PlayControlIDList under the code.
 * Incoming headers are decoded from a copy of the received bytes.
 */
package com.evlerio.quasanix.parse;

import com.xiaomi.dist.utils.Log;

public class PlayControlHeader extends Packet {

    private String TAG = "PlayCtrlHDR";

    private byte mCode = 0;
    private short mLength = 0;
    private int mId = 0;
    /**
     * Shared across all instances and pre-incremented, so the first generated id is 1.
     */
    private static int sIdGenerator = 0;

    public PlayControlHeader(int id, byte code, short len) {
        this.mCode = code;
        this.mLength = len;
        this.mId = id;

        data = new byte[7];
        data[0] = mCode;

        data[1] = (byte)((mId >> 24) & 0xFF);
        data[2] = (byte)((mId >> 16) & 0xFF);
        data[3] = (byte)((mId >> 8) & 0xFF);
        data[4] = (byte)(mId & 0xFF);

        data[5] = (byte)((mLength >> 8) & 0xFF);
        data[6] = (byte)(mLength & 0xFF);
    }

    public PlayControlHeader(byte code, short len) {
        this.mCode = code;
        this.mLength = len;
        this.mId = ++sIdGenerator;

        data = new byte[7];
        data[0] = mCode;

        data[1] = (byte)((mId >> 24) & 0xFF);
        data[2] = (byte)((mId >> 16) & 0xFF);
        data[3] = (byte)((mId >> 8) & 0xFF);
        data[4] = (byte)(mId & 0xFF);

        data[5] = (byte)((mLength >> 8) & 0xFF);
        data[6] = (byte)(mLength & 0xFF);
        Log.d(TAG, "add id["+mId+"] for code["+mCode+"]");
        // Registers the id so that a later reply carrying it can be mapped back to this code;
        // codes outside 1 to 16 are only logged and not stored.
        PlayControlIDList.setID(code, mId);
    }

    /**
     * @param bytes 7-byte play control header
     */
    public PlayControlHeader(byte[] bytes) {
        // On a wrong length the fields keep their zero defaults and data is not assigned here.
        if (bytes.length != 7) {
            Log.e("PlayCtrlHDR", "Length is not correct");
            return ;
        }
        data = bytes.clone();
        mCode = data[0];
        mId = data[1] & 0xFF;
        mId = (mId << 8) & 0xFF00 | (data[2] & 0xFF);
        mId = (mId << 8) & 0xFFFF00 | (data[3] & 0xFF);
        mId = (mId << 8) & 0xFFFFFF00 | (data[4] & 0xFF);
        // data[5] is sign-extended here, so the mask keeps only its low byte; bytes 0x01 0x2C give
        // 300, while a high byte of 0x80 or more yields a negative short.
        mLength = data[5];
        mLength = (short) (((mLength << 8) & 0xFF00) | (data[6] & 0xFF));
    }

    public int getId() {
        return mId;
    }

    public short getLength() {
        return mLength;
    }

    public byte getCode() {
        return mCode;
    }
}
