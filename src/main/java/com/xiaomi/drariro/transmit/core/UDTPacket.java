/*
 * Frames a byte payload into packets and reads them back. The sender calls loadData once to build
 * a 16-byte head and keep the payload, then calls makeDataPacket repeatedly. Each call rewrites
 * the length and continuation bits in the shared head and moves the offset and length window the
 * caller uses to slice mData. The receiver calls handlePacketHead for each head and then
 * handlePacketData for its payload. The remaining count carries across these calls and tracks how
 * much of the total announced by the first packet is still due.
 */
package com.xiaomi.drariro.transmit.core;

import android.util.Log;

public class UDTPacket {
    private static final String TAG = UDTPacket.class.getName();

    public final static byte CURRENT_VERSION = 0x01;

    private final int MIN_HEAD_LENGTH = 0x10;
    private final int MAX_HEAD_LENGTH = 0x1F;
    /**
     * Largest payload slice per packet: 100 KiB for file data, 1440 bytes otherwise; set once in
     * the constructor.
     */
    private final int MAX_DATA_LEGTHN;

    private byte[] mHead;
    private byte[] mData;

    private int mDstChannel;
    private int mSrcChannel;

    private int mDataLength;
    private int mDataLengthOnHead;
    private int mTotalsDataLength;
    /**
     * Bytes not yet sliced when sending, or not yet received when reading.
     */
    private int mRemainDataLength;

    private byte mHeadLength;
    private int mPacketHeadLength;
    private byte mHeaderFlag;
    private byte mUDTVersion;
    private byte mPacketType;
    private int mPacketDataOffset;
    private int mPacketDataLength;

    public UDTPacket(boolean isFileData) {
        if (isFileData) {
            MAX_DATA_LEGTHN = 100 * 1024;
        } else {
            MAX_DATA_LEGTHN = 1440;
        }
    }


    public boolean loadData(int srcChannel, int dstChannel, byte[] data) {

        // A null payload clears the head and counters, so later makeDataPacket calls return false.
        if (null == data) {
            mData = null;
            mHead = null;

            mTotalsDataLength = 0;
            mRemainDataLength = 0;

            Log.i(TAG, "Load UDT data failed!");
            return false;
        }

        mPacketHeadLength = MIN_HEAD_LENGTH;

        mHead = new byte[mPacketHeadLength];
        byte[] head = mHead;

        // Head layout:
        // [0]      flag 0x55
        // [1]      version (high 4 bits) | continuation flag (bit 3)
        // [7]      head length (low 5 bits)
        // [8..11]  data length
        // [12..13] src channel
        // [14..15] dst channel

        head[0] = (byte) 0x55;

        // On a fresh array these bytes are zero; the masks keep the other bits and set only the
        // version nibble and the 5-bit head length (16).
        head[1] &= 0x0F;
        head[1] |= (CURRENT_VERSION << 4);

        head[7] &= 0xE0;
        head[7] |= (byte) (mPacketHeadLength & 0x1F);

        // Channels are stored as 16-bit big-endian values; bits above 16 are dropped.
        head[12] = (byte) ((srcChannel >> 8) & 0xFF);
        head[13] = (byte) (srcChannel & 0xFF);
        head[14] = (byte) ((dstChannel >> 8) & 0xFF);
        head[15] = (byte) (dstChannel & 0xFF);

        mData = data;

        mTotalsDataLength = data.length;
        mRemainDataLength = data.length;

        return true;
    }

