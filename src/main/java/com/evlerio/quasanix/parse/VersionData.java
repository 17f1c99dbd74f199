/*
 * Encodes and decodes the body of a version exchange as a run of type-tagged records: a version
 * int (type 1), a length-prefixed version text (type 2), a length-prefixed extra text (type 4) and
 * a one-byte result (type 3). The constructors that take values fill the fields and at once build
 * the bytes into the data field inherited from Packet, through makeVersion or makeRes. The
 * no-argument constructor is meant to be followed by parseVersion or parseRes, which fill the same
 * fields from received bytes. The static makeType helpers produce single records, and the getFrom
 * helpers read one back.
 */
package com.evlerio.quasanix.parse;

import com.xiaomi.dist.utils.Log;
import com.evlerio.quasanix.common.Version;

public class VersionData extends Packet {
    // 支持
    public static final byte VER_SUPPORT = 1;
    // 不支持
    public static final byte VER_NOT_SUPPORT = 2;
    private String TAG = "VersionData";

    /**
     * Starts as a fresh Version so the parsers can call setVersion and setText on it without a
     * null check; the Version constructors replace it.
     */
    private Version mVersion = new Version();
    /**
     * Result byte; it defaults to 1, the same value as VER_SUPPORT, until a constructor or a
     * type-3 record sets it.
     */
    private byte mRes = 1;
    /**
     * While null, makeVersion writes no extra-text record, but makeRes still writes an empty one.
     */
    private String mExtraText = null;

    public VersionData() {
    }

    /**
     * Builds a result body with an empty extra text, so the encoded body holds the version, the
     * result and a 3-byte empty text record.
     */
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

    /**
     * Leaves the extra text null, so the encoded body holds only the version record and, if the
     * Version has text, a version-text record.
     */
    public VersionData(Version ver) {
        mVersion = ver;
        makeVersion();
    }

    public VersionData(Version ver, String v) {
        mVersion = ver;
        // Null becomes an empty string, so an extra-text record of 3 bytes with length 0 is always
        // appended.
        if (v == null) {
            v = "";
        }
        mExtraText = v;
        makeVersion();
    }

