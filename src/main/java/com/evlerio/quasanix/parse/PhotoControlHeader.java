/*
 * Builds and reads the 7-byte photo control header: a code byte, a 4-byte big-endian id and a
 * 2-byte big-endian payload length, kept in the inherited data array. The two-argument constructor
 * draws a new id from a static counter and records it in PhotoControlIDList under the code, so
 * that table holds the latest id for each code. The id-taking constructor, used for responses,
 * reuses the given id and records nothing. The byte-array constructor decodes a received header.
 */
package com.evlerio.quasanix.parse;

import com.xiaomi.dist.utils.Log;

public class PhotoControlHeader extends Packet {
    private String TAG = "PhotoCtrlHDR";

    private byte code = 0;
    private short length = 0;
    private int id = 0;
    /**
     * Shared by every instance and incremented before use, so the first id is 1; past
     * Integer.MAX_VALUE it wraps to negative ids.
     */
    private static int idgenerator = 0;

    public PhotoControlHeader(final byte code, final short length) {
        Log.d("PhotoCtrlHDR", "code:" + code + " length:" + length);

        this.code = code;
        this.length = length;
        id = ++idgenerator;

        data = new byte[7];
        data[0] = this.code;
        data[1] = (byte) ((id >> 24) & 0xFF);
        data[2] = (byte) ((id >> 16) & 0xFF);
        data[3] = (byte) ((id >> 8) & 0xFF);
        data[4] = (byte) (id & 0xFF);
        // The length is split high byte first, so 27 becomes 0x00, 0x1B.
        data[5] = (byte) ((this.length >> 8) & 0xFF);
        data[6] = (byte) (this.length & 0xFF);
        Log.d(TAG, "add id[" + id + "] for code[" + code + "]");
        // setID ignores codes outside 1 to 14 and returns false, so such headers get an id that is
        // not recorded.
        PhotoControlIDList.setID(code, id);

        Log.d(TAG, "code:" + this.code + " length:" + this.length + " id:" + this.id);
    }

    public PhotoControlHeader(final int id, final byte code, final short length) {
        Log.d("PhotoCtrlHDR", "code:" + code + " length:" + length);

        this.code = code;
        this.length = length;
        this.id = id;

        data = new byte[7];
        data[0] = this.code;
        data[1] = (byte) ((this.id >> 24) & 0xFF);
        data[2] = (byte) ((this.id >> 16) & 0xFF);
        data[3] = (byte) ((this.id >> 8) & 0xFF);
        data[4] = (byte) (this.id & 0xFF);
        data[5] = (byte) ((this.length >> 8) & 0xFF);
        data[6] = (byte) (this.length & 0xFF);
    }

    /**
     * Any length other than 7 leaves data null and every field 0. PhotoControlPacket always passes
     * exactly 7 bytes.
     */
    public PhotoControlHeader(byte[] recv) {
        int tmpInt1;

        if (recv.length != 7) {
            Log.e(TAG, "Length is not correct");
            return;
        }

        data = recv.clone();

        code = data[0];

        // Rebuilds the id big-endian from bytes 1 to 4, masking each byte to stop sign extension.
        // Bytes 00 00 01 02 give 258.
        tmpInt1 = (((int) data[1] & 0x000000FF) << 8) & 0x0000FF00;
        tmpInt1 = (tmpInt1 | ((int) data[2] & 0x000000FF)) << 8;

        tmpInt1 = (tmpInt1 & 0x00FFFF00 | ((int) data[3] & 0x000000FF)) << 8;
        tmpInt1 = (tmpInt1 & 0xFFFFFF00) | ((int) data[4] & 0x000000FF);
        id = tmpInt1;

        // data[5] is sign-extended, then shifted and masked down to the high byte; the low byte is
        // masked and ORed in. 0x01, 0x2C gives 300. A high byte of 0x80 or more yields a negative
        // short, which PhotoControlPacket.parse rejects.
        length = data[5];
        length = (short) ((length << 8) & 0xFF00);
        length = (short) (length | (((short) data[6]) & 0xFF));

        Log.d(TAG, "code:" + code + " length:" + length + " id:" + id);
    }

    public int getId() {
        return id;
    }

    public short getLength() {
        return length;
    }

    public byte getCode() {
        return code;
    }

}
