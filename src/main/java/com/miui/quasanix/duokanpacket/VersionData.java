/*
 * Holds the fields of a version exchange and converts them to and from a run of tagged fields,
 * each a one-byte subcode followed by its value. Subcode 1 is a 4-byte int version, 2 a
 * length-prefixed version text, 3 a one-byte result and 4 a length-prefixed extra text. A version
 * message uses subcodes 1 and 2, and a result message uses 1, 3 and 4. The byte-taking
 * constructors encode a result message and the Version constructor a version message, straight
 * into the inherited data field. The no-argument constructor encodes nothing; VersionPacket uses
 * it before calling the parse methods, which fill the fields in place.
 */
package com.miui.quasanix.duokanpacket;

import com.xiaomi.dist.utils.Log;
import com.evlerio.quasanix.parse.Packet;
import com.evlerio.quasanix.parse.ByteOp;
import com.miui.quasanix.duokanpacket.common.Version;

public class VersionData extends Packet {
    /**
     * Result values carried under subcode 3; VER_SUPPORT is also the starting value of mRes.
     */
    public static final byte VER_NOT_SUPPORT = 2;
    public static final byte VER_SUPPORT = 1;
    private String TAG = "VersionData";

    /**
     * Starts as a new Version, so makeRes, which runs from the constructors, encodes this default
     * version.
     */
    private Version mVersion = new Version();
    private byte mRes = VER_SUPPORT;
    private String mExtraText = "";

    public VersionData() {
    }

    public VersionData(byte res) {
        mRes = res;
        mExtraText = "";
        makeRes();
    }

    public VersionData(byte res, String extraText) {
        mRes = res;
        mExtraText = extraText;
        makeRes();
    }

    public VersionData(Version version) {
        mVersion = version;
        makeVersion();
    }

    /**
     * Walks buf from offset 0 to exactly its end, accepting subcodes 1 and 2 in any order and
     * number, with later ones overwriting earlier ones. Any other subcode gives -1, and an empty
     * buf succeeds without changes. Example: {1,0,0,0,5,2,0,3,'a','b','c'} sets version 5, then
     * text "abc", and stops at i 11.
     */
    public int parseVersion(byte[] buf) {
        int i = 0;
        while (i < buf.length) {
            //subcode
            byte subcode = buf[i];
            Log.d(TAG, "subcode:" + subcode);
            switch (subcode) {
                case 1:
                    Log.d(TAG, "to parse version, i:" + i);
                    //ver
                    byte[] vByteArray = new byte[4];
                    // There is no bounds check here. Fewer than 4 bytes after the subcode makes
                    // arraycopy throw out of this method instead of returning -1.
                    System.arraycopy(buf, i + 1, vByteArray, 0, 4);
                    int ver = TypeConvertor.byteArrayToInt(vByteArray);
                    Log.d(TAG, "version:" + ver);
                    mVersion.setVersion(ver);
                    i += 1 + 4;
                    break;
                case 2:
                    //text_len
                    Log.d(TAG, "to parse version text, i:" + i);
                    byte[] tLenByteArray = new byte[2];
                    System.arraycopy(buf, i + 1, tLenByteArray, 0, 2);
                    short tLen = TypeConvertor.byteArrayToShort(tLenByteArray);
                    Log.d(TAG, "ver text len:" + tLen);
                    i += 1 + 2;
                    // A stored length of 0x8000 or more reads as negative and is rejected. i has
                    // already moved past the 3-byte prefix, so the next test compares the end of
                    // the text with buf.length.
                    if (tLen < 0) {
                        Log.e(TAG, "invalid data length error during parsing version text");
                        return -1;
                    }
                    if (i + tLen > buf.length) {
                        Log.e(TAG, "data length error during parsing version text");
                        return -1;
                    }

                    //text
                    byte[] tByteArray = new byte[tLen];
                    System.arraycopy(buf, i, tByteArray, 0, tLen);
                    // Decoded with the platform default charset, the same one makeTypeString uses
                    // to encode.
                    String text = new String(tByteArray);
                    mVersion.setText(text);
                    i += tLen;
                    break;
                default:
                    Log.e(TAG, "subcode error");
                    return -1;

            }
        }

        Log.d(TAG, "parse version data success.");
        return 0;
    }

    /**
     * Encodes subcode 1, plus subcode 2 when the Version has text, and also stores the result in
     * this.data.
     */
    private byte[] makeVersion() {
        // mVersion
        byte[] ver = makeTypeInt((byte) 1, mVersion.getVersion());

        //version text
        byte[] text = null;
        if (mVersion.getText() != null) {
            text = makeTypeString((byte) 2,
                    mVersion.getText());
        }
        if (text != null) {
            Log.d(TAG, "make: ver and text.");
            data = ByteOp.concat(ver, text);
        } else {
            Log.d(TAG, "make: version.");
            data = ver.clone();
        }
        Log.d(TAG, "make version data success. len:" + data.length);

        return data;
    }