    public boolean makeDataPacket() {

        if (null == mData || mRemainDataLength == 0) {
            Log.i(TAG, "Make UDT data packet failed!");
            return false;
        }

        // Example with 3000 bytes and the 1440 limit: call one gives offset 0 and length 1440,
        // call two offset 1440 and length 1440, call three offset 2880 and length 120, and a
        // fourth call returns false.
        mPacketDataOffset = mTotalsDataLength - mRemainDataLength;
        
        mPacketDataLength = (mRemainDataLength > MAX_DATA_LEGTHN) ? MAX_DATA_LEGTHN : mRemainDataLength;

        // Only the first packet writes the whole total into the head and clears bit 3. Later
        // packets set bit 3 and write their own slice length, so in the example the heads carry
        // 3000, 1440 and 120.
        int length = (mTotalsDataLength == mRemainDataLength) ? mTotalsDataLength
                : mPacketDataLength;
        mDataLengthOnHead = length;

        mHead[1] &= 0xF7;
        mHead[1] |= (mTotalsDataLength == mRemainDataLength ? 0x00 : 0x08);

        // Data length
        mHead[8] = (byte) (length >> 24);
        mHead[9] = (byte) (length >> 16);
        mHead[10] = (byte) (length >> 8);
        mHead[11] = (byte) length;

        // The head array is reused, so the caller must send it before the next call overwrites it.
        mRemainDataLength -= mPacketDataLength;

        return true;
    }


    public boolean handlePacketHead(byte[] head) {

        // Heads of 16 to 31 bytes are accepted; only bytes 0 to 15 are read.
        if (!(MIN_HEAD_LENGTH <= head.length && head.length <= MAX_HEAD_LENGTH)) {
            Log.i(TAG, "Handle UDT packet head failed!");
            return false;
        }

        // flag byte
        mHeaderFlag = head[0];

        // version
        mUDTVersion = (byte) (head[1] >> 4 & 0xF);

        mHeadLength = (byte) (head[7] & 0x1F);

        // DataLength on Head
        mDataLength &= 0x0;
        mDataLength |= ((head[8] & 0xFF) << 24);
        mDataLength |= ((head[9] & 0xFF) << 16);
        mDataLength |= ((head[10] & 0xFF) << 8);
        mDataLength |= (head[11] & 0xFF);

        // Only a set top bit can make the 32-bit length negative.
        if (mDataLength < 0) {
            Log.i(TAG, "Handle UDT packet head failed!");
            return false;
        }

        // transmit type
        mPacketType = (byte) ((head[1] & 8) == 0 ? 0x00 : 0x01);

        // Src Channel
        mSrcChannel &= 0x0;
        mSrcChannel |= ((head[12] & 0xFF) << 8);
        mSrcChannel |= (head[13] & 0xFF);
        // Dst Channel
        mDstChannel &= 0x0;
        mDstChannel |= ((head[14] & 0xFF) << 8);
        mDstChannel |= (head[15] & 0xFF);


        // A first packet resets the running totals; continuation packets leave them unchanged so
        // they count down against the first packet's total.
        if (mPacketType == 0x00) {
            // first packet carries the total data length
            mRemainDataLength = mTotalsDataLength = mDataLength;
        }

        // Fields are parsed even when the flag byte is not 0x55; only the return value reports the
        // mismatch.
        return (0x55 == mHeaderFlag);
    }

    public boolean handlePacketData(byte[] data) {

        // Each chunk is subtracted from the remaining count; a chunk longer than what remains
        // drives the count negative and the method returns false.
        if (null == data || ((mRemainDataLength -= data.length) < 0)) {
            Log.i(TAG, "Handle UDT packet data failed!");
            return false;
        }

        // Only the latest chunk is kept, so callers must consume it before the next call.
        mData = data;
        return true;
    }

    // ========== Get =====================
    public byte[] getHead() {
        return mHead;
    }

    public byte[] getData() {
        return mData;
    }

    public int getPacketType() {
        return mPacketType;
    }

    public int getSrcChannel() {
        return mSrcChannel;
    }

    public int getDstChannel() {
        return mDstChannel;
    }

    public int getPacketDataOffset() {
        return mPacketDataOffset;
    }

    public int getTotalsDataLength() {
        return mTotalsDataLength;
    }

    public int getPacketDataLength() {
        return mPacketDataLength;
    }

    public int getRemainDataLength() {

        // Caps the reported remainder at one slice: with 1560 remaining and a 1440 limit it
        // returns 1440, and with 120 it returns 120. The stored count is not changed.
        return ((mRemainDataLength - MAX_DATA_LEGTHN) > 0) ? MAX_DATA_LEGTHN : mRemainDataLength;
    }

}
