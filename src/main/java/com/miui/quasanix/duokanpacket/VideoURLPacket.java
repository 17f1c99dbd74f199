/*
 * Builds and reads the byte payload of a play-control message that carries a media URL, in two
 * layouts. The video layout is a resolution entry plus an optional URL entry, written by make and
 * read by parse; the music layout is title, URL, play-order and edit-state entries, written by
 * make4Music and read by parse4Music. Each entry starts with a one-byte type from QuasanixDef, and
 * strings follow as a two-byte length and the raw bytes, built by the static makeType helpers. The
 * make methods put a two-byte length of the entries in front and store the result in the inherited
 * data field. The parse methods expect only the entries and fill the same fields the getters
 * return.
 */
package com.miui.quasanix.duokanpacket;

import com.miui.quasanix.duokanpacket.common.QuasanixDef;
import com.xiaomi.dist.utils.Log;
import com.evlerio.quasanix.parse.Packet;
import com.evlerio.quasanix.parse.ByteOp;

public class VideoURLPacket extends Packet
{
    private String TAG = "VideoURL";

    /**
     * Only the two argument-taking constructors set this to true, and only when their url is
     * non-null; nothing else in the class assigns it, so a packet filled by parse keeps false.
     */
    private boolean mIsValid = false;

    /**
     * Stays 0 unless the first constructor, setResolution or a resolution entry in parse sets it;
     * the five-argument constructor does not touch it.
     */
    private byte mResolution = 0; //default value
    private String mUrl = null;
    private String mTitle = null;
    /**
     * Play-order value; the constructor narrows its int argument with a cast, so values outside
     * the short range wrap, e.g. 65537 becomes 1.
     */
    private short mIndex = 0;
    /**
     * Music edit state, likewise narrowed from int, e.g. 257 becomes 1.
     */
    private byte mState = 0;

    public VideoURLPacket()
    {
    }

    public VideoURLPacket(byte resolution, String url)
    {
        mResolution = resolution;

        // A null url leaves the packet invalid with mUrl null, though the resolution has already
        // been stored above.
        if (null == url) {
            Log.w(TAG, "url is null");
            return;
        }

        this.mUrl = url;

        mIsValid = true;
    }

    public VideoURLPacket(byte resolution, String title, String url, int index, int editState)
    {
        // With a null url nothing is stored, so title, index and state keep their defaults and the
        // packet stays invalid.
        if (null == url) {
            Log.w(TAG, "music url is null");
            return;
        }

        this.mTitle = title;
        this.mIndex = (short)index;
        this.mState = (byte)editState;
        this.mUrl = url;
        mIsValid = true;
    }

    /**
     * {@inheritDoc}
     */
    public int parse(byte data[])
    {
        byte type;
        int len, i, j;
        byte tmpByte[];

        // Walks the buffer as a sequence of type-tagged entries, with i always at the next type
        // byte; an empty array skips the loop and returns 0 with no field changed. A short or
        // unknown entry returns -1 at once, and fields set by earlier entries keep their new
        // values.
        i = 0;
        while (i < data.length) {
            type = data[i];
            Log.d(TAG, "type:" + type);
            i++;

            switch(type) {
                case QuasanixDef.PLAYCTRL_TYPE_RESOLUTION:
                    // A resolution entry is the type byte plus exactly one value byte, so the type
                    // byte must not be the last byte.
                    if (i >= data.length) {
                        Log.e(TAG, "data length error during parsing resolution");
                        return -1;
                    }
                    this.mResolution = data[i];
                    Log.d(TAG, "resolution:" + this.mResolution);
                    i++;
                    break;
                case QuasanixDef.PLAYCTRL_TYPE_URL:
                    Log.d(TAG, "to parse url, i:" + i);
                    //len
                    j = i;
                    // Two length bytes must follow the type byte before the length can be read.
                    if (j + 2 > data.length) {
                        Log.e(TAG, "data length error during parsing url");
                        return -1;
                    }
                    tmpByte = new byte[2];
                    System.arraycopy(data, j, tmpByte, 0, 2);
                    len = TypeConvertor.byteArrayToShort(tmpByte);
                    Log.d(TAG, "url len:" + len);
                    j += 2;
                    // The length is read as a signed short, so a prefix with its high bit set
                    // gives a negative length; it is refused here instead of throwing
                    // NegativeArraySizeException at the allocation below.
                    if (len < 0) {
                        Log.e(TAG, "invalid data length error during parsing url");
                        return -1;
                    }
                    // Example: with the type at index 0 and length 5, j is 3 and the buffer needs
                    // at least 8 bytes.
                    if (j+len>data.length) {
                        Log.e(TAG, "data length error during parsing url");
                        return -1;
                    }

                    tmpByte = new byte[len];
                    //value
                    System.arraycopy(data, j, tmpByte, 0, len);

                    // Decodes with the platform default charset, the same one getBytes uses in
                    // makeTypeString.
                    this.mUrl = new String(tmpByte);

                    // Moves past the value so the loop resumes at the next type byte; a repeated
                    // URL entry overwrites the earlier one.
                    i = j+len;

                    break;
                default:
                    Log.w(TAG, "invalid type:" + type);
                    return -1;
            }
        }

        return 0;
    }

