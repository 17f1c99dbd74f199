/*
 * Encodes and decodes type-tagged records that describe a media item in two layouts. The video
 * form has a URL (type 3) and a resolution byte (type 8). The music form has a URL, a title (type
 * 4), a 2-byte index (type 16) and a state byte (type 17). make and make4Music put a 2-byte total
 * length before the records and store the result in the data field from Packet; parse and
 * parse4Music read a run of records with no such prefix and overwrite the fields they find.
 */
package com.evlerio.quasanix.parse;

import com.xiaomi.dist.utils.Log;

public class VideoURL extends Packet {
    private String TAG = "VideoURL";
    /**
     * True only after a constructor receives a non-null URL; parsing does not change it.
     */
    private boolean mIsValid = false;
    private byte mResolution = 0;
    private String mUrl = null;

    private String mTitle = null;
    private short mIndex = 0;
    private byte mState = 0;

    public VideoURL() {
    }

    public VideoURL(byte resolution, String url) {
        mResolution = resolution;
        if (url != null) {
            mUrl = url;
            mIsValid = true;
        } else {
            Log.w(TAG, "url is null");
        }
    }

    /**
     * Index and state are narrowed by cast, so an index of 70000 is kept as 4464 and a state of
     * 300 as 44; nothing is stored unless the URL is non-null.
     */
    public VideoURL(byte resolution, String title, String url, int index,
                    int state) {
        if (url != null) {
            mTitle = title;
            mIndex = (short) index;
            mState = (byte) state;
            mUrl = url;
            mIsValid = true;
        } else {
            Log.w(TAG, "music url is null");
        }
    }

    // types: 3 = url, 8 = resolution
    public int parse(byte[] data) {
        // Returns 0 when the cursor reaches the end, also for an empty array, and -1 on an unknown
        // type or a string that runs past the end; a repeated type overwrites the earlier value.
        int i = 0;
        while (i < data.length) {
            byte type = data[i];
            Log.d(TAG, "type:" + type);
            switch (type) {
                case 3:
                    Log.d(TAG, "to parse url, i:" + i);
                    byte[] strLenType = new byte[2];
                    System.arraycopy(data, i + 1, strLenType, 0, 2);
                    short strLen = TypeConvertor.byteArrayToShort(strLenType);
                    Log.d(TAG, "url len:" + strLen);
                    i += 3;
                    // A length field above 32767 reads back negative as a signed short and is
                    // rejected.
                    if (strLen >= 0) {
                        if ((strLen + i) <= data.length) {
                            byte[] strContent = new byte[strLen];
                            System.arraycopy(data, i, strContent, 0, strLen);
                            mUrl = new String(strContent);
                            i += strLen;
                        } else {
                            Log.e(TAG, "data length error during parsing url");
                            return -1;
                        }
                    } else {
                        Log.e(TAG, "invalid data length error during parsing url");
                        return -1;
                    }
                    break;
                case 8:
                    // A resolution record is the type byte and one value byte, so index i + 1 must
                    // exist.
                    if (i + 1 >= data.length) {
                        Log.e(TAG, "data length error during parsing resolution");
                        return -1;
                    }
                    mResolution = data[i + 1];
                    Log.d(TAG, "resolution:" + mResolution);
                    i += 2;
                    break;
                default:
                    Log.w(TAG, "invalid type:" + type);
                    return -1;
            }

        }
        return 0;
    }

    /**
     * Output is a 2-byte length of the records, then the 2-byte resolution record, then the URL
     * record if a URL is set. With the URL "abc" the URL record is 6 bytes, the length field holds
     * 8 and the whole array is 10 bytes.
     */
    public byte[] make() {
        byte[] resData = {8, mResolution};
        byte[] urlData = null;
        if (mUrl != null) {
            urlData = makeTypeString((byte) 3, mUrl);
        }

        byte[] tmpLen = null;
        if (urlData != null) {
            tmpLen = TypeConvertor.shortToByteArray((short) (resData.length + urlData.length));
            Log.d(TAG, "make: res, url.");
            data = ByteOp.concat(tmpLen, resData, urlData);
        } else {
            tmpLen = TypeConvertor.shortToByteArray((short) (resData.length));
            Log.d(TAG, "make: res.");
            data = ByteOp.concat(tmpLen, resData);
        }

        Log.d(TAG, "data len:" + data.length);
        return data;
    }

