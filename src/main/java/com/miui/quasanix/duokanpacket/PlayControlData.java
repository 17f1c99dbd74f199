/*
 * Encodes and decodes playback-control message bodies as sequences of subcode-tagged byte fields.
 * The decoded values, or the values waiting to be encoded, live in instance fields. Each parse
 * method walks a received array, reading a one-byte subcode and then either a fixed-width value or
 * a two-byte length followed by that many bytes, and stores the result. Each make method assembles
 * the matching array from the fields and writes it into the data field inherited from Packet. Most
 * constructors take the values for one message kind and immediately call the matching make method,
 * so a newly built object already holds its encoded bytes. The static makeType and getFrom helpers
 * define the shared layouts: a subcode then four bytes for an int, eight for a long, one for a
 * byte, or two length bytes then raw bytes for a string.
 */
package com.miui.quasanix.duokanpacket;

import com.xiaomi.dist.utils.Log;
import com.evlerio.quasanix.parse.EvlerioVideoInfo;
import com.evlerio.quasanix.parse.Packet;
import com.evlerio.quasanix.parse.ByteOp;
import com.miui.quasanix.duokanpacket.parcel.video.ParcelEvlerioVideoInfo;
import com.miui.quasanix.duokanpacket.parcel.video.ParcelQueryData;
import com.miui.quasanix.duokanpacket.parcel.video.ParcelReverseRequest;
import com.miui.quasanix.duokanpacket.parcel.video.ParcelVideoBasicInfo;
import com.miui.quasanix.duokanpacket.parcel.video.ParcelVideoURL;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the values for play, seek, response, sp-parameter, query, reverse, information and
 * single-byte setting messages. Which fields mean anything depends on which constructor or parse
 * method filled them.
 */
public class PlayControlData extends Packet {
    private String TAG = "PlayCtrlData";
    /**
     * Carried as subcode 1 in play bodies; makePlay writes it and mPosition even when they are
     * zero.
     */
    private int mPlayLength = 0;
    private int mPosition = 0;
    private String mUrl = null;
    private String mTitle = null;
    private byte mErrorCode = 0;
    private String mMessage = null;
    /**
     * Shared by parseQuery, makeQuery, parseQueryResult and makeQueryResult; both make methods
     * dereference it, so it must be set by a constructor or a parse call first.
     */
    private ParcelQueryData mParcelQueryData = null;
    /**
     * Set only by parseReverseAck; it holds the ack byte sign-extended to an int.
     */
    private int mReverseAckResult;
    private ParcelReverseRequest mParcelReverseRequest = null;
    /**
     * parsePlay appends to this list without clearing it, while both list-taking constructors
     * clear it before filling it.
     */
    private ArrayList<VideoURLPacket> mUrlList = new ArrayList<VideoURLPacket>();
    /**
     * When null, makePlay writes no video-info block; parsePlay replaces it on each subcode 6
     * field.
     */
    private EvlerioVideoInfo mEvlerioVideoInfo = null;
    private String mSpParameters = null;
    private String mInformation = null;
    private String mDeviceName = null;
    private String mMusicJsonMetadata = null;
    private String mExtra = null;

    /**
     * These three single-byte settings are filled either by their parse method or by their make
     * method, which also records the value it encodes.
     */
    private byte mResolution;
    private byte mvolume;
    private byte mPreferSource;