    /**
     * {@inheritDoc}
     */
    public byte[] make()
    {
        // The resolution entry is always written, the URL entry only when mUrl is set.
        byte resolution[] = {QuasanixDef.PLAYCTRL_TYPE_RESOLUTION, this.mResolution};
        byte url[] = null;

        if (null != mUrl) {
            url = makeTypeString(QuasanixDef.PLAYCTRL_TYPE_URL, mUrl);
        }

        if (null != url) {
            // The prefix counts the entries but not itself: for resolution plus mUrl "abc" it is 2
            // + (3 + 3) = 8.
            data = TypeConvertor.shortToByteArray((short)(url.length+resolution.length));
            Log.d(TAG, "make: res, url.");
            data = ByteOp.concat(data, resolution, url);
        } else {
            data = TypeConvertor.shortToByteArray((short)(resolution.length));
            Log.d(TAG, "make: res.");
            data = ByteOp.concat(data, resolution);
        }

        Log.d(TAG, "data len:" + data.length);

        return data;
    }

    public int parse4Music(byte data[])
    {
        byte type;
        int len, i, j;
        byte tmpByte[];

        // Same walk as parse but over the music entry types; a resolution entry is not accepted
        // here and ends parsing with -1.
        i = 0;
        while (i < data.length) {
            type = data[i];
            Log.d(TAG, "type:" + type);
            i++;
            switch(type) {
                case QuasanixDef.PLAYCTRL_TYPE_URL: {
                    Log.d(TAG, "to parse url, i:" + i);
                    //len
                    j = i;
                    if (j + 2 > data.length) {
                        Log.e(TAG, "data length error during parsing url");
                        return -1;
                    }
                    tmpByte = new byte[2];
                    System.arraycopy(data, j, tmpByte, 0, 2);
                    len = TypeConvertor.byteArrayToShort(tmpByte);
                    Log.d(TAG, "url len:" + len);
                    j += 2;
                    if (len < 0) {
                        Log.e(TAG, "invalid data length error during parsing url");
                        return -1;
                    }
                    if (j + len > data.length) {
                        Log.e(TAG, "data length error during parsing url");
                        return -1;
                    }

                    tmpByte = new byte[len];
                    //value
                    System.arraycopy(data, j, tmpByte, 0, len);

                    this.mUrl = new String(tmpByte);
                    Log.d(TAG, "mUrl: " + mUrl);
                    i = j + len;
                    break;
                }
                case QuasanixDef.PLAYCTRL_TYPE_TITLE: {
                    Log.d(TAG, "to parse title, i:" + i);
                    //len
                    j = i;
                    if (j + 2 > data.length) {
                        Log.e(TAG, "data length error during parsing title");
                        return -1;
                    }
                    tmpByte = new byte[2];
                    System.arraycopy(data, j, tmpByte, 0, 2);
                    len = TypeConvertor.byteArrayToShort(tmpByte);
                    Log.d(TAG, "title len:" + len);
                    j += 2;
                    if (len < 0) {
                        Log.e(TAG, "invalid data length error during parsing url");
                        return -1;
                    }
                    if (j + len > data.length) {
                        Log.e(TAG, "data length error during parsing url");
                        return -1;
                    }

                    tmpByte = new byte[len];
                    //value
                    System.arraycopy(data, j, tmpByte, 0, len);

                    this.mTitle = new String(tmpByte);
                    Log.d(TAG, "mTitle: " + mTitle);
                    i = j + len;
                    break;
                }
                case QuasanixDef.PLAYCTRL_TYPE_MUSIC_PLAY_ORDER: {
                    // The play-order value has no length field: it is always the two bytes after
                    // the type byte, read as a signed short into mIndex.
                    if (i + 2 > data.length) {
                        Log.e(TAG, "data length error during parsing play order");
                        return -1;
                    }
                    tmpByte = new byte[2];
                    System.arraycopy(data, i, tmpByte, 0, 2);
                    mIndex = TypeConvertor.byteArrayToShort(tmpByte);
                    i += 2;
                    Log.d(TAG, "border: " + mIndex);
                    break;
                }

                case QuasanixDef.PLAYCTRL_TYPE_MUSIC_EDIT: {
                    // The edit state is a single byte, like the resolution entry in parse.
                    if (i >= data.length) {
                        Log.e(TAG, "data length error during parsing music edit state");
                        return -1;
                    }
                    this.mState = data[i];
                    Log.d(TAG, "music edit state:" + this.mState);
                    i++;
                    break;
                }

                default:
                    Log.w(TAG, "invalid type:" + type);
                    return -1;
            }
        }

        return 0;
    }