    // subcodes: 1 = version (int), 2 = version text, 4 = extra text
    public int parseVersion(byte[] data) {
        // Walks records until the cursor reaches the end; records may come in any order, and a
        // repeated type overwrites the earlier value. Returns 0 on success, also for an empty
        // array which leaves the defaults, and -1 on an unknown type or a record that runs past
        // the end. Example: a version record followed by a 3-byte extra text moves i from 0 to 5
        // and then to 11.
        int i = 0;
        while (i < data.length) {
            byte subcode = data[i];
            Log.d(TAG, "subcode:" + subcode);
            switch (subcode) {
                case 1: {
                    Log.d(TAG, "to parse version, i:" + i);
                    byte[] verType = new byte[4];

                    // A version record is the type byte plus four value bytes, so i + 5 must not
                    // pass the end.
                    if (i + 5 > data.length) {
                        Log.e(TAG, "data length error during parsing version");
                        return -1;
                    }
                    System.arraycopy(data, i + 1, verType, 0, 4);
                    int version = TypeConvertor.byteArrayToInt(verType);
                    Log.d(TAG, "version:" + version);
                    mVersion.setVersion(version);
                    i += 5;
                }
                break;
                case 4: {
                    Log.d(TAG, "to parse extra text, i:" + i);
                    byte[] strLenType = new byte[2];

                    // The type byte and the 2-byte length must both fit before the string itself
                    // can be checked.
                    if (i + 3 > data.length) {
                        Log.e(TAG, "data length error during parsing extra text");
                        return -1;
                    }
                    System.arraycopy(data, i + 1, strLenType, 0, 2);
                    short strLen = TypeConvertor.byteArrayToShort(strLenType);

                    i += 3;
                    // The length is a signed short, so a length field above 32767 reads back
                    // negative and is rejected here rather than passed to the array allocation.
                    if (strLen >= 0) {
                        if ((strLen + i) <= data.length) {
                            byte[] strContent = new byte[strLen];
                            System.arraycopy(data, i, strContent, 0, strLen);
                            // Decoded with the platform default charset, matching getBytes in
                            // makeTypeString.
                            String text = new String(strContent);
                            mExtraText = text;
                            i += strLen;
                        } else {
                            Log.e(TAG, "data length error during parsing extra text");
                            return -1;
                        }
                    } else {
                        Log.e(TAG, "invalid data length error during parsing extra text");
                        return -1;
                    }
                }
                break;
                case 2: {
                    Log.d(TAG, "to parse version text, i:" + i);
                    byte[] strLenType = new byte[2];

                    if (i + 3 > data.length) {
                        Log.e(TAG, "data length error during parsing version text");
                        return -1;
                    }
                    System.arraycopy(data, i + 1, strLenType, 0, 2);
                    short strLen = TypeConvertor.byteArrayToShort(strLenType);
                    Log.d(TAG, "ver text len:" + strLen);

                    i += 3;
                    if (strLen >= 0) {
                        if ((strLen + i) <= data.length) {
                            byte[] strContent = new byte[strLen];
                            System.arraycopy(data, i, strContent, 0, strLen);
                            String text = new String(strContent);
                            mVersion.setText(text);
                            i += strLen;
                        } else {
                            Log.e(TAG, "data length error during parsing version text");
                            return -1;
                        }
                    } else {
                        Log.e(TAG, "invalid data length error during parsing version text");
                        return -1;
                    }
                }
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
     * Joins the version record, then the version text if present, then the extra text if present;
     * the result is stored in data and also returned. With a 4-byte version text and no extra
     * text, the body is 5 + 7 = 12 bytes.
     */
    private byte[] makeVersion() {
        byte[] verBytes = makeTypeInt((byte) 1, mVersion.getVersion());
        byte[] extTextBytes = makeTypeString((byte) 4, mExtraText);
        byte[] versionTextBytes = null;
        if (mVersion.getText() != null) {
            versionTextBytes = makeTypeString((byte) 2, mVersion.getText());
        }
        if (versionTextBytes != null) {
            Log.d(TAG, "make: ver and text.");
            data = ByteOp.concat(verBytes, versionTextBytes);
        } else {
            data = verBytes;
        }
        // makeTypeString never returns null, so only mExtraText decides whether the extra-text
        // record is added.
        if (mExtraText != null && extTextBytes != null) {
            data = ByteOp.concat(data, extTextBytes);
        }
        Log.d(TAG, "make version data success. len:" + data.length);
        return data;
    }

    // subcodes: 1 = version (int), 3 = result (byte), 4 = extra text
    public int parseRes(byte[] data) {
        // Same record walk as parseVersion, but type 2 is not accepted here and type 3 sets the
        // result byte; it returns 0 or -1 on the same conditions.
        int i = 0;
        while (i < data.length) {
            byte subcode = data[i];
            Log.d(TAG, "subcode:" + subcode);
            switch (subcode) {
                case 1: {
                    Log.d(TAG, "to parse version, i:" + i);
                    byte[] verType = new byte[4];

                    if (i + 5 > data.length) {
                        Log.e(TAG, "data length error during parsing version");
                        return -1;
                    }
                    System.arraycopy(data, i + 1, verType, 0, 4);
                    int version = TypeConvertor.byteArrayToInt(verType);
                    Log.d(TAG, "version:" + version);
                    mVersion.setVersion(version);
                    i += 5;
                }
                break;
                case 4: {
                    Log.d(TAG, "to parse extra text, i:" + i);
                    byte[] strLenType = new byte[2];

                    if (i + 3 > data.length) {
                        Log.e(TAG, "data length error during parsing extra text");
                        return -1;
                    }
                    System.arraycopy(data, i + 1, strLenType, 0, 2);
                    short strLen = TypeConvertor.byteArrayToShort(strLenType);

                    i += 3;
                    if (strLen >= 0) {
                        if ((strLen + i) <= data.length) {
                            byte[] strContent = new byte[strLen];
                            System.arraycopy(data, i, strContent, 0, strLen);
                            String text = new String(strContent);
                            mExtraText = text;
                            i += strLen;
                        } else {
                            Log.e(TAG, "data length error during parsing extra text");
                            return -1;
                        }
                    } else {
                        Log.e(TAG, "invalid data length error during parsing extra text");
                        return -1;
                    }
                }
                break;
                case 3: {
                    Log.d(TAG, "to parse version res, i:" + i);
                    byte[] resType = new byte[1];

                    // A result record is exactly two bytes: the type and the value.
                    if (i + 2 > data.length) {
                        Log.e(TAG, "data length error during parsing version res");
                        return -1;
                    }
                    System.arraycopy(data, i + 1, resType, 0, 1);
                    byte res = resType[0];
                    Log.d(TAG, "res:" + res);
                    mRes = res;
                    i += 2;
                }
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
     * Always writes all three records in this fixed order; a null extra text still gives a
     * zero-length record, so the body is at least 5 + 2 + 3 = 10 bytes.
     */
    private byte[] makeRes() {
        byte[] verBytes = makeTypeInt((byte) 1, mVersion.getVersion());
        byte[] resBytes = makeTypeByte((byte) 3, mRes);
        byte[] extTextBytes = makeTypeString((byte) 4, mExtraText);

        data = ByteOp.concat(verBytes, resBytes, extTextBytes);
        Log.d(TAG, "make version res success. len:" + data.length);
        return data;
    }

    public Version getVersion() {
        return mVersion;
    }

    public byte getRes() {
        return mRes;
    }

    /**
     * Builds a 9-byte record: the type followed by the eight bytes TypeConvertor gives for the
     * long.
     */
    public static byte[] makeTypeLong(byte type, long value) {
        byte[] valueData = TypeConvertor.longToByteArray(value);
        byte[] data = new byte[9];
        data[0] = type;
        System.arraycopy(valueData, 0, data, 1, 8);
        return data;
    }

    /**
     * Builds the 5-byte record that parseVersion and parseRes read back with
     * TypeConvertor.byteArrayToInt.
     */
    public static byte[] makeTypeInt(byte type, int value) {
        byte[] valueData = TypeConvertor.intToByteArray(value);
        byte[] data = new byte[5];
        data[0] = type;
        System.arraycopy(valueData, 0, data, 1, 4);
        return data;
    }

    public static byte getTypeFromTypeInt(byte[] data) {
        return data[0];
    }

    /**
     * Expects at least five bytes and reads the value from offsets 1 to 4.
     */
    public static int getValueFromTypeInt(byte[] data) {
        byte[] valueDataType = new byte[4];
        System.arraycopy(data, 1, valueDataType, 0, 4);
        return TypeConvertor.byteArrayToInt(valueDataType);
    }

    /**
     * Layout is the type, a 2-byte length, then the string bytes in the platform default charset;
     * a null string gives a 3-byte record with length 0. A string longer than 32767 bytes gets a
     * length field that the parsers read as negative.
     */
    public static byte[] makeTypeString(byte type, String value) {
        byte[] valueData = null;
        if (value != null) {
            valueData = value.getBytes();
        } else {
            valueData = new byte[0];
        }
        byte[] valueSize = TypeConvertor.shortToByteArray((short) valueData.length);
        byte[] data = new byte[valueData.length + 3];
        data[0] = type;
        System.arraycopy(valueSize, 0, data, 1, 2);
        System.arraycopy(valueData, 0, data, 3, valueData.length);
        return data;
    }

    public static byte getTypeFromTypeString(byte[] data) {
        return data[0];
    }

    /**
     * Reads only the length field at offsets 1 and 2.
     */
    public static short getLengthFromTypeString(byte[] data) {
        byte[] valueSize = new byte[2];
        System.arraycopy(data, 1, valueSize, 0, 2);
        return TypeConvertor.byteArrayToShort(valueSize);
    }

    /**
     * Takes every byte after offset 3 as the string without consulting the length field, so the
     * array must hold exactly one record of at least three bytes.
     */
    public static String getStringFromTypeString(byte[] data) {
        int length = data.length - 3;
        byte[] valueData = new byte[length];
        System.arraycopy(data, 3, valueData, 0, length);
        return new String(valueData);
    }

    public String getTextJson() {
        return mExtraText;
    }

    /**
     * Two-byte record used for the result: the type, then the raw value.
     */
    public static byte[] makeTypeByte(byte type, byte value) {
        byte[] data = new byte[2];
        data[0] = type;
        data[1] = value;
        return data;
    }
}