    /**
     * Walks subcode-led fields until the whole array is consumed, returning 0 on success and -1 on
     * an unknown subcode or a length that runs past the end. Fields may arrive in any order. A
     * repeated field overwrites the earlier value, except subcode 5, whose entries are appended to
     * mUrlList. isMusic changes the width of the url-list count and decides whether subcode 18 is
     * kept.
     */
    public int parsePlay(byte[] data, boolean isMusic) {
        int i = 0;
        int tmpLength;
        // i always points at a subcode byte here, so each case must advance i by exactly its
        // field's length or the next subcode is read from the wrong place.
        while (i < data.length) {
            byte subcode = data[i];
            switch (subcode) {
            case 1: {
                // Subcode 1 is a fixed five-byte field, the subcode followed by four value bytes,
                // matching makeTypeInt's layout.
                byte[] valuebuf = new byte[4];
                System.arraycopy(data, i + 1, valuebuf, 0, 4);
                mPlayLength = TypeConvertor.byteArrayToInt(valuebuf);
                Log.v(TAG, "len:" + mPlayLength);
                i += 5;
            }
                break;
            case 2: {
                byte[] valuebuf = new byte[4];
                System.arraycopy(data, i + 1, valuebuf, 0, 4);
                mPosition = TypeConvertor.byteArrayToInt(valuebuf);
                Log.d(TAG, "pos:" + mPosition);
                i += 5;
            }
                break;
            case 3: {
                Log.d(TAG, "to parse url, i:" + i);
                // get length of url
                byte[] lengthbuf = new byte[2];
                System.arraycopy(data, i + 1, lengthbuf, 0, 2);
                short urllen = TypeConvertor.byteArrayToShort(lengthbuf);
                Log.d(TAG, "url len:" + urllen);
                i += 3;
                // A negative decoded length is rejected before it can be used as an array size.
                if (urllen < 0) {
                    Log.e(TAG, "invalid data length error during parsing url");
                    return -1;
                }
                tmpLength = i + urllen;
                // A field ending exactly at data.length is accepted; only one that would run past
                // the end fails.
                if (tmpLength > data.length) {
                    Log.e(TAG, "data length error during parsing url");
                    return -1;
                }
                // get url
                byte[] urlbuf = new byte[urllen];
                System.arraycopy(data, i, urlbuf, 0, urllen);
                // Decoded with the platform default charset, which is the same one getBytes uses
                // in makeTypeString.
                mUrl = new String(urlbuf);
                i = tmpLength;
            }
                break;
            case 4: {
                // get length of title
                byte[] lengthbuf = new byte[2];
                System.arraycopy(data, i + 1, lengthbuf, 0, 2);
                short titlelen = TypeConvertor.byteArrayToShort(lengthbuf);
                i += 3;
                if (titlelen < 0) {
                    Log.e(TAG, "invalid data length error during parsing title");
                    return -1;
                }
                tmpLength = i + titlelen;
                if (tmpLength > data.length) {
                    Log.e(TAG, "data length error during parsing title");
                    return -1;
                }
                // get title
                byte[] titlebuf = new byte[titlelen];
                System.arraycopy(data, i, titlebuf, 0, titlelen);
                mTitle = new String(titlebuf);
                i = tmpLength;
            }
                break;
            // Subcode 5 is a url list: a count, then entries, each made of two length bytes
            // followed by that many bytes handed to VideoURLPacket.
            case 5: {
                if (isMusic) {
                    if (i + 3 > data.length) {
                        Log.e(TAG, "data length error during parsing url list");
                        return -1;
                    }
                    byte[] lengthbuf = new byte[2];
                    System.arraycopy(data, i + 1, lengthbuf, 0, 2);
                    short numOfUrl = TypeConvertor.byteArrayToShort(lengthbuf);

                    // pos counts bytes from the subcode. It starts at 3 to skip the subcode and
                    // the two count bytes, and each entry adds its length plus 2. For two entries
                    // of 10 and 6 bytes, pos goes 3, 15, 23, and i advances by 23.
                    int pos = 3;
                    // A count that decodes as zero or negative runs no iterations, so only the
                    // three header bytes are consumed.
                    for (short j = 0; j < numOfUrl; ++j) {
                        VideoURLPacket videoPacket = new VideoURLPacket();
                        if (i + pos + 2 > data.length) {
                            Log.e(TAG, "data length error during parsing url list");
                            return -1;
                        }
                        lengthbuf = new byte[2];
                        System.arraycopy(data, i + pos, lengthbuf, 0, 2);
                        short pktlen = TypeConvertor.byteArrayToShort(lengthbuf);
                        if (pktlen < 0 || i + pos + 2 + pktlen > data.length) {
                            Log.e(TAG, "data length error during parsing url list");
                            return -1;
                        }
                        byte[] pktbuf = new byte[pktlen];
                        System.arraycopy(data, i + pos + 2, pktbuf, 0, pktlen);
                        // A failing entry aborts the whole parse, and entries already added to
                        // mUrlList stay there.
                        if (videoPacket.parse4Music(pktbuf) != 0) {
                            Log.e(TAG, "parse Video URL failed");
                            return -1;
                        }

                        mUrlList.add(videoPacket);
                        pos += pktlen + 2;
                    }
                    i += pos;
                    Log.d(TAG, "parse urls success:" + numOfUrl);
                } else {
                    if (i + 2 > data.length) {
                        Log.e(TAG, "data length error during parsing url list");
                        return -1;
                    }
                    byte numOfUrl = data[i + 1];
                    int pos = 2;
                    for (int j = 0; j < numOfUrl; ++j) {
                        VideoURLPacket videoPacket = new VideoURLPacket();

                        // parse url list
                        if (i + pos + 2 > data.length) {
                            Log.e(TAG, "data length error during parsing url list");
                            return -1;
                        }
                        byte[] lengthbuf = new byte[2];
                        System.arraycopy(data, i + pos, lengthbuf, 0, 2);
                        short pktlen = TypeConvertor.byteArrayToShort(lengthbuf);
                        if (pktlen < 0 || i + pos + 2 + pktlen > data.length) {
                            Log.e(TAG, "data length error during parsing url list");
                            return -1;
                        }
                        byte[] pktbuf = new byte[pktlen];
                        System.arraycopy(data, i + pos + 2, pktbuf, 0, pktlen);
                        if (videoPacket.parse(pktbuf) != 0) {
                            Log.e(TAG, "parse Video URL failed");
                            return -1;
                        }

                        mUrlList.add(videoPacket);
                        pos += pktlen + 2;
                    }
                    i += pos;
                    Log.d(TAG, "parse urls success:" + numOfUrl);
                }
            }
                break;
            case 6: {
                // The object is created before the bounds checks, so a failed parse still leaves
                // mEvlerioVideoInfo pointing at this new instance.
                mEvlerioVideoInfo = new EvlerioVideoInfo();
                if (i + 2 > data.length) {
                    Log.e(TAG, "data length error during parsing Evlerio Video Info");
                    return -1;
                }
                // Unlike the string fields, this block has a one-byte signed length, so only
                // lengths from 0 to 127 pass the check below.
                byte pktlen = data[i + 1];
                if (pktlen < 0 || i + 2 + pktlen > data.length) {
                    Log.e(TAG, "data length error during parsing Evlerio Video Info");
                    return -1;
                }
                byte[] pktbuf = new byte[pktlen];
                System.arraycopy(data, i + 2, pktbuf, 0, pktlen);
                if (mEvlerioVideoInfo.parse(pktbuf) != 0) {
                    Log.e(TAG, "parse Evlerio Video Info failed");
                    return -1;
                }
                i += 2 + pktlen;
                Log.d(TAG, "parse Evlerio Video Info success.");
            }
                break;
            case 14: {
                // The device name uses the string layout, but the length is read into the int
                // tmpLength and i is then advanced by that length instead of being set to an end
                // offset.
                byte[] lengthbuf = new byte[2];
                System.arraycopy(data, i + 1, lengthbuf, 0, 2);
                tmpLength = TypeConvertor.byteArrayToShort(lengthbuf);
                i += 3;
                if (tmpLength < 0 || i + tmpLength > data.length) {
                    Log.e(TAG, "data length error during parsing device name");
                    return -1;
                }

                byte[] devicenamebuf = new byte[tmpLength];
                System.arraycopy(data, i, devicenamebuf, 0, tmpLength);
                mDeviceName = new String(devicenamebuf);
                i += tmpLength;
            }
                break;
            // Subcode 18 is bounds-checked and stepped over in every mode, so a video parse still
            // stays aligned when metadata is present.
            case 18: {
                // get length of metadata
                byte[] lengthbuf = new byte[2];
                System.arraycopy(data, i + 1, lengthbuf, 0, 2);
                short metalen = TypeConvertor.byteArrayToShort(lengthbuf);
                Log.d(TAG, "metadata len:" + metalen);
                i += 3;
                if (metalen < 0) {
                    Log.e(TAG, "invalid data length error during parsing music meta data");
                    return -1;
                }
                tmpLength = i + metalen;
                if (tmpLength > data.length) {
                    Log.e(TAG, "data length error during parsing music meta data");
                    return -1;
                }
                // meta data is only kept for music, otherwise the field is skipped
                if (isMusic) {
                    byte[] metabuf = new byte[metalen];
                    System.arraycopy(data, i, metabuf, 0, metalen);
                    mMusicJsonMetadata = new String(metabuf);
                    Log.d(TAG, "mMusicJsonMetadata: " + mMusicJsonMetadata);
                }
                i = tmpLength;
            }
                break;
            // makePlay writes this field with type 0x13, which is the same value as 19.
            case 19: {
                // get length of extra
                byte[] lengthbuf = new byte[2];
                System.arraycopy(data, i + 1, lengthbuf, 0, 2);
                short extralen = TypeConvertor.byteArrayToShort(lengthbuf);
                i += 3;
                if (extralen < 0) {
                    Log.e(TAG, "invalid data length error during parsing extra");
                    return -1;
                }
                tmpLength = i + extralen;
                if (tmpLength > data.length) {
                    Log.e(TAG, "data length error during parsing extra");
                    return -1;
                }
                // get extra
                byte[] extrabuf = new byte[extralen];
                System.arraycopy(data, i, extrabuf, 0, extralen);
                mExtra = new String(extrabuf);
                i = tmpLength;
            }
                break;
            // This case has no braces, so its locals are scoped to the whole switch; it uses the
            // string layout and is the only field makePlaySp writes.
            case 13:
                Log.d(TAG, "to parse sp parameters, i:" + i);
                // get length of sp parameters
                byte[] lengthbuf = new byte[2];
                System.arraycopy(data, i + 1, lengthbuf, 0, 2);
                short splen = TypeConvertor.byteArrayToShort(lengthbuf);
                Log.d(TAG, "sp parameters:" + splen);
                i += 3;
                if (splen < 0) {
                    Log.e(TAG, "invalid data length error during parsing sp parameters");
                    return -1;
                }
                tmpLength = i + splen;
                if (tmpLength > data.length) {
                    Log.e(TAG, "data length error during parsing sp parameters");
                    return -1;
                }
                // get sp parameters.
                byte[] spparametersbuf = new byte[splen];
                System.arraycopy(data, i, spparametersbuf, 0, splen);
                mSpParameters = new String(spparametersbuf);
                i = tmpLength;
                break;
            // Any subcode not handled above fails the whole parse, because its length is unknown
            // and the rest of the array can't be stepped over.
            default:
                Log.e(TAG, "subcode error");
                return -1;
            }
        }
        Log.d(TAG, "parse paly data success.");
        return 0;
    }