    public byte[] make4Music()
    {
        // A null mUrl still yields a URL entry, with length 0 and no bytes, whereas a null title
        // leaves the title entry out.
        byte url[] = makeTypeString(QuasanixDef.PLAYCTRL_TYPE_URL, mUrl);
        byte title[] = new byte[0];

        if (null != mTitle) {
            title = makeTypeString(QuasanixDef.PLAYCTRL_TYPE_TITLE, mTitle);
        }

        byte md[] = new byte[1];
        // The play-order entry is built by hand as a lone type byte followed by the index bytes,
        // the form parse4Music reads back.
        md[0] = QuasanixDef.PLAYCTRL_TYPE_MUSIC_PLAY_ORDER;
        byte index[] = TypeConvertor.shortToByteArray(mIndex);
        byte editState[] = makeTypeByte(QuasanixDef.PLAYCTRL_TYPE_MUSIC_EDIT, mState);
        // Counts every entry after the prefix; e.g. title "ab" adds 5, URL "xyz" adds 6, the edit
        // state 2 and the play-order type byte 1, plus the index bytes.
        byte [] len = TypeConvertor.shortToByteArray((short)
                (title.length+url.length+index.length+editState.length+md.length));

        Log.i(TAG, "data content:" + len[0] + " : " + len[1]);
        // Entries go out as title, URL, play order, edit state; parse4Music accepts them in any
        // order.
        data = ByteOp.concat(len, title, url, md, index, editState);

        Log.i(TAG, "data content len:" + data.length);
        for (int i = 0; i < data.length; i++) {
            Log.e(TAG, "data content: " + data[i]);
        }

        return data;
    }

    /**
     * {@inheritDoc}
     */
    public void setValid()
    {
        Log.d(TAG, "set to valid.");
        return;
    }

    /**
     * {@inheritDoc}
     */
    public void setInValid()
    {
        Log.d(TAG, "set to invalid.");
        return;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isValid()
    {
        Log.d(TAG, "valid:" + this.mIsValid);

        return this.mIsValid;
    }

    /**
     * get the resolution.
     * @return resolution
     */
    public byte getResolution()
    {
        Log.d(TAG, "resolution:" + this.mResolution);
        return this.mResolution;
    }

    /**
     * set the resolution.
     * @return none
     */
    public void setResolution(byte resolution)
    {
        Log.d(TAG, "resolution:" + resolution);

        this.mResolution = resolution;
    }

    /**
     * get the url.
     * @return url
     */
    public String getURL()
    {
        Log.d(TAG, "url:" + this.mUrl);
        return this.mUrl;
    }

    /**
     * set the url.
     * @return none
     */
    public void setURL(String url)
    {
        Log.d(TAG, "url:" + url);

        return;
    }

    /**
     * make integer type tlv.
     */
    public static byte[] makeTypeInt(byte type, int value)
    {
        // The type byte plus the 4 bytes from intToByteArray gives 5 bytes, matching
        // QuasanixDef.PLAYCTRL_TYPEINT_LEN.
        byte tmpData[] = TypeConvertor.intToByteArray(value);
        // Only the first four bytes of the intToByteArray result are copied, into indexes 1
        // through 4.
        byte[] data = new byte[5];
        data[0] = type;
        //value
        System.arraycopy(tmpData, 0, data, 1, 4);

        return data;
    }

    /**
     * make string type tlv.
     */
    public static byte[] makeTypeString(byte type, String value)
    {
        byte[] tmpData;
        // A null value is written as an empty string, giving a 3-byte entry with length 0.
        if (value != null) {
            tmpData = value.getBytes();
        } else {
            tmpData = new byte[0];
        }
        // The (short) cast wraps byte counts above 32767 to a negative short, e.g. 40000 becomes
        // -25536.
        byte lenByte[] = TypeConvertor.shortToByteArray((short)tmpData.length);
        // Three header bytes (type plus two-byte length), then the value; e.g. "abc" gives 6
        // bytes.
        byte[] data = new byte[tmpData.length+3];
        data[0] = type;
        //len
        System.arraycopy(lenByte, 0, data, 1, 2);
        //data
        System.arraycopy(tmpData, 0, data, 3, tmpData.length);

        return data;
    }

    /**
     * make byte type tlv.
     */
    public static byte[] makeTypeByte(byte type, byte value)
    {
        // Fixed two-byte entry with no length field, as used for the edit state and read back as a
        // single byte by parse4Music.
        byte[] data = new byte[2];
        data[0] = type;
        data[1] = value;

        return data;
    }
}