    // types: 3 = url, 4 = title, 16 = index (short), 17 = edit state (byte)
    public int parse4Music(byte[] data) {
        // Same cursor walk as parse over the music record types; the index and state records have
        // fixed sizes of 3 and 2 bytes, type byte included.
        int i = 0;
        while (i < data.length) {
            byte type = data[i];
            Log.d(TAG, "type:" + type);
            switch (type) {
                case 3:
                    Log.d(TAG, "to parse url, i:" + i);
                    byte[] mUrlLenType = new byte[2];
                    System.arraycopy(data, i + 1, mUrlLenType, 0, 2);
                    short mUrlLen = TypeConvertor.byteArrayToShort(mUrlLenType);
                    Log.d(TAG, "url len:" + mUrlLen);
                    i += 3;
                    if (mUrlLen >= 0) {
                        if ((mUrlLen + i) <= data.length) {
                            byte[] strContent = new byte[mUrlLen];
                            System.arraycopy(data, i, strContent, 0, mUrlLen);
                            mUrl = new String(strContent);
                            Log.d(TAG, "mUrl: " + mUrl);
                            i += mUrlLen;
                        } else {
                            Log.e(TAG, "data length error during parsing url");
                            return -1;
                        }
                    } else {
                        Log.e(TAG, "invalid data length error during parsing url");
                        return -1;
                    }
                    break;
                case 4:
                    Log.d(TAG, "to parse title, i:" + i);
                    byte[] mTitleLenType = new byte[2];
                    System.arraycopy(data, i + 1, mTitleLenType, 0, 2);
                    short mTitleLen = TypeConvertor.byteArrayToShort(mTitleLenType);
                    Log.d(TAG, "title len:" + mTitleLen);
                    i += 3;
                    if (mTitleLen >= 0) {
                        if ((mTitleLen + i) <= data.length) {
                            byte[] strContent = new byte[mTitleLen];
                            System.arraycopy(data, i, strContent, 0, mTitleLen);
                            mTitle = new String(strContent);
                            Log.d(TAG, "mTitle: " + mTitle);
                            i += mTitleLen;
                        } else {
                            Log.e(TAG, "data length error during parsing url");
                            return -1;
                        }
                    } else {
                        Log.e(TAG, "invalid data length error during parsing url");
                        return -1;
                    }
                    break;
                case 16:
                    byte[] borderValue = new byte[2];
                    System.arraycopy(data, i + 1, borderValue, 0, 2);
                    mIndex = TypeConvertor.byteArrayToShort(borderValue);
                    i += 3;
                    Log.d(TAG, "border: " + mIndex);
                    break;
                case 17:
                    mState = data[i + 1];
                    Log.d(TAG, "music edit state:" + mState);
                    i += 2;
                    break;
                default:
                    Log.w(TAG, "invalid type:" + type);
                    return -1;
            }
        }
        return 0;
    }

    /**
     * Writes the length prefix, then the title record if a title is set, then the URL, index and
     * state records. A null URL still yields a 3-byte empty URL record.
     */
    public byte[] make4Music() {
        byte[] urlData = makeTypeString((byte) 3, mUrl);
        byte[] titleData = new byte[0];
        if (mTitle != null) {
            titleData = makeTypeString((byte) 4, mTitle);
        }
        // The index record is this single type byte followed by the two index bytes, which gives
        // the 3-byte layout parse4Music reads.
        byte[] indexData = new byte[1];
        indexData[0] = 16;
        byte[] borderData = TypeConvertor.shortToByteArray(mIndex);
        byte[] stateData = makeTypeByte((byte) 17, mState);

        // The trailing 1 counts the separate index type byte. With URL "ab" and no title the
        // length is 5 + 0 + 2 + 2 + 1 = 10, and the whole array is 12 bytes.
        byte[] tmpLen = TypeConvertor
                .shortToByteArray((short) (titleData.length + urlData.length
                        + borderData.length + stateData.length + 1));

        Log.i(TAG,
                "data content:" + tmpLen[0] + " : " + tmpLen[1] + "");

        data = ByteOp.concat(tmpLen, titleData, urlData, indexData,
                borderData,
                stateData);

        Log.i(TAG, "data content len:" + data.length);
        // Logs each byte of the finished array one by one at error level.
        int i = 0;
        while (i < data.length) {
            Log.e(TAG, "data content: " + data[i]);
            i += 1;
        }

        return data;
    }

    public void setValid() {
        Log.d(TAG, "set to valid.");
    }

    public void setInValid() {
        Log.d(TAG, "set to invalid.");
    }

    public boolean isValid() {
        Log.d(TAG, "valid:" + mIsValid);
        return mIsValid;
    }

    public byte getResolution() {
        Log.d(TAG, "resolution:" + mResolution);
        return mResolution;
    }

    public void setResolution(byte resolution) {
        Log.d(TAG, "resolution:" + resolution);
        mResolution = resolution;
    }

    public String getURL() {
        Log.d(TAG, "url:" + mUrl);
        return mUrl;
    }

    public void setURL(String url) {
        Log.d(TAG, "url:" + url);
    }

    /**
     * Five-byte record: the type plus the four bytes TypeConvertor gives for the int.
     */
    public static byte[] makeTypeInt(byte type, int value) {
        byte[] valueData = TypeConvertor.intToByteArray(value);
        byte[] data = new byte[5];
        data[0] = type;
        System.arraycopy(valueData, 0, data, 1, 4);
        return data;
    }

    /**
     * Same layout as VersionData.makeTypeString: the type, a 2-byte length, then the bytes in the
     * platform default charset; null gives a zero-length record.
     */
    public static byte[] makeTypeString(byte type, String value) {
        byte[] valueData = null;
        if (value != null) {
            valueData = value.getBytes();
        } else {
            valueData = new byte[0];
        }
        byte[] valueLen = TypeConvertor
                .shortToByteArray((short) valueData.length);
        byte[] data = new byte[valueData.length + 3];
        data[0] = type;
        System.arraycopy(valueLen, 0, data, 1, 2);
        System.arraycopy(valueData, 0, data, 3, valueData.length);
        return data;
    }

    /**
     * Two-byte record: the type, then the raw value; make4Music uses it for the state.
     */
    public static byte[] makeTypeByte(byte type, byte value) {
        byte[] data = new byte[2];
        data[0] = type;
        data[1] = value;
        return data;
    }
}