    /**
     * Builds the play body in a fixed order: length, position, optional url and title, optional
     * device name, extra (video only), the url list with its count, music metadata (music only),
     * then the video-info block. It stores the result in data and also returns it.
     */
    private byte[] makePlay(boolean isMusic) {
        byte[] blen = makeTypeInt((byte) 0x01, mPlayLength);
        byte[] bpos = makeTypeInt((byte) 0x02, mPosition);
        byte[] burl = null;
        byte[] btitle = null;
        byte[] bdevicename = null;
        if (null != mUrl) {
            burl = makeTypeString((byte) 0x03, mUrl);
        }
        if (null != mTitle) {
            btitle = makeTypeString((byte) 0x04, mTitle);
        }
        if (null != mDeviceName) {
            bdevicename = makeTypeString((byte) 14, mDeviceName);
        }

        // These branches only concatenate whichever of url and title are present; absent ones are
        // left out entirely rather than written as empty strings.
        if (null != burl) {
            if (null != btitle) {
                Log.d(TAG, "make: len, pos, url and title.");
                data = ByteOp.concat(blen, bpos, burl, btitle);
            } else {
                Log.d(TAG, "make: len, pos, url.");
                data = ByteOp.concat(blen, bpos, burl);
            }
        } else {
            if (null != btitle) {
                Log.d(TAG, "make: len, pos and title.");
                data = ByteOp.concat(blen, bpos, btitle);
            } else {
                Log.d(TAG, "make: len, pos.");
                data = ByteOp.concat(blen, bpos);
            }
        }

        if (null != bdevicename) {
            Log.d(TAG, "make: add devicename.");
            data = ByteOp.concat(data, bdevicename);
        }
        // Extra is written only for video, although parsePlay reads subcode 19 in either mode.
        if (null != mExtra && !isMusic) {
            byte[] bExtra = makeTypeString((byte) 0x13, mExtra);
            data = ByteOp.concat(data, bExtra);
        }
        // bvus gathers the encoded entries. An entry whose make returns null is dropped and not
        // counted, so the count matches the entries actually written.
        byte[] bvus = new byte[0];
        byte[] bnum = {0x05};
        if (!isMusic) {
            // The count is a one-element byte array, so it can be concatenated directly as the
            // one-byte count that parsePlay reads for video.
            byte[] tmpnum = {0};
            for (VideoURLPacket pkt : mUrlList) {
                byte[] bet = pkt.make();
                if (null != bet) {
                    bvus = ByteOp.concat(bvus, bet);
                    tmpnum[0]++;
                }
                Log.d(TAG, "bvus len:" + bvus.length);
            }

            // The subcode and count header is added only when at least one entry was written; with
            // no entries the whole subcode 5 field is omitted instead of being sent with a count
            // of zero.
            if (tmpnum[0] > 0) {
                bvus = ByteOp.concat(bnum, tmpnum, bvus);
            }
        } else {
            int tmpnum = 0;
            for (VideoURLPacket pkt : mUrlList) {
                byte[] bet = pkt.make4Music();
                if (null != bet) {
                    bvus = ByteOp.concat(bvus, bet);
                    tmpnum++;
                }
                Log.d(TAG, "bvus len:" + bvus.length);
            }

            if (tmpnum > 0) {
                // Music uses a two-byte count, matching the two-byte read in parsePlay's music
                // branch.
                bvus = ByteOp.concat(bnum, TypeConvertor.shortToByteArray((short) tmpnum), bvus);
            }
            // Metadata is appended after the list block, and it is written even when the list is
            // empty, in which case bvus holds only this field.
            if (null != mMusicJsonMetadata) {
                byte[] musicMetaData = makeTypeString((byte) 0x12, mMusicJsonMetadata);
                bvus = ByteOp.concat(bvus, musicMetaData);
            }
        }

        byte[] bdvi = new byte[0];
        if (null != mEvlerioVideoInfo) {
            bdvi = mEvlerioVideoInfo.make();
            Log.d(TAG, "bdvi len:" + bdvi.length);
        }

        // Empty list and video-info parts are skipped, so data grows only by the blocks that
        // exist.
        if (0 == bvus.length) {
            if (0 != bdvi.length) {
                data = ByteOp.concat(data, bdvi);
            }
        } else {
            if (0 == bdvi.length) {
                data = ByteOp.concat(data, bvus);
            } else {
                data = ByteOp.concat(data, bvus, bdvi);
            }
        }

        Log.d(TAG, "parse paly data success. len:" + data.length);
        return data;
    }

