/*
 * Encodes and decodes a video info record as a run of tagged fields: tag 9 with one source byte,
 * tag 10 with an 8-byte media ID, tag 11 with a 4-byte ci. make writes all three fields behind a
 * 2-byte prefix of 0x06 and the records' total length, and stores the frame in the inherited data
 * field. parse walks bare records from index 0 and overwrites the matching field for each one. The
 * three fields are shared by both directions and by the logging accessors.
 */
package com.evlerio.quasanix.parse;

import com.xiaomi.dist.utils.Log;

public class EvlerioVideoInfo extends Packet {
    private String TAG = "DKVideoInfo";

    private long mediaID = 0;
    private int ci = 0;
    /**
     * Defaults to 3 unless a constructor, the setter or a parsed tag 9 record replaces it.
     */
    private byte preferSource = 3;

    public EvlerioVideoInfo(long mediaID, int ci) {
        this.mediaID = mediaID;
        this.ci = ci;
    }

    public EvlerioVideoInfo(long mediaID, int ci, byte source) {
        this.mediaID = mediaID;
        this.ci = ci;
        this.preferSource = source;
    }

    public EvlerioVideoInfo() {

    }

    /**
     * Returns 0 once every byte is consumed and -1 on an unknown tag or a truncated record. Fields
     * parsed before a failure keep their new values. An empty array returns 0 and changes nothing.
     * When a tag repeats, the last occurrence wins. The buffer must start at a tag byte: the 0x06
     * that make puts first is not a known tag, so a full make output fails here.
     */
    public int parse(byte[] recv) {
        byte type = 0x00;
        int idx = 0;

        while (idx < recv.length) {
            type = recv[idx];
            Log.d(TAG, "type:" + type);

            switch (type) {
                case 9:// prefer source
                    Log.d(TAG, "to parse source, i:" + idx);
                    // A source record needs the tag plus one byte: with 5 bytes and idx 4, 5 - 4 =
                    // 1 < 2, so parsing stops.
                    if (recv.length - idx < 2) {
                        Log.w(TAG, "source length is not correct");
                        return -1;
                    }
                    preferSource = recv[idx + 1];
                    Log.d(TAG, "preferSource:" + preferSource);
                    idx = idx + 2;
                    break;
                case 10:// mediaID
                    Log.d(TAG, "to parse mediaid, i:" + idx);
                    // A media ID record is the tag plus 8 bytes, so at least 9 bytes must remain
                    // from idx.
                    if (recv.length - idx < 9) {
                        Log.w(TAG, "mediaid length is not correct");
                        return -1;
                    }
                    byte[] arrtmp = new byte[8];
                    System.arraycopy(recv, idx + 1, arrtmp, 0, 8);
                    // Decoded with TypeConvertor, the same converter family that makeTypeLong uses
                    // to encode, so make and parse agree on byte order.
                    mediaID = TypeConvertor.byteArrayToLong(arrtmp);
                    Log.d(TAG, "mediaID:" + mediaID);
                    idx = idx + 9;
                    break;
                case 11:// ci
                    Log.d(TAG, "to parse ci, i:" + idx);
                    // A ci record is the tag plus 4 bytes, so at least 5 bytes must remain.
                    if (recv.length - idx < 5) {
                        Log.w(TAG, "ci length is not correct");
                        return -1;
                    }
                    arrtmp = new byte[4];
                    System.arraycopy(recv, idx + 1, arrtmp, 0, 4);
                    ci = TypeConvertor.byteArrayToInt(arrtmp);
                    Log.d(TAG, "ci:" + ci);
                    idx = idx + 5;
                    break;
                default:
                    Log.w(TAG, "invalid type");
                    return -1;
            }
        }

        return 0;
    }

    /**
     * Records come out in the order 10, 11, 9 and take 9 + 5 + 2 = 16 bytes. hdr is therefore 16,
     * and the whole frame is 0x06, 16, then the records, for 18 bytes. The frame is also kept in
     * data.
     */
    public byte[] make() {
        byte dktype = 0x06;
        byte hdr;

        byte[] ret = makeTypeLong((byte) 10, mediaID);
        byte[] types2 = makeTypeInt((byte) 11, ci);
        byte[] types3 = new byte[] {
                (byte) 9, preferSource
        };
        hdr = (byte) (ret.length + types2.length + types3.length);

        data = ByteOp.concat(new byte[] {
            dktype
        }, new byte[] {
            hdr
        }, ret, types2, types3);
        Log.d(TAG, "data len:" + data.length);

        return data;
    }

    public long getMediaID() {
        Log.d(TAG, "mediaID:" + mediaID);
        return mediaID;
    }

    public void setMediaID(long mid) {
        Log.d(TAG, "mediaID:" + mid);
        mediaID = mid;
    }

    public int getCI() {
        Log.d(TAG, "ci:" + ci);

        return ci;
    }

    public void setCI(int ci1) {
        Log.d(TAG, "ci:" + ci1);
        ci = ci1;
    }

    public byte getPreferSource() {
        Log.d(TAG, "preferSource:" + preferSource);
        return preferSource;
    }

    public void setPreferSource(byte source) {
        Log.d(TAG, "preferSource:" + source);
        preferSource = source;
    }

    // Type byte followed by the 8-byte value
    public static byte[] makeTypeLong(byte type, long value) {
        // Only the first 8 bytes of the converter output are copied, and a shorter output would
        // throw ArrayIndexOutOfBoundsException.
        byte[] valueBytes = TypeConvertor.longToByteArray(value);
        byte[] result = new byte[9];
        result[0] = type;
        System.arraycopy(valueBytes, 0, result, 1, 8);
        return result;
    }

    // Type byte followed by the 4-byte value
    public static byte[] makeTypeInt(byte type, int value) {
        // Only the first 4 bytes of the converter output are copied, into indexes 1 to 4.
        byte[] valueBytes = TypeConvertor.intToByteArray(value);
        byte[] result = new byte[5];
        result[0] = type;
        System.arraycopy(valueBytes, 0, result, 1, 4);
        return result;
    }

}