    /**
     * Same walk as parseVersion but for a result message: subcodes 1, 3 and 4 are accepted, and
     * subcode 2 is rejected here.
     */
    public int parseRes(byte[] buf) {
        int i = 0;
        while (i < buf.length) {
            //subcode
            byte subcode = buf[i];
            Log.d(TAG, "subcode:" + subcode);
            switch (subcode) {
                case 1:
                    Log.d(TAG, "to parse version, i:" + i);
                    //ver
                    byte[] vByteArray = new byte[4];
                    System.arraycopy(buf, i + 1, vByteArray, 0, 4);
                    int ver = TypeConvertor.byteArrayToInt(vByteArray);
                    Log.d(TAG, "version:" + ver);
                    mVersion.setVersion(ver);
                    i += 1 + 4;
                    break;
                case 3:
                    Log.d(TAG, "to parse version res, i:" + i);
                    //res
                    byte[] rByteArray = new byte[1];
                    // A missing result byte makes arraycopy throw, as with the 4-byte version
                    // field.
                    System.arraycopy(buf, i + 1, rByteArray, 0, 1);
                    byte res = rByteArray[0];
                    Log.d(TAG, "res:" + res);
                    mRes = res;
                    i += 1 + 1;
                    break;
                case 4:
                    Log.d(TAG, "to parse extra text, i:" + i);
                    //text len
                    byte[] lenByteArray = new byte[2];
                    System.arraycopy(buf, i + 1, lenByteArray, 0, 2);
                    short len = TypeConvertor.byteArrayToShort(lenByteArray);
                    i += 1 + 2;
                    if (len < 0) {
                        Log.e(TAG, "invalid data length error during parsing extra text");
                        return -1;
                    }
                    if (i + len > buf.length) {
                        Log.e(TAG, "data length error during parsing extra text");
                        return -1;
                    }
                    //text
                    byte[] textByteArray = new byte[len];
                    System.arraycopy(buf, i, textByteArray, 0, len);
                    mExtraText = new String(textByteArray);
                    i += len;
                    break;
                default:
                    Log.e(TAG, "subcode error");
                    return -1;

            }
        }

        Log.d(TAG, "parse version data success.");
        return 0;

    }

    /**
     * Always writes all three fields. An empty extra text still adds a 3-byte field, so the result
     * is at least 5 + 2 + 3 = 10 bytes.
     */
    private byte[] makeRes() {
        data = ByteOp.concat(makeTypeInt((byte) 1, mVersion.getVersion()),
                makeTypeByte((byte) 3, mRes), makeTypeString((byte) 4,
                        mExtraText));
        Log.d(TAG, "make version res success. len:" + data.length);
        return data;

    }

    public Version getVersion() {
        return mVersion;
    }

    public byte getRes() {
        return mRes;
    }
    //make long type byte array
    public static byte[] makeTypeLong(byte type, long value) {
        // Nine bytes: the type, then the value high byte first.
        byte[] vByteArray = TypeConvertor.longToByteArray(value);
        byte[] res = new byte[9];
        res[0] = type;
        System.arraycopy(vByteArray, 0, res, 1, 8);
        return res;
    }

    //make int type byte array
    public static byte[] makeTypeInt(byte type, int value) {
        // Five bytes: the type, then the big-endian int; getTypeFromTypeInt and
        // getValueFromTypeInt read it back.
        byte[] vByteArray = TypeConvertor.intToByteArray(value);
        byte[] res = new byte[5];
        res[0] = type;
        System.arraycopy(vByteArray, 0, res, 1, 4);
        return res;
    }

    //get type from packet
    public static byte getTypeFromTypeInt(byte[] buf) {
        byte type = buf[0];
        return type;
    }

    //get value from packet
    public static int getValueFromTypeInt(byte[] buf) {
        byte[] vByteArray = new byte[4];
        // Reads bytes 1 to 4 whatever the type byte is, so buf needs at least 5 bytes.
        System.arraycopy(buf, 1, vByteArray, 0, 4);
        int value = TypeConvertor.byteArrayToInt(vByteArray);
        return value;
    }

    //make string type byte array
    public static byte[] makeTypeString(byte type, String value) {
        // A null value encodes as an empty string, giving {type,0,0}; "ab" gives
        // {type,0,2,'a','b'}, which is 3 + 2 bytes.
        byte[] vByteArray = new byte[0];
        if(value!=null) {
            vByteArray = value.getBytes();
        }
        byte[] lByteArray = TypeConvertor.shortToByteArray((short)vByteArray.length);
        byte[] res = new byte[2 + vByteArray.length + 1];
        res[0] = type;
        System.arraycopy(lByteArray, 0, res, 1, 2);
        System.arraycopy(vByteArray, 0, res, 3, vByteArray.length);
        return res;
    }

    //get type from packet
    public static byte getTypeFromTypeString(byte[] buf) {
        byte type = buf[0];
        return type;
    }

    //get length from packet
    public static short getLengthFromTypeString(byte[] buf) {
        byte[] lByteArray = new byte[2];
        System.arraycopy(buf, 1, lByteArray, 0, 2);
        short length = TypeConvertor.byteArrayToShort(lByteArray);
        return length;
    }

    //get value from packet
    public static String getStringFromTypeString(byte[] buf) {
        // Takes every byte after the 3-byte prefix and ignores the stored length. buf must
        // therefore end right where the text ends and be at least 3 bytes long.
        byte[] vByteArray = new byte[buf.length - 2 - 1];
        System.arraycopy(buf, 3, vByteArray, 0, vByteArray.length);
        String value = new String(vByteArray);
        return value;
    }


    // make byte type byte array
    public static byte[] makeTypeByte(byte type, byte value) {
        // Two bytes: the type and the raw value, the form used for the result field.
        byte[] res = new byte[2];
        res[0] = type;
        res[1] = value;
        return res;
    }

    public String getTextJson() {
        return mExtraText;
    }
}