    /**
     * The sp body holds only the subcode 13 string field; a null mSpParameters encodes as a
     * zero-length string through makeTypeString.
     */
    private byte[] makePlaySp() {
        byte[] bspparameters = makeTypeString((byte) 13, mSpParameters);
        Log.d(TAG, "make sp parameters.");
        data = bspparameters;

        Log.d(TAG, "parse paly data success. len:" + data.length);
        return data;
    }

    /**
     * Requires exactly five bytes, a subcode plus an int; the subcode byte is not checked, and
     * only the value is taken into mPosition.
     */
    public int parseSeek(byte[] paSrc) {
        if (paSrc.length != 5) {
            Log.e(TAG, "seek data length is not correct");
            return -1;
        }
        mPosition = getValueFromTypeInt(paSrc);
        return 0;
    }

    /**
     * Produces the same five-byte layout that parseSeek reads.
     */
    public byte[] makeSeek() {
        data = makeTypeInt((byte) 0x02, mPosition);
        return data;
    }

    /**
     * Writes two bytes, 0x02 followed by the musicControl value, so mParcelReverseRequest must
     * already be set; parseReverse expects this same layout.
     */
    public byte[] makeReverse() {

        data = makeTypeByte((byte) 0x02, mParcelReverseRequest.musicControl);
        return this.data;
    }

    /**
     * The ack is a single byte, so the int cast keeps only the low 8 bits; for example, 257 is
     * encoded as 1.
     */
    public byte[] makeReverseAck(int result) {

        this.data = new byte[1];
        data[0] = (byte) result;
        return this.data;
    }

    /**
     * Accepts only a two-byte body whose first byte is 2, and builds a new request object on each
     * successful call.
     */
    public int parseReverse(byte[] data) {
        if (data.length != 2 || 2 != data[0]) {
            return -1;
        } else {
            mParcelReverseRequest = new ParcelReverseRequest();
            mParcelReverseRequest.musicControl = data[1];
            return 0;
        }
    }

    /**
     * The body must be exactly one byte; it is sign-extended into the int, so 0xFF reads back as
     * -1.
     */
    public int parseReverseAck(byte[] data) {
        if (data.length != 1) {
            return -1;
        } else {
            mReverseAckResult = data[0];
            return 0;
        }
    }

    /**
     * The first byte is the error code and the remaining bytes, if any, are message text. The
     * array must hold at least one byte, the method always returns 0, and mMessage is left
     * unchanged when only the code is present.
     */
    public int parseResp(byte[] paResp) {
        mErrorCode = paResp[0];
        if (paResp.length > 1) {
            byte[] messagebuf = new byte[paResp.length - 1];
            System.arraycopy(paResp, 1, messagebuf, 0, paResp.length - 1);
            mMessage = new String(messagebuf);
        }

        return 0;
    }

    /**
     * The encoded response goes into data; the return value is always 0 and carries no bytes.
     */
    public int makeResp() {
        byte[] bec = { mErrorCode };
        byte[] bms = null;
        if (null != mMessage) {
            bms = mMessage.getBytes();
            Log.d(TAG, "make: errorcode, message.");
            data = ByteOp.concat(bec, bms);
        } else {
            Log.d(TAG, "make: errorcode.");
            data = bec.clone();
        }

        return 0;
    }

    /**
     * Each byte is a bare subcode with no value, and it raises the matching request flag to 1;
     * repeated bytes are harmless. A fresh ParcelQueryData is created first, so flags from an
     * earlier call never carry over.
     */
    public int parseQuery(byte[] paSrc) {
        int len = 0;
        mParcelQueryData = new ParcelQueryData();
        while (len < paSrc.length) {
            switch (paSrc[len]) {
            case 0x01:
                Log.d(TAG, "query length");
                mParcelQueryData.querylen = 1;
                ++len;
                break;
            case 0x02:
                Log.d(TAG, "query position");
                mParcelQueryData.querypos = 1;
                ++len;
                break;
            case 0x03:
                Log.d(TAG, "query url");
                mParcelQueryData.queryurl = 1;
                ++len;
                break;
            case 0x04:
                Log.d(TAG, "query title");
                mParcelQueryData.querytitle = 1;
                ++len;
                break;
            case 0x07:
                Log.d(TAG, "query play status");
                mParcelQueryData.queryplaystatus = 1;
                ++len;
                break;

            case 0x08:
                Log.d(TAG, "query resolution");
                mParcelQueryData.queryresolution = 1;
                ++len;
                break;

            case 0x09:
                Log.d(TAG, "query source");
                mParcelQueryData.querysource = 1;
                ++len;
                break;
            case 0x0a:
                Log.d(TAG, "query mediaid");
                mParcelQueryData.querymediaid = 1;
                ++len;
                break;
            case 0x0b:
                Log.d(TAG, "query ci");
                mParcelQueryData.queryci = 1;
                ++len;
                break;
            case 0x0c:
                Log.d(TAG, "query volume");
                mParcelQueryData.queryvolume = 1;
                ++len;
                break;

            default:
                Log.e(TAG, "subcode error");
                return -1;
            }
        }

        Log.d(TAG, "parse query success.");
        return 0;
    }

    /**
     * The ten-byte buffer holds one byte for each of the ten flags checked below, written in fixed
     * subcode order. When no flag is set the method returns -1 and leaves data unchanged.
     */
    public int makeQuery() {
        byte[] buffer = new byte[10];
        int len = 0;
        if (1 == mParcelQueryData.querylen) {
            buffer[len++] = 0x01;
            Log.d(TAG, "make query length");
        }
        if (1 == mParcelQueryData.querypos) {
            buffer[len++] = 0x02;
            Log.d(TAG, "make query position");
        }
        if (1 == mParcelQueryData.queryurl) {
            buffer[len++] = 0x03;
            Log.d(TAG, "make query url");
        }
        if (1 == mParcelQueryData.querytitle) {
            buffer[len++] = 0x04;
            Log.d(TAG, "make query title");
        }
        if (1 == mParcelQueryData.queryplaystatus) {
            buffer[len++] = 0x07;
            Log.d(TAG, "make query play status");
        }

        if (1 == mParcelQueryData.queryresolution) {
            buffer[len++] = 0x08;
            Log.d(TAG, "make query resolution");
        }

        if (1 == mParcelQueryData.querysource) {
            buffer[len++] = 0x09;
            Log.d(TAG, "make query source");
        }
        if (1 == mParcelQueryData.querymediaid) {
            buffer[len++] = 0x0a;
            Log.d(TAG, "make query mediaid");
        }
        if (1 == mParcelQueryData.queryci) {
            buffer[len++] = 0x0b;
            Log.d(TAG, "make query ci");
        }
        if (1 == mParcelQueryData.queryvolume) {
            buffer[len++] = 0x0c;
            Log.d(TAG, "make query volume");
        }
        if (0 == len) {
            Log.e(TAG, "error of query data");
            return -1;
        }

        data = new byte[len];
        for (int i = 0; i < len; ++i) {
            data[i] = buffer[i];
        }

        Log.d(TAG, "make query success.");
        return 0;
    }

    /**
     * Reads answers led by the same subcodes as the request. Subcodes 1 and 2 take four bytes, 3
     * and 4 are strings, 7 takes two bytes, 8, 9 and 12 take one byte, and 10 and 11 take eight
     * bytes. Only the string lengths are checked against the array end.
     */
    public int parseQueryResult(byte[] paSrc) {
        int len = 0;
        mParcelQueryData = new ParcelQueryData();
        while (len < paSrc.length) {
            switch (paSrc[len]) {
            case 0x01:
                mParcelQueryData.querylen = 1;
                byte[] valuebuf = new byte[4];
                System.arraycopy(paSrc, len + 1, valuebuf, 0, 4);
                mParcelQueryData.playlength = TypeConvertor.byteArrayToInt(valuebuf);
                len += 5;
                Log.d(TAG, "len:" + mParcelQueryData.playlength);
                break;
            case 0x02:
                mParcelQueryData.querypos = 1;
                valuebuf = new byte[4];
                System.arraycopy(paSrc, len + 1, valuebuf, 0, 4);
                mParcelQueryData.position = TypeConvertor.byteArrayToInt(valuebuf);
                len += 5;
                Log.d(TAG, "pos:" + mParcelQueryData.position);
                break;
            case 0x03:
                mParcelQueryData.queryurl = 1;
                // get length of url
                byte[] lengthbuf = new byte[2];
                System.arraycopy(paSrc, len + 1, lengthbuf, 0, 2);
                short urllen = TypeConvertor.byteArrayToShort(lengthbuf);
                len += 3;
                if (urllen < 0 || len + urllen > paSrc.length) {
                    Log.e(TAG, "data length error during parsing url");
                    return -1;
                }
                // get url
                byte[] urlbuf = new byte[urllen];
                System.arraycopy(paSrc, len, urlbuf, 0, urllen);
                mParcelQueryData.url = new String(urlbuf);
                len += urllen;
                Log.d(TAG, "url:" + mParcelQueryData.url);
                break;
            case 0x04:
                mParcelQueryData.querytitle = 1;
                // get length of title
                lengthbuf = new byte[2];
                System.arraycopy(paSrc, len + 1, lengthbuf, 0, 2);
                short titlelen = TypeConvertor.byteArrayToShort(lengthbuf);
                len += 3;
                if (titlelen < 0 || len + titlelen > paSrc.length) {
                    Log.e(TAG, "data length error during parsing url");
                    return -1;
                }
                // get title
                byte[] titlebuf = new byte[titlelen];
                System.arraycopy(paSrc, len, titlebuf, 0, titlelen);
                mParcelQueryData.title = new String(titlebuf);
                len += titlelen;
                Log.d(TAG, "title:" + mParcelQueryData.title);
                break;
            case 0x07:
                mParcelQueryData.queryplaystatus = 1;
                // Each status is true only when its byte equals exactly 1; any other value reads
                // as false.
                mParcelQueryData.playing = (paSrc[len + 1] == 1) ? true : false;
                mParcelQueryData.pausing = (paSrc[len + 2] == 1) ? true : false;
                len += 3;
                Log.d(TAG, "playing:" + mParcelQueryData.playing + " pausing:" + mParcelQueryData.pausing);
                break;

            case 0x08:
                mParcelQueryData.queryresolution = 1;
                mParcelQueryData.resolution = paSrc[len + 1];
                len += 2;
                Log.d(TAG, "resolution:" + mParcelQueryData.resolution);
                break;

            case 0x09:
                mParcelQueryData.querysource = 1;
                mParcelQueryData.playsource = paSrc[len + 1];
                len += 2;
                Log.d(TAG, "source:" + mParcelQueryData.playsource);
                break;
            case 0x0a:
                mParcelQueryData.querymediaid = 1;
                valuebuf = new byte[8];
                System.arraycopy(paSrc, len + 1, valuebuf, 0, 8);
                mParcelQueryData.mediaid = TypeConvertor.byteArrayToLong(valuebuf);
                len += 9;
                Log.d(TAG, "mediaid:" + mParcelQueryData.mediaid);
                break;
            case 0x0b:
                mParcelQueryData.queryci = 1;
                valuebuf = new byte[8];
                System.arraycopy(paSrc, len + 1, valuebuf, 0, 8);
                // ci travels in eight bytes, but the cast keeps only its low 32 bits.
                mParcelQueryData.ci = (int) TypeConvertor.byteArrayToLong(valuebuf);
                len += 9;
                Log.d(TAG, "ci:" + mParcelQueryData.ci);
                break;
            case 0x0c:
                mParcelQueryData.queryvolume = 1;
                mParcelQueryData.volume = paSrc[len + 1];
                len += 2;
                Log.d(TAG, "volume:" + mParcelQueryData.volume);
                break;

            default:
                Log.e(TAG, "subcode error");
                return -1;
            }
        }

        return 0;
    }

    /**
     * Writes each flagged answer in fixed subcode order into a 1490-byte staging buffer, then
     * trims the result into data. It returns -1 with data unchanged when no flag is set.
     */
    public int makeQueryResult() {
        byte[] buffer = new byte[1490];
        int datalen = 0;
        if (1 == mParcelQueryData.querylen) {
            byte[] bytevalue = makeTypeInt((byte) 0x01, mParcelQueryData.playlength);
            System.arraycopy(bytevalue, 0, buffer, datalen, bytevalue.length);
            datalen += bytevalue.length;
            Log.v(TAG, "add query length:" + mParcelQueryData.playlength + " datalen:" + datalen);
        }
        if (1 == mParcelQueryData.querypos) {
            byte[] bytevalue = makeTypeInt((byte) 0x02, mParcelQueryData.position);
            System.arraycopy(bytevalue, 0, buffer, datalen, bytevalue.length);
            datalen += bytevalue.length;
            Log.v(TAG, "add query position:" + mParcelQueryData.position + " datalen:" + datalen);
        }
        if (1 == mParcelQueryData.queryurl) {
            byte[] bytevalue = makeTypeString((byte) 0x03, mParcelQueryData.url);
            System.arraycopy(bytevalue, 0, buffer, datalen, bytevalue.length);
            datalen += bytevalue.length;
            Log.v(TAG, "add query url:" + mParcelQueryData.url + " datalen:" + datalen);

        }
        if (1 == mParcelQueryData.querytitle) {
            byte[] bytevalue = makeTypeString((byte) 0x04, mParcelQueryData.title);
            System.arraycopy(bytevalue, 0, buffer, datalen, bytevalue.length);
            datalen += bytevalue.length;
            Log.v(TAG, "add query title:" + mParcelQueryData.title + " datalen:" + datalen);

        }
        if (1 == mParcelQueryData.queryplaystatus) {
            // Play status is three bytes: subcode 0x07, then 1 or 0 for playing and 1 or 0 for
            // pausing, matching parseQueryResult.
            byte[] bytevalue = { (byte) 0x07, mParcelQueryData.playing ? (byte) 1 : 0,
                    mParcelQueryData.pausing ? (byte) 1 : 0 };
            System.arraycopy(bytevalue, 0, buffer, datalen, bytevalue.length);
            datalen += bytevalue.length;
            Log.v(TAG, "add query play status:" + mParcelQueryData.playing + mParcelQueryData.pausing + " datalen:"
                    + datalen);

        }

        if (1 == mParcelQueryData.queryresolution) {
            byte[] bytevalue = makeTypeByte((byte) 0x08, mParcelQueryData.resolution);
            System.arraycopy(bytevalue, 0, buffer, datalen, bytevalue.length);
            datalen += bytevalue.length;
            Log.v(TAG, "add query resolution:" + mParcelQueryData.resolution + " datalen:" + datalen);

        }

        if (1 == mParcelQueryData.querysource) {
            byte[] bytevalue = makeTypeByte((byte) 0x09, mParcelQueryData.playsource);
            System.arraycopy(bytevalue, 0, buffer, datalen, bytevalue.length);
            datalen += bytevalue.length;
            Log.v(TAG, "add query playsource:" + mParcelQueryData.playsource + " datalen:" + datalen);

        }

        if (1 == mParcelQueryData.querymediaid) {
            byte[] bytevalue = makeTypeLong((byte) 0x0a, mParcelQueryData.mediaid);
            System.arraycopy(bytevalue, 0, buffer, datalen, bytevalue.length);
            datalen += bytevalue.length;
            Log.v(TAG, "add query mediaid:" + mParcelQueryData.mediaid + " datalen:" + datalen);

        }

        if (1 == mParcelQueryData.queryci) {
            // The int ci is widened to long for the eight-byte field, so the cast in
            // parseQueryResult returns the same value.
            byte[] bytevalue = makeTypeLong((byte) 0x0b, mParcelQueryData.ci);
            System.arraycopy(bytevalue, 0, buffer, datalen, bytevalue.length);
            datalen += bytevalue.length;
            Log.v(TAG, "add query ci:" + mParcelQueryData.ci + " datalen:" + datalen);

        }

        if (1 == mParcelQueryData.queryvolume) {
            byte[] bytevalue = makeTypeByte((byte) 0x0c, mParcelQueryData.volume);
            System.arraycopy(bytevalue, 0, buffer, datalen, bytevalue.length);
            datalen += bytevalue.length;
            Log.v(TAG, "add query volume:" + mParcelQueryData.volume + " datalen:" + datalen);

        }

        if (0 == datalen) {
            Log.e(TAG, "no query result.");
            return -1;
        }

        data = new byte[datalen];
        System.arraycopy(buffer, 0, data, 0, datalen);

        Log.v(TAG, "make query result success. datalen:" + datalen);
        return 0;
    }

    /**
     * A null body yields 0. Otherwise only the first byte is used, and any extra bytes are
     * ignored.
     */
    public byte parseResolution(byte[] paSrc) {
        if (paSrc == null) {
            mResolution = 0;
        } else {
            mResolution = paSrc[0];
        }
        return mResolution;

    }

    /**
     * Records the value and encodes it as a one-byte body with no subcode.
     */
    public byte[] makeResolution(byte pResolution) {
        mResolution = pResolution;
        data = new byte[1];
        data[0] = mResolution;
        return data;
    }

    /**
     * Same rule as parseResolution: null gives 0, and otherwise the first byte is used.
     */
    public byte parsePreferSource(byte[] paSrc) {
        if (paSrc == null) {
            mPreferSource = 0;
        } else {
            mPreferSource = paSrc[0];
        }
        return mPreferSource;

    }

    public byte[] makePreferSource(byte pPreferSource) {
        mPreferSource = pPreferSource;
        data = new byte[1];
        data[0] = mPreferSource;
        return data;
    }

    /**
     * Same rule as parseResolution: null gives 0, and otherwise the first byte is used.
     */
    public byte parseVolume(byte[] paSrc) {
        if (paSrc == null) {
            mvolume = 0;
        } else {
            mvolume = paSrc[0];
        }
        return mvolume;

    }

    public byte[] makeVolume(byte pvolume) {
        mvolume = pvolume;
        data = new byte[1];
        data[0] = mvolume;

        return data;

    }

    /**
     * data is set to the caller's array itself, and the text is decoded from it with the default
     * charset. A null body clears both.
     */
    public int parseInform(byte[] paSrc) {

        if (paSrc == null) {
            data = null;
            mInformation = null;
        } else {
            data = paSrc;
            mInformation = new String(data);
        }
        return 0;
    }

    /**
     * A null string produces an empty data array while mInformation stays null.
     */
    public int makeInfrom(String Information) {
        mInformation = Information;
        if (null == Information) {
            data = new byte[0];
        } else {
            data = Information.getBytes();
        }
        return 0;
    }

    /**
     * Leaves every field at its default, for use before calling one of the parse methods.
     */
    public PlayControlData() {
    }

    /**
     * Encodes a video play body with no url list, device name, extra or video info, so only
     * length, position and whichever of url and title are non-null are written.
     */
    public PlayControlData(int len, int pos, String url, String title) {
        mPlayLength = len;
        mPosition = pos;
        mUrl = url;
        mTitle = title;
        makePlay(false);
    }

    public PlayControlData(int pos) {
        mPosition = pos;
        makeSeek();
    }

    public PlayControlData(byte ecode, String message) {
        mErrorCode = ecode;
        mMessage = message;
        makeResp();
    }

    public PlayControlData(String spparameters) {
        mSpParameters = spparameters;
        makePlaySp();
    }

    /**
     * An isquery of 1 encodes the request flags; any other value encodes the answers.
     * parcelquerydata must be non-null because it is logged before either make call.
     */
    public PlayControlData(ParcelQueryData parcelquerydata, byte isquery) {
        mParcelQueryData = parcelquerydata;
        Log.d(TAG, "len:" + mParcelQueryData.playlength + " pos:" + mParcelQueryData.position + " title:"
                + mParcelQueryData.title + " url:" + mParcelQueryData.url);
        if (1 == isquery) {
            makeQuery();
        } else {
            makeQueryResult();
        }

    }

    /**
     * reverseack picks the one-byte ack built from result; otherwise it encodes the request, which
     * then must be non-null.
     */
    public PlayControlData(ParcelReverseRequest request, int result, boolean reverseack) {
        if (!reverseack) {
            mParcelReverseRequest = request;
            makeReverse();
        } else {
            makeReverseAck(result);
        }

    }

    /**
     * Copies the basic info into fields, mapping header to the music metadata. Each ParcelVideoURL
     * becomes a VideoURLPacket, and the video info is converted before makePlay encodes
     * everything. basicinfo must be non-null, while a null urllist or duokanvideoinfo simply
     * leaves that part out.
     */
    public PlayControlData(ParcelVideoBasicInfo basicinfo, List<ParcelVideoURL> urllist,
            ParcelEvlerioVideoInfo duokanvideoinfo, boolean isMusic) {
        mPlayLength = basicinfo.playlength;
        mPosition = basicinfo.position;
        mUrl = basicinfo.url;
        mTitle = basicinfo.title;
        mDeviceName = basicinfo.deviceName;
        mMusicJsonMetadata = basicinfo.header;

        mUrlList.clear();
        if (null != urllist) {
            for (int i = 0; i < urllist.size(); ++i) {
                mUrlList.add(new VideoURLPacket(urllist.get(i).resolution, urllist.get(i).title, urllist.get(i).url,
                        urllist.get(i).index, urllist.get(i).state));
            }
        }

        mEvlerioVideoInfo = null;
        if (null != duokanvideoinfo) {
            mEvlerioVideoInfo = new EvlerioVideoInfo(duokanvideoinfo.mediaID, duokanvideoinfo.ci,
                    duokanvideoinfo.preferSource);
        }

        makePlay(isMusic);
    }

    /**
     * Same as the constructor above, plus extra, which makePlay writes only when isMusic is false.
     */
    public PlayControlData(ParcelVideoBasicInfo basicinfo, List<ParcelVideoURL> urllist,
            ParcelEvlerioVideoInfo duokanvideoinfo, boolean isMusic, String extra) {
        mPlayLength = basicinfo.playlength;
        mPosition = basicinfo.position;
        mUrl = basicinfo.url;
        mTitle = basicinfo.title;
        mDeviceName = basicinfo.deviceName;
        mMusicJsonMetadata = basicinfo.header;
        mExtra = extra;

        mUrlList.clear();
        if (null != urllist) {
            for (int i = 0; i < urllist.size(); ++i) {
                mUrlList.add(new VideoURLPacket(urllist.get(i).resolution, urllist.get(i).title, urllist.get(i).url,
                        urllist.get(i).index, urllist.get(i).state));
            }
        }

        mEvlerioVideoInfo = null;
        if (null != duokanvideoinfo) {
            mEvlerioVideoInfo = new EvlerioVideoInfo(duokanvideoinfo.mediaID, duokanvideoinfo.ci,
                    duokanvideoinfo.preferSource);
        }

        makePlay(isMusic);
    }

    public int getPlaylength() {
        return mPlayLength;
    }

    public int getPosition() {
        return mPosition;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public byte getErrorCode() {
        return mErrorCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public ParcelQueryData getParcelQueryData() {
        return mParcelQueryData;
    }

    /**
     * Returns the list itself, so changes made through it show up in this object's later reads.
     */
    public ArrayList<VideoURLPacket> getUrlList() {
        return mUrlList;
    }

    public EvlerioVideoInfo getEvlerioVideoInfo() {
        return mEvlerioVideoInfo;
    }

    public byte getResolution() {
        return mResolution;

    }

    public byte getPreferSource() {
        return mPreferSource;

    }

    public byte getVolume() {
        return mvolume;

    }

    public String getSpParameters() {
        return mSpParameters;
    }

    public String getInformation() {
        return mInformation;
    }

    public int getReverseAckResult() {
        return mReverseAckResult;
    }

    public String getMusicMetadata() {
        return mMusicJsonMetadata;
    }

    /**
     * Only updates the field; data is not rebuilt, because makePlay runs only from the
     * constructors.
     */
    public void setExtra(String extra) {
        mExtra = extra;
    }

    public String getExtra() {
        return mExtra;
    }

    public ParcelReverseRequest getReverseRequest() {
        return mParcelReverseRequest;
    }

    /**
     * Produces nine bytes: the type followed by the eight bytes from
     * TypeConvertor.longToByteArray.
     */
    public static byte[] makeTypeLong(byte type, long value) {
        byte[] namebuf = TypeConvertor.longToByteArray(value);
        byte[] data = new byte[9];
        data[0] = type;
        System.arraycopy(namebuf, 0, data, 1, 8);
        return data;
    }

    /**
     * Produces five bytes: the type followed by four value bytes. This is the layout parsePlay's
     * subcodes 1 and 2 and parseSeek expect.
     */
    public static byte[] makeTypeInt(byte type, int value) {
        byte[] namebuf = TypeConvertor.intToByteArray(value);
        byte[] data = new byte[5];
        data[0] = type;
        System.arraycopy(namebuf, 0, data, 1, 4);
        return data;
    }

    public static byte getTypeFromTypeInt(byte[] paSrc) {
        return paSrc[0];
    }

    /**
     * Reads bytes 1 to 4 and ignores the type byte, so the source must hold at least five bytes.
     */
    public static int getValueFromTypeInt(byte[] paSrc) {
        byte[] valuebuf = new byte[4];
        System.arraycopy(paSrc, 1, valuebuf, 0, 4);
        return TypeConvertor.byteArrayToInt(valuebuf);
    }

    /**
     * A null value encodes as a zero-length field, and the byte count is cast to short for the two
     * length bytes. For example, "hi" becomes five bytes: the type, the two length bytes for 2,
     * then the two text bytes.
     */
    public static byte[] makeTypeString(byte type, String value) {
        byte[] valuebuf;
        if (value != null) {
            valuebuf = value.getBytes();
        } else {
            valuebuf = new byte[0];
        }
        byte[] lenbuf = TypeConvertor.shortToByteArray((short) valuebuf.length);
        byte[] data = new byte[valuebuf.length + 3];
        data[0] = type;
        System.arraycopy(lenbuf, 0, data, 1, 2);
        System.arraycopy(valuebuf, 0, data, 3, valuebuf.length);
        return data;
    }

    public static byte getTypeFromTypeString(byte[] paSrc) {
        return paSrc[0];
    }

    /**
     * Decodes the length from bytes 1 and 2, the same positions makeTypeString writes.
     */
    public static short getLengthFromTypeString(byte[] paSrc) {
        byte[] lengthbuf = new byte[2];
        System.arraycopy(paSrc, 1, lengthbuf, 0, 2);
        return TypeConvertor.byteArrayToShort(lengthbuf);
    }

    /**
     * Decodes every byte after the three header bytes, using the array size rather than the stored
     * length.
     */
    public static String getStringFromTypeString(byte[] paSrc) {
        byte[] valuebuf = new byte[paSrc.length - 3];
        System.arraycopy(paSrc, 3, valuebuf, 0, valuebuf.length);
        return new String(valuebuf);
    }

    /**
     * Produces a two-byte field: the type followed by the value.
     */
    public static byte[] makeTypeByte(byte type, byte value) {
        byte[] data = { type, value };
        return data;
    }
}
