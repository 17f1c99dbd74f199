/*
 * Encodes and decodes the byte payloads of playback-control messages: play commands, seek, error
 * responses, queries and their results, reverse requests and acks, single-byte settings and free
 * text. Most payloads are a run of fields, each made of a one-byte type code followed by a
 * fixed-size value or a 2-byte length and that many bytes. Each constructor fills the fields it is
 * given and calls one make method, which leaves the encoded bytes in the inherited data field. The
 * parse methods go the other way: they read a received array into the fields that the getters
 * expose, and return 0 on success or -1 on an unknown code or a length that runs past the array.
 * The static makeType and get helpers build and read the shared type, length and value layout.
 */
package com.evlerio.quasanix.parse;

import com.xiaomi.dist.utils.Log;
import com.miui.quasanix.duokanpacket.parcel.video.ParcelEvlerioVideoInfo;
import com.miui.quasanix.duokanpacket.parcel.video.ParcelQueryData;
import com.miui.quasanix.duokanpacket.parcel.video.ParcelReverseRequest;
import com.miui.quasanix.duokanpacket.parcel.video.ParcelVideoBasicInfo;
import com.miui.quasanix.duokanpacket.parcel.video.ParcelVideoURL;

import java.util.ArrayList;
import java.util.List;

public class PlayControlData extends Packet {
    private String TAG = "PlayCtrlData";
    /**
     * Play length and position are set by the constructors or by parsePlay, and are written as
     * 4-byte ints under codes 0x01 and 0x02.
     */
    private int    mPlayLength = 0;
    private int    mPosition = 0;
    private String mTitle = null;
    private String mUrl = null;
    private String mMessage = null;
    private byte   mErrorCode = 0;
    private ParcelQueryData mParcelQueryData = null;
    /**
     * The basic-info constructor fills this list, clearing it first. Each 0x05 field in parsePlay
     * appends to it and nothing there clears it, so parsing twice on one instance adds to the
     * entries already held.
     */
    private ArrayList<VideoURL>    mUrlList = new ArrayList<VideoURL>();
    private EvlerioVideoInfo mEvlerioVideoInfo = null;
    private byte   mResolution;
    private byte   mPreferSource;
    private byte   mvolume;
    private String mSpParameters = null;
    private String mInformation = null;
    private String mDeviceName = null;
    private ParcelReverseRequest mParcelReverseRequest = null;
    /**
     * Set from one signed byte by parseReverseAck, so it ranges from -128 to 127.
     */
    private int mReverseAckResult;
    /**
     * On encode this holds basicInfo.header; on decode it holds the 0x12 field. It is only written
     * or stored when isMusic is true.
     */
    private String mMusicJsonMetadata = null;
    private String mPlayExtra = null;

    public PlayControlData() {}

    /**
     * makeResp puts the error code byte first and then the message bytes, if any, into data.
     */
    public PlayControlData(byte errorCode, String message){
        mErrorCode = errorCode;
        mMessage = message;
        makeResp();
    }

    /**
     * data becomes 5 bytes: type 0x02 followed by the 4-byte position.
     */
    public PlayControlData(int pos) {
        mPosition = pos;
        makeSeek();
    }

    /**
     * Encodes length, position, url and title only. The list is empty and the Evlerio info is
     * null, so no 0x05 or 0x06 fields appear, and isMusic is false, so no metadata is written.
     */
    public PlayControlData(int len, int pos, String url, String title){
        mPlayLength = len;
        mPosition = pos;
        mUrl = url;
        mTitle = title;
        makePlay(false);
    }

    /**
     * qd must be non-null, because the log line reads it before either branch runs. A qt of 1
     * builds a query request made only of flag bytes; any other value builds a result carrying the
     * values. The -1 from makeQuery or makeQueryResult is dropped here, so if no flag is set, data
     * is left as it was.
     */
    public PlayControlData(ParcelQueryData qd, byte qt){
        mParcelQueryData = qd;
        Log.d(TAG, "len:" + mParcelQueryData.playlength
                + " pos:" + mParcelQueryData.position
                + " title:" + mParcelQueryData.title
                + " url:" + mParcelQueryData.url);
        if(1 == qt){
            makeQuery();
        } else {
            makeQueryResult();
        }
    }

    /**
     * With isAck false, request must be non-null and is encoded as 0x02 plus its musicControl
     * byte. With isAck true, request is ignored, mParcelReverseRequest stays null and data is the
     * single result byte.
     */
    public PlayControlData(
            ParcelReverseRequest request, int result, boolean isAck) {
        if (!isAck) {
            mParcelReverseRequest = request;
            makeReverse();
        } else {
            makeReverseAck(result);
        }
    }

    /**
     * Copies the parcel values into local objects so makePlay can encode them. A null urlList or
     * evlerioInfo just leaves that part out of the payload. basicInfo.header travels as the music
     * metadata field, which is written only when isMusic is true.
     */
    public PlayControlData(ParcelVideoBasicInfo basicInfo, List<ParcelVideoURL> urlList,
            ParcelEvlerioVideoInfo evlerioInfo, boolean isMusic) {
        mPlayLength = basicInfo.playlength;
        mPosition = basicInfo.position;
        mUrl = basicInfo.url;
        mTitle = basicInfo.title;
        mDeviceName = basicInfo.deviceName;
        mMusicJsonMetadata = basicInfo.header;

        mUrlList.clear();
        if (urlList != null) {
            // Each parcel entry is copied field by field into a new VideoURL, keeping the list
            // order that makePlay writes out.
            for (int i = 0; i < urlList.size(); i++) {
                VideoURL videoUrl = new VideoURL(urlList.get(i).resolution,
                        urlList.get(i).title, urlList.get(i).url, urlList.get(i).index,
                        urlList.get(i).state);
                mUrlList.add(videoUrl);
            }
        }

        if(null == evlerioInfo){
            mEvlerioVideoInfo = null;
        } else {
            mEvlerioVideoInfo = new EvlerioVideoInfo(evlerioInfo.mediaID,
                    evlerioInfo.ci, evlerioInfo.preferSource);
        }
        makePlay(isMusic);
    }

    public PlayControlData(String sp){
        mSpParameters = sp;
        makePlaySp();
    }

    /**
     * Reads fields until i reaches data.length, advancing i by each field's full size. For
     * example, {0x01, 4 bytes, 0x02, 4 bytes} moves i from 0 to 5 to 10 and returns 0. Fields may
     * come in any order, and a repeated scalar field overwrites the earlier value. isMusic selects
     * the URL-list entry format and decides whether 0x12 is stored or skipped. On -1, fields
     * decoded before the bad one keep their new values. An empty array returns 0 and changes
     * nothing.
     */
    public int parsePlay(byte[] data, boolean isMusic){
        int i = 0;
        while (i < data.length){
            switch (data[i]) {
                case 0x01:
                    //get playlength
                    if (!isInRange(data, i + 1, 4)) {
                        Log.e(TAG,"data length error during parsing playlength");
                        return -1;
                    }
                    byte []len_bytes = new byte[4];
                    System.arraycopy(data,i+1,len_bytes,0,4);
                    mPlayLength = TypeConvertor.byteArrayToInt(len_bytes);
                    Log.v(TAG,"len:" + mPlayLength);
                    // A fixed-size field takes 5 bytes: the type byte plus 4 value bytes.
                    i = i + 5;
                    break;
                case 0x02:
                    //get play position
                    if (!isInRange(data, i + 1, 4)) {
                        Log.e(TAG,"data length error during parsing position");
                        return -1;
                    }
                    byte []pos_bytes = new byte[4];
                    System.arraycopy(data,i+1,pos_bytes,0,4);
                    mPosition = TypeConvertor.byteArrayToInt(pos_bytes);
                    Log.d(TAG,"pos:" + mPosition);
                    i = i + 5;
                    break;
                // 0x03 and 0x13 share one layout. After i += 3, data[i-3] is the type byte again,
                // and it picks whether the text goes to mUrl or mPlayExtra.
                case 0x03:
                case 0x13:
                    //get play url (0x03) or play extra (0x13)
                    Log.d(TAG,"to parse url, i:" + i);
                    if (!isInRange(data, i + 1, 2)) {
                        Log.e(TAG,"data length error during parsing url");
                        return -1;
                    }
                    byte []tag_url = new byte[2];
                    System.arraycopy(data,i+1,tag_url,0,2);
                    short url_len = TypeConvertor.byteArrayToShort(tag_url);
                    Log.d(TAG,(data[i] == 0x03 ? "url len:" : "ua len:") + url_len);
                    i = i + 3;
                    // A negative value from the 2-byte length is rejected here, before it can size
                    // an array.
                    if (url_len < 0) {
                        Log.e(TAG,data[i-3] == 0x03
                                ? "invalid data length error during parsing url"
                                : "invalid data length error during parsing ua");
                        return -1;
                    }
                    // For example, with data.length 10, i at 3 after the header and url_len 8, the
                    // sum is 11, which is greater than 10, so the parse fails.
                    if((url_len + i) > data.length){
                        Log.e(TAG,"data length error during parsing url");
                        return -1;
                    }
                    byte []url_str = new byte[url_len];
                    System.arraycopy(data,i,url_str,0,url_len);
                    // Text is decoded with the platform default charset through new
                    // String(byte[]).
                    if (data[i-3] == 0x03)
                        mUrl = new String(url_str);
                    else
                        mPlayExtra = new String(url_str);
                    i = i + url_len;
                    break;
                case 0x04:
                    //get play title
                    if (!isInRange(data, i + 1, 2)) {
                        Log.e(TAG,"data length error during parsing title");
                        return -1;
                    }
                    byte []tag_url_t = new byte[2];
                    System.arraycopy(data,i+1,tag_url_t,0,2);
                    short url_len_t = TypeConvertor.byteArrayToShort(tag_url_t);
                    i = i + 3;
                    // isInRange also rejects a negative length, so no separate sign check is
                    // needed in this branch.
                    if (!isInRange(data, i, url_len_t)) {
                        Log.e(TAG,"data length error during parsing title");
                        return -1;
                    }
                    byte []url_str_t = new byte[url_len_t];
                    System.arraycopy(data,i,url_str_t,0,url_len_t);
                    mTitle = new String(url_str_t);
                    i += url_len_t;
                    break;
                case 0x05:
                    //get play urllist
                    if (isMusic) {
                        // Music layout: a 2-byte count, then for each entry a 2-byte length and
                        // that many bytes, which go to VideoURL.parse4Music. offset counts from
                        // the type byte at i, so it starts at 1. For example, one 5-byte entry
                        // gives offset 1+2+2+5 = 10, and i advances by 10.
                        int offset = 1;
                        if (!isInRange(data, i + offset, 2)) {
                            Log.e(TAG,"data length error during parsing url list");
                            return -1;
                        }
                        byte [] num_bytes_m = new byte[2];
                        System.arraycopy(data, i + offset, num_bytes_m, 0, 2);
                        offset += 2;
                        short num_m = TypeConvertor.byteArrayToShort(num_bytes_m);
                        // A negative count skips the loop. Each entry's header and body are
                        // checked against the array before they are copied.
                        for (short k = 0; k < num_m; k++) {
                            VideoURL videoUrl = new VideoURL();
                            if (!isInRange(data, i + offset, 2)) {
                                Log.e(TAG,"data length error during parsing url list");
                                return -1;
                            }
                            byte [] tag_url_m = new byte[2];
                            System.arraycopy(data, i + offset, tag_url_m, 0, 2);
                            offset += 2;
                            short url_len_m = TypeConvertor.byteArrayToShort(tag_url_m);
                            if (!isInRange(data, i + offset, url_len_m)) {
                                Log.e(TAG,"data length error during parsing url list");
                                return -1;
                            }
                            byte [] str_url_m = new byte[url_len_m];
                            System.arraycopy(data, i + offset, str_url_m, 0, url_len_m);
                            offset += url_len_m;
                            // A failing entry is not added, but entries parsed before it stay in
                            // mUrlList.
                            int ret = videoUrl.parse4Music(str_url_m);
                            if (ret != 0) {
                                Log.e(TAG,"parse Video URL failed");
                                return -1;
                            }
                            mUrlList.add(videoUrl);
                        }
                        Log.d(TAG,"parse urls success:" + num_m);
                        i = i + offset;
                    } else {
                        // Video layout: the same as music, except the count takes one byte instead
                        // of two.
                        int k;
                        int offset = 1;
                        if (!isInRange(data, i + offset, 1)) {
                            Log.e(TAG,"data length error during parsing url list");
                            return -1;
                        }
                        byte []num_bytes = new byte[1];
                        System.arraycopy(data,i+offset,num_bytes,0,1);
                        offset += 1;
                        // num is a signed byte, so counts from 0x80 upward are negative. The loop
                        // then runs zero times and i advances by 2, past only the type and count
                        // bytes.
                        byte num = num_bytes[0];
                        for(k = 0; k < num; k++){
                            VideoURL videoUrl = new VideoURL();
                            if (!isInRange(data, i + offset, 2)) {
                                Log.e(TAG,"data length error during parsing url list");
                                return -1;
                            }
                            byte []tag_url_v = new byte[2];
                            System.arraycopy(data,i+offset,tag_url_v,0,2);
                            offset += 2;
                            short url_len_v = TypeConvertor.byteArrayToShort(tag_url_v);
                            if (!isInRange(data, i + offset, url_len_v)) {
                                Log.e(TAG,"data length error during parsing url list");
                                return -1;
                            }
                            byte []str_url = new byte[url_len_v];
                            System.arraycopy(data,i+offset,str_url,0,url_len_v);
                            offset += url_len_v;
                            int ret = videoUrl.parse(str_url);
                            if(ret != 0){
                                Log.e(TAG,"parse Video URL failed");
                                return -1;
                            }
                            mUrlList.add(videoUrl);
                        }
                        Log.d(TAG,"parse urls success:" + num);
                        i = i + offset;
                    }
                    break;
                case 0x06:
                    //get evlerio video info
                    mEvlerioVideoInfo = new EvlerioVideoInfo();
                    // The field is a one-byte length and then that many bytes for
                    // EvlerioVideoInfo.parse. mEvlerioVideoInfo is replaced even if the checks below
                    // fail.
                    int offset = 1;
                    if (!isInRange(data, i + offset, 1)) {
                        Log.e(TAG,"data length error during parsing Evlerio Video Info");
                        return -1;
                    }
                    byte []tag_bytes = new byte[1];
                    System.arraycopy(data, i + offset, tag_bytes, 0, 1);
                    offset += 1;
                    // The length comes from one signed byte. Values of 0x80 and above are negative
                    // and isInRange rejects them, so this field holds at most 127 bytes.
                    short tag_len = tag_bytes[0];
                    if (!isInRange(data, i + offset, tag_len)) {
                        Log.e(TAG,"data length error during parsing Evlerio Video Info");
                        return -1;
                    }
                    byte []str_tag = new byte[tag_len];
                    System.arraycopy(data, i + offset, str_tag, 0, tag_len);
                    offset += tag_len;
                    int ret = mEvlerioVideoInfo.parse(str_tag);
                    if (ret != 0) {
                        Log.e(TAG,"parse Evlerio Video Info failed");
                        return -1;
                    }
                    Log.d(TAG,"parse Evlerio Video Info success.");
                    i = i + offset;
                    break;
                case 0x0d:
                    //get sp parameters
                    Log.d(TAG,"to parse sp parameters, i:" + i);
                    if (!isInRange(data, i + 1, 2)) {
                        Log.e(TAG,"data length error during parsing sp parameters");
                        return -1;
                    }
                    byte []tag_spp = new byte[2];
                    System.arraycopy(data,i+1,tag_spp,0,2);
                    // The sp field uses the same 2-byte length layout as the url field.
                    short sp_len = TypeConvertor.byteArrayToShort(tag_spp);
                    Log.d(TAG,"sp parameters:" + sp_len);
                    i = i + 3;
                    if (sp_len < 0) {
                        Log.e(TAG,"invalid data length error during parsing sp parameters");
                        return -1;
                    }
                    if((sp_len + i) > data.length){
                        Log.e(TAG,"data length error during parsing sp parameters");
                        return -1;
                    }
                    byte []sp_str = new byte[sp_len];
                    System.arraycopy(data,i,sp_str,0,sp_len);
                    mSpParameters = new String(sp_str);
                    i = i + sp_len;
                    break;
                case 0x0e:
                    //get device name
                    if (!isInRange(data, i + 1, 2)) {
                        Log.e(TAG,"data length error during parsing device name");
                        return -1;
                    }
                    byte []tag_name = new byte[2];
                    System.arraycopy(data,i+1,tag_name,0,2);
                    short name_len = TypeConvertor.byteArrayToShort(tag_name);
                    i = i + 3;
                    if (!isInRange(data, i, name_len)) {
                        Log.e(TAG,"data length error during parsing device name");
                        return -1;
                    }
                    byte []name_str = new byte[name_len];
                    System.arraycopy(data,i,name_str,0,name_len);
                    mDeviceName = new String(name_str);
                    i += name_len;
                    break;
                case 0x12:
                    // The length header is checked before the music branch, so both the skip path
                    // and the store path need the 2 length bytes.
                    if (!isInRange(data, i + 1, 2)) {
                        Log.e(TAG, "data length error during parsing music meta data");
                        return -1;
                    }
                    // For video, the field is stepped over without decoding. A length of 20, for
                    // example, moves i forward by 23.
                    if (!isMusic) {
                        // music meta data is ignored for video; skip the field
                        byte []tag_skip = new byte[2];
                        System.arraycopy(data, i + 1, tag_skip, 0, 2);
                        short skip_len = TypeConvertor.byteArrayToShort(tag_skip);
                        if (skip_len < 0) {
                            Log.e(TAG, "invalid data length error during parsing music meta data");
                            return -1;
                        }
                        if (!isInRange(data, i + 3, skip_len)) {
                            Log.e(TAG, "data length error during parsing music meta data");
                            return -1;
                        }
                        i += 3 + skip_len;
                        break;
                    }

                    // get music meta data.
                    byte []tag_md = new byte[2];
                    System.arraycopy(data, i + 1, tag_md, 0, 2);
                    short md_len = TypeConvertor.byteArrayToShort(tag_md);
                    Log.d(TAG, "metadata len:" + md_len);
                    i += 3;
                    if (md_len < 0) {
                        Log.e(TAG, "invalid data length error during parsing music meta data");
                        return -1;
                    }
                    if((md_len + i) > data.length){
                        Log.e(TAG, "data length error during parsing music meta data");
                        return -1;
                    }
                    byte [] md_str = new byte[md_len];
                    System.arraycopy(data, i, md_str, 0, md_len);
                    mMusicJsonMetadata = new String(md_str);
                    Log.d(TAG, "mMusicJsonMetadata: " + mMusicJsonMetadata);
                    i += md_len;
                    break;
                // Any other code, including 0x00, fails the whole parse, so one unknown field
                // stops every field after it from being read.
                default:
                    Log.e(TAG,"subcode error");
                    return -1;
            }
        }

        Log.d(TAG,"parse paly data success.");
        return 0;
    }

    /**
     * The test compares len with data.length - offset rather than summing offset + len, so a large
     * len cannot overflow the int sum. For example, length 8, offset 5 and len 4 gives 4 <= 3,
     * which is false. An offset equal to the length with len 0 passes.
     */
    private static boolean isInRange(byte[] data, int offset, int len) {
        return offset >= 0 && len >= 0 && len <= data.length - offset;
    }

    /**
     * Field order on the wire: length, position, url, title, device name, URL list, music metadata
     * (music only), Evlerio info. Url, title and device name are left out when null. The 0x13 extra
     * and 0x0d sp fields are never written here.
     */
    private byte [] makePlay(boolean isMusic){
        byte [] bt_len = makeTypeInt((byte)0x01,mPlayLength);
        byte [] bt_pos = makeTypeInt((byte)0x02,mPosition);
        byte [] bt_url = null;
        if(null != mUrl){
            bt_url = makeTypeString((byte)0x03, mUrl);
        }
        byte [] bt_tit = null;
        if(null != mTitle){
            bt_tit = makeTypeString((byte)0x04, mTitle);
        }
        byte [] bt_dev = null;
        if(null != mDeviceName){
            bt_dev = makeTypeString((byte)0x0E, mDeviceName);
        }

        // The branches only choose how many parts to join. The result equals concatenating the
        // non-null parts in the order length, position, url, title.
        if(null != bt_url){
            if(null != bt_tit){
                Log.d(TAG,"make: len, pos, url and title.");
                data = ByteOp.concat(bt_len,bt_pos,bt_url,bt_tit);
            } else {
                Log.d(TAG,"make: len, pos, url.");
                data = ByteOp.concat(bt_len,bt_pos,bt_url);
            }
        } else if(null != bt_tit){
            Log.d(TAG,"make: len, pos and title.");
            data = ByteOp.concat(bt_len, bt_pos,bt_tit);
        } else {
            Log.d(TAG,"make: len, pos.");
            data = ByteOp.concat(bt_len,bt_pos);
        }

        if(null != bt_dev){
            Log.d(TAG,"make: add devicename.");
            data = ByteOp.concat(data,bt_dev);
        }

        //make url list
        byte [] bt_vus = {};
        // Type byte 5 is the 0x05 URL-list code that parsePlay reads.
        byte [] bt_head = {5};
        byte [] bt_vu = null;
        if (isMusic) {
            // i counts only entries whose make4Music returned non-null, so the 2-byte count
            // written below matches the number of entries actually present.
            int i = 0;
            for(VideoURL videoUrl : mUrlList){
                bt_vu = videoUrl.make4Music();
                if(null != bt_vu){
                    bt_vus = ByteOp.concat(bt_vus, bt_vu);
                    i++;
                }
                Log.d(TAG,"bvus len:" + bt_vus.length);
            }
            // When no entry was encoded, no 0x05 header is written at all, rather than a header
            // with a zero count.
            if (i > 0) {
                bt_vus = ByteOp.concat(bt_head,
                        TypeConvertor.shortToByteArray((short) i), bt_vus);
            }

            // The metadata is joined onto bt_vus so it lands between the URL list and the Evlerio
            // info. It also makes bt_vus non-empty even when there are no URLs.
            if (mMusicJsonMetadata != null) {
                final byte [] bt_md;
                bt_md = makeTypeString((byte)0x12, mMusicJsonMetadata);

                bt_vus = ByteOp.concat(bt_vus, bt_md);
            }
        } else {
            // For video, the count is one byte. It is held in an array so concat can take it
            // directly as the count field.
            byte [] num = {0};
            for(VideoURL videoUrl : mUrlList){
                bt_vu = videoUrl.make();
                if(null != bt_vu){
                    bt_vus = ByteOp.concat(bt_vus, bt_vu);
                    num[0]++;
                }
                Log.d(TAG,"bvus len:" + bt_vus.length);
            }
            if(num[0] > 0){
                bt_vus = ByteOp.concat(bt_head,num,bt_vus);
            }
        }

        //make evlerio video info
        byte [] bt_vdi = {};
        // The bytes from EvlerioVideoInfo.make are appended as they are; no type or length is
        // added here.
        if(null != mEvlerioVideoInfo){
            bt_vdi = mEvlerioVideoInfo.make();
            Log.d(TAG,"bdvi len:" + bt_vdi.length);
        }
        // Puts the URL list before the Evlerio info and skips whichever part is empty.
        if (bt_vus.length == 0) {
            if (bt_vdi.length != 0) {
                data = ByteOp.concat(data, bt_vdi);
            }
        } else {
            if (bt_vdi.length == 0) {
                data = ByteOp.concat(data, bt_vus);
            } else {
                data = ByteOp.concat(data, bt_vus, bt_vdi);
            }
        }

        Log.d(TAG,"parse paly data success. len:" + data.length);
        return data;
    }

    /**
     * data is only the 0x0d field, with no length or position fields. A null mSpParameters gives a
     * 3-byte field with length 0, because makeTypeString maps null to empty.
     */
    private byte [] makePlaySp(){
        byte [] bt_url = makeTypeString((byte)0x0d, mSpParameters);
        Log.d(TAG,"make sp parameters.");
        data = bt_url;
        Log.d(TAG, "parse paly data success. len:" + data.length);
        return data;
    }

    /**
     * Accepts only the 5-byte form that makeSeek writes. The type byte is not checked; only the
     * 4-byte position is read.
     */
    public int parseSeek(byte[] data){
        if(data.length != 5){
            Log.e(TAG,"seek data length is not correct");
            return -1;
        }
        mPosition = getValueFromTypeInt(data);
        return 0;
    }

    public byte [] makeSeek(){
        byte [] bt_pos = makeTypeInt((byte)0x02,mPosition);
        data = bt_pos;
        return data;
    }

    /**
     * mParcelReverseRequest must be set. The 2 bytes are 0x02 and musicControl, which is exactly
     * what parseReverse checks for.
     */
    public byte [] makeReverse() {
        byte [] bt_musicctrl = makeTypeByte((byte)0x02, mParcelReverseRequest.musicControl);
        data = bt_musicctrl;
        return data;
    }

    /**
     * The cast keeps the low 8 bits. For example, 257 becomes 1, and -1 becomes 0xFF, which
     * parseReverseAck reads back as -1.
     */
    public byte [] makeReverseAck(int result) {
        data = new byte[1];
        data[0] = (byte)result;
        return data;
    }

    /**
     * Accepts only the 2-byte form from makeReverse. On failure, mParcelReverseRequest is left
     * unchanged.
     */
    public int parseReverse(byte[] data) {
        if (data.length != 2 || 2 != data[0]) {
            return -1;
        }

        mParcelReverseRequest = new ParcelReverseRequest();
        mParcelReverseRequest.musicControl = data[1];
        return 0;
    }

    public int parseReverseAck(byte[] data) {
        if (data.length != 1) {
            return -1;
        }

        mReverseAckResult = data[0];

        return 0;
    }

    /**
     * data must hold at least one byte, because data[0] is read first. A one-byte array leaves
     * mMessage as it was.
     */
    public int parseResp(byte [] data){
        mErrorCode = data[0];
        if (data.length > 1) {
            byte [] str_msg = new byte[data.length - 1];
            System.arraycopy(data,1,str_msg,0,data.length-1);
            mMessage = new String(str_msg);
        }
        return 0;
    }

    /**
     * Always returns 0; the encoded bytes are left in data.
     */
    public int makeResp(){
        byte [] temp = {mErrorCode};
        byte [] bt_msg;
        if(null != mMessage){
            bt_msg = mMessage.getBytes();
            Log.d(TAG,"make: errorcode, message.");
            data = ByteOp.concat(temp,bt_msg);
        } else {
            Log.d(TAG,"make: errorcode.");
            data = temp.clone();
        }
        return 0;
    }

    /**
     * Every byte is a flag code, so order and duplicates do not matter. mParcelQueryData is
     * replaced before the loop, so earlier query data is lost even when an unknown code returns
     * -1. An empty array returns 0 with no flags set.
     */
    public int parseQuery(byte[] data){
        mParcelQueryData = new ParcelQueryData();
        int len = data.length;
        for(int i = 0; i < len; i++){
            switch (data[i]) {
                case 0x01:
                    Log.d(TAG,"query length");
                    mParcelQueryData.querylen = 1;
                    break;
                case 0x02:
                    Log.d(TAG,"query position");
                    mParcelQueryData.querypos = 1;
                    break;
                case 0x03:
                    Log.d(TAG,"query url");
                    mParcelQueryData.queryurl = 1;
                    break;
                case 0x04:
                    Log.d(TAG,"query title");
                    mParcelQueryData.querytitle = 1;
                    break;
                case 0x07:
                    Log.d(TAG,"query play status");
                    mParcelQueryData.queryplaystatus = 1;
                    break;
                case 0x08:
                    Log.d(TAG,"query resolution");
                    mParcelQueryData.queryresolution = 1;
                    break;
                case 0x09:
                    Log.d(TAG,"query source");
                    mParcelQueryData.querysource = 1;
                    break;
                case 0x0a:
                    Log.d(TAG,"query mediaid");
                    mParcelQueryData.querymediaid = 1;
                    break;
                case 0x0b:
                    Log.d(TAG,"query ci");
                    mParcelQueryData.queryci = 1;
                    break;
                case 0x0c:
                    Log.d(TAG,"query volume");
                    mParcelQueryData.queryvolume = 1;
                    break;
                default:
                    Log.e(TAG,"subcode error");
                    return -1;
            }
        }
        Log.d(TAG,"parse query success.");
        return  0;
    }

    public int makeQuery(){
        int i = 0;
        // There are ten possible codes and each is written at most once, in a fixed order, so 10
        // bytes always suffice.
        byte []temp = new byte[10];
        if(1 == mParcelQueryData.querylen){
            temp[i] = 0x01;
            i++;
            Log.d(TAG,"make query length");
        }
        if(1 == mParcelQueryData.querypos){
            temp[i] = 0x02;
            i++;
            Log.d(TAG,"make query position");
        }
        if(1 == mParcelQueryData.queryurl){
            temp[i] = 0x03;
            i++;
            Log.d(TAG,"make query url");
        }
        if(1 == mParcelQueryData.querytitle){
            temp[i] = 0x04;
            i++;
            Log.d(TAG,"make query title");
        }
        if(1 == mParcelQueryData.queryplaystatus){
            temp[i] = 0x07;
            i++;
            Log.d(TAG,"make query play status");
        }
        if(1 == mParcelQueryData.queryresolution){
            temp[i] = 0x08;
            i++;
            Log.d(TAG,"make query resolution");
        }
        if(1 == mParcelQueryData.querysource){
            temp[i] = 0x09;
            i++;
            Log.d(TAG,"make query source");
        }
        if(1 == mParcelQueryData.querymediaid){
            temp[i] = 0x0a;
            i++;
            Log.d(TAG,"make query mediaid");
        }
        if(1 == mParcelQueryData.queryci){
            temp[i] = 0x0b;
            i++;
            Log.d(TAG,"make query ci");
        }
        if(1 == mParcelQueryData.queryvolume){
            temp[i] = 0x0c;
            i++;
            Log.d(TAG,"make query volume");
        }
        // With no flag set, this returns -1 and data is not assigned.
        if(0 == i){
            Log.e(TAG,"error of query data");
            return -1;
        }
        data = new byte[i];
        for(int j = 0; j < i; j++){
            data[j] = temp[j];
        }
        Log.d(TAG,"make query success.");
        return 0;
    }

    /**
     * Each case sets its query flag before the range check, so a truncated field still leaves that
     * flag at 1 when -1 is returned. Field sizes are: 0x01 and 0x02 take 5 bytes, 0x07 takes 3,
     * 0x08, 0x09 and 0x0c take 2, 0x0a and 0x0b take 9, and 0x03 and 0x04 take 3 plus the length.
     */
    public int parseQueryResult(byte[] data){
        mParcelQueryData = new ParcelQueryData();
        int i = 0;
        while (i < data.length){
            switch (data[i]) {
                case 0x01:
                    mParcelQueryData.querylen = 1;
                    if (!isInRange(data, i + 1, 4)) {
                        Log.e(TAG,"data length error during parsing length");
                        return -1;
                    }
                    byte []len_bytes = new byte[4];
                    System.arraycopy(data,i+1,len_bytes,0,4);
                    mParcelQueryData.playlength = TypeConvertor.byteArrayToInt(len_bytes);
                    Log.d(TAG,"len:" + mParcelQueryData.playlength);
                    i = i + 5;
                    break;
                case 0x02:
                    mParcelQueryData.querypos = 1;
                    if (!isInRange(data, i + 1, 4)) {
                        Log.e(TAG,"data length error during parsing position");
                        return -1;
                    }
                    byte []pos_bytes = new byte[4];
                    System.arraycopy(data,i+1,pos_bytes,0,4);
                    mParcelQueryData.position = TypeConvertor.byteArrayToInt(pos_bytes);
                    Log.d(TAG,"pos:" + mParcelQueryData.position);
                    i = i + 5;
                    break;
                case 0x03:
                    mParcelQueryData.queryurl = 1;
                    if (!isInRange(data, i + 1, 2)) {
                        Log.e(TAG,"data length error during parsing url");
                        return -1;
                    }
                    byte []tag_url = new byte[2];
                    System.arraycopy(data,i+1,tag_url,0,2);
                    short url_len = TypeConvertor.byteArrayToShort(tag_url);
                    i = i + 3;
                    if (!isInRange(data, i, url_len)) {
                        Log.e(TAG,"data length error during parsing url");
                        return -1;
                    }
                    byte []url_str = new byte[url_len];
                    System.arraycopy(data,i,url_str,0,url_len);
                    mParcelQueryData.url = new String(url_str);
                    Log.d(TAG,"url:" + mParcelQueryData.url);
                    i += url_len;
                    break;
                case 0x04:
                    mParcelQueryData.querytitle = 1;
                    if (!isInRange(data, i + 1, 2)) {
                        Log.e(TAG,"data length error during parsing url");
                        return -1;
                    }
                    byte []tag_url_t = new byte[2];
                    System.arraycopy(data,i+1,tag_url_t,0,2);
                    short url_len_t = TypeConvertor.byteArrayToShort(tag_url_t);
                    i = i + 3;
                    if (!isInRange(data, i, url_len_t)) {
                        Log.e(TAG,"data length error during parsing url");
                        return -1;
                    }
                    byte []url_str_t = new byte[url_len_t];
                    System.arraycopy(data,i,url_str_t,0,url_len_t);
                    mParcelQueryData.title = new String(url_str_t);
                    Log.d(TAG,"title:" + mParcelQueryData.title);
                    i += url_len_t;
                    break;
                case 0x07:
                    mParcelQueryData.queryplaystatus = 1;
                    if (!isInRange(data, i + 1, 2)) {
                        Log.e(TAG,"data length error during parsing play status");
                        return -1;
                    }
                    // Only a byte value of exactly 1 means true; any other value means false.
                    mParcelQueryData.playing = data[i+1] == 1 ? true : false;
                    mParcelQueryData.pausing = data[i+2] == 1 ? true : false;
                    i = i + 3;
                    Log.d(TAG,"playing:" + mParcelQueryData.playing + " pausing:" + mParcelQueryData.pausing);
                    break;
                case 0x08:
                    mParcelQueryData.queryresolution = 1;
                    if (!isInRange(data, i + 1, 1)) {
                        Log.e(TAG,"data length error during parsing resolution");
                        return -1;
                    }
                    mParcelQueryData.resolution = data[i+1];
                    i = i + 2;
                    Log.d(TAG,"resolution:" + mParcelQueryData.resolution);
                    break;
                case 0x09:
                    mParcelQueryData.querysource = 1;
                    if (!isInRange(data, i + 1, 1)) {
                        Log.e(TAG,"data length error during parsing source");
                        return -1;
                    }
                    mParcelQueryData.playsource = data[i+1];
                    i = i + 2;
                    Log.d(TAG,"source:" + mParcelQueryData.playsource);
                    break;
                case 0x0a:
                    mParcelQueryData.querymediaid = 1;
                    if (!isInRange(data, i + 1, 8)) {
                        Log.e(TAG,"data length error during parsing mediaid");
                        return -1;
                    }
                    byte []med_bytes = new byte[8];
                    System.arraycopy(data,i+1,med_bytes,0,8);
                    mParcelQueryData.mediaid = TypeConvertor.byteArrayToLong(med_bytes);
                    Log.d(TAG,"mediaid:" + mParcelQueryData.mediaid);
                    i = i + 9;
                    break;
                case 0x0b:
                    mParcelQueryData.queryci = 1;
                    if (!isInRange(data, i + 1, 8)) {
                        Log.e(TAG,"data length error during parsing ci");
                        return -1;
                    }
                    byte []ci_bytes = new byte[8];
                    System.arraycopy(data,i+1,ci_bytes,0,8);
                    // The cast keeps the low 32 bits of the 8-byte value. makeQueryResult widens
                    // ci back to 8 bytes with makeTypeLong.
                    mParcelQueryData.ci = (int) TypeConvertor.byteArrayToLong(ci_bytes);
                    Log.d(TAG,"ci:" + mParcelQueryData.ci);
                    i = i + 9;
                    break;
                case 0x0c:
                    mParcelQueryData.queryvolume = 1;
                    if (!isInRange(data, i + 1, 1)) {
                        Log.e(TAG,"data length error during parsing volume");
                        return -1;
                    }
                    mParcelQueryData.volume = data[i+1];
                    i = i + 2;
                    Log.d(TAG,"volume:" + mParcelQueryData.volume);
                    break;
                default:
                    Log.e(TAG,"subcode error");
                    return -1;
            }
        }
        return  0;
    }

    public int makeQueryResult(){
        int i = 0;
        // Fields are copied into this fixed 1490-byte buffer in code order, then trimmed into data
        // at the end.
        byte []temp = new byte[1490];
        byte []bt;
        if(1 == mParcelQueryData.querylen){
            bt = makeTypeInt((byte)0x01, mParcelQueryData.playlength);
            System.arraycopy(bt,0,temp,i,bt.length);
            i = i + bt.length;
            Log.v(TAG,"add query length:" + mParcelQueryData.playlength + " datalen:" + i);
        }
        if(1 == mParcelQueryData.querypos){
            bt = makeTypeInt((byte)0x02, mParcelQueryData.position);
            System.arraycopy(bt,0,temp,i,bt.length);
            i = i + bt.length;
            Log.v(TAG,"add query position:" + mParcelQueryData.position + " datalen:" + i);
        }
        // A null url is still written, as a 3-byte field with length 0, because makeTypeString
        // maps null to empty.
        if(1 == mParcelQueryData.queryurl){
            bt = makeTypeString((byte)0x03, mParcelQueryData.url);
            System.arraycopy(bt,0,temp,i,bt.length);
            i = i + bt.length;
            Log.v(TAG,"add query url:" + mParcelQueryData.url + " datalen:" + i);
        }
        if(1 == mParcelQueryData.querytitle){
            bt = makeTypeString((byte)0x04, mParcelQueryData.title);
            System.arraycopy(bt,0,temp,i,bt.length);
            i = i + bt.length;
            Log.v(TAG,"add query title:" + mParcelQueryData.title + " datalen:" + i);
        }
        // Play status has no helper. It is the type byte plus two flag bytes, 1 or 0, in the
        // layout parseQueryResult reads.
        if(1 == mParcelQueryData.queryplaystatus){
            byte []bt_st = new byte[3];
            bt_st[0] = 0x07;
            bt_st[1] = mParcelQueryData.playing == true ? (byte)0x1 : (byte)0x0;
            bt_st[2] = mParcelQueryData.pausing == true ? (byte)0x1 : (byte)0x0;
            System.arraycopy(bt_st,0,temp,i,bt_st.length);
            i = i + 3;
            Log.v(TAG,"add query play status:" + mParcelQueryData.playing + mParcelQueryData.pausing + " datalen:" + i);
        }
        if(1 == mParcelQueryData.queryresolution){
            bt = makeTypeByte((byte)0x08, mParcelQueryData.resolution);
            System.arraycopy(bt,0,temp,i,bt.length);
            i = i + bt.length;
            Log.v(TAG,"add query resolution:" + mParcelQueryData.resolution + " datalen:" + i);
        }
        if(1 == mParcelQueryData.querysource){
            bt = makeTypeByte((byte)0x09, mParcelQueryData.playsource);
            System.arraycopy(bt,0,temp,i,bt.length);
            i = i + bt.length;
            Log.v(TAG,"add query playsource:" + mParcelQueryData.playsource + " datalen:" + i);
        }
        if(1 == mParcelQueryData.querymediaid){
            bt = makeTypeLong((byte)0x0a, mParcelQueryData.mediaid);
            System.arraycopy(bt,0,temp,i,bt.length);
            i = i + bt.length;
            Log.v(TAG,"add query mediaid:" + mParcelQueryData.mediaid + " datalen:" + i);
        }
        if(1 == mParcelQueryData.queryci){
            bt = makeTypeLong((byte)0x0b, mParcelQueryData.ci);
            System.arraycopy(bt,0,temp,i,bt.length);
            i = i + bt.length;
            Log.v(TAG,"add query ci:" + mParcelQueryData.ci + " datalen:" + i);
        }
        if(1 == mParcelQueryData.queryvolume){
            bt = makeTypeByte((byte)0x0c, mParcelQueryData.volume);
            System.arraycopy(bt,0,temp,i,bt.length);
            i = i + bt.length;
            Log.v(TAG,"add query volume:" + mParcelQueryData.volume + " datalen:" + i);
        }
        if(0 == i){
            Log.e(TAG,"no query result.");
            return -1;
        }
        data = new byte[i];
        System.arraycopy(temp,0,data,0,i);
        Log.v(TAG,"make query result success. datalen:" + i);
        return 0;
    }

    /**
     * Null gives 0. A non-null array must hold at least one byte; only the first byte is used.
     */
    public byte parseResolution(byte [] data){
        if(null == data){
            mResolution = 0;
        } else {
            mResolution = data[0];
        }
        return mResolution;
    }

    public byte []makeResolution(byte res){
        mResolution = res;
        data = new byte[1];
        data[0] = mResolution;
        return data;
    }

    /**
     * Follows the same null and first-byte rule as parseResolution.
     */
    public byte parsePreferSource(byte [] data){
        if(null == data){
            mPreferSource = 0;
        } else {
            mPreferSource = data[0];
        }
        return mPreferSource;
    }

    public byte []makePreferSource(byte ps){
        mPreferSource = ps;
        data = new byte[1];
        data[0] = mPreferSource;
        return data;
    }

    /**
     * Follows the same null and first-byte rule as parseResolution.
     */
    public byte parseVolume(byte [] data){
        if(null == data){
            mvolume = 0;
        } else {
            mvolume = data[0];
        }
        return mvolume;
    }

    /**
     * Stores the value and sets data to that single byte; the other make methods of this kind work
     * the same way.
     */
    public byte []makeVolume(byte v){
        mvolume = v;
        data = new byte[1];
        data[0] = mvolume;
        return data;
    }

    /**
     * data keeps the array d itself, not a copy. The text is decoded with the platform default
     * charset.
     */
    public int parseInform(byte[] d) {
        if (null == d){
            data = null;
            mInformation = null;
        } else {
            data = d;
            mInformation = new String(data);
        }
        return 0;
    }

    /**
     * A null string gives an empty data array; otherwise data is the string's bytes in the default
     * charset.
     */
    public int makeInfrom(String str){
        mInformation = str;
        if(mInformation == null){
            data = new byte[0];
        } else {
            data = mInformation.getBytes();
        }
        return 0;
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

    public String getPlayExtra() { return mPlayExtra; }

    public void setPlayExtra(String extra) { mPlayExtra = extra; }

    public String getTitle() {
        return mTitle;
    }

    public String getDeviceName() { return mDeviceName;}

    public byte getErrorCode(){
        return mErrorCode;
    }

    public String getMessage() { return mMessage; }

    public ParcelQueryData getParcelQueryData() {
        return mParcelQueryData;
    }

    /**
     * Returns the list itself, not a copy.
     */
    public ArrayList<VideoURL> getUrlList(){
        return mUrlList;
    }

    public EvlerioVideoInfo getEvlerioVideoInfo(){
        return mEvlerioVideoInfo;
    }

    public byte getResolution(){
        return mResolution;
    }

    public byte getPreferSource(){
        return mPreferSource;
    }

    public byte getVolume(){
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

    public ParcelReverseRequest getReverseRequest() {
        return mParcelReverseRequest;
    }

    /**
     * Returns 9 bytes: the type byte followed by the 8 bytes from longToByteArray.
     */
    public static byte []makeTypeLong(byte t, long l){
        byte [] bt_value = TypeConvertor.longToByteArray(l);
        byte [] ret = new byte[1 + 8];
        ret[0] = t;
        System.arraycopy(bt_value,0,ret,1,8);
        return  ret;
    }

    /**
     * Returns 5 bytes; for example, makeTypeInt(0x02, pos) is the seek payload.
     */
    public static byte []makeTypeInt(byte t, int i){
        byte [] bt_value = TypeConvertor.intToByteArray(i);
        byte [] ret = new byte[1 + 4];
        ret[0] = t;
        System.arraycopy(bt_value,0,ret,1,4);
        return  ret;
    }

    public static byte getTypeFromTypeInt(byte [] data){
        return  data[0];
    }

    /**
     * data must hold at least 5 bytes. The type byte at index 0 is skipped.
     */
    public static int getValueFromTypeInt(byte [] data){
        byte []value = new byte[4];
        System.arraycopy(data,1,value,0,4);
        return TypeConvertor.byteArrayToInt(value);
    }

    /**
     * The layout is the type byte, a 2-byte length, then the string's bytes in the default
     * charset. For example, "ab" gives 5 bytes with length 2, and null gives 3 bytes with length
     * 0. The length counts bytes, not characters.
     */
    public static byte [] makeTypeString(byte t, String str){
        byte [] bt_value;
        if(null != str){
            bt_value = str.getBytes();
        } else {
            bt_value = new byte[0];
        }
        short len = (short)bt_value.length;
        byte [] bt_len = TypeConvertor.shortToByteArray(len);
        byte [] ret = new byte[1 + 2 + bt_value.length];
        ret[0] = t;
        System.arraycopy(bt_len,0,ret,1,2);
        System.arraycopy(bt_value,0,ret,3,bt_value.length);
        return  ret;
    }

    public static byte getTypeFromTypeString(byte [] data){
        return  data[0];
    }

    /**
     * Reads bytes 1 and 2, the length written by makeTypeString.
     */
    public static short getLengthFromTypeString(byte [] data){
        byte []len = new byte[2];
        System.arraycopy(data,1,len,0,2);
        return TypeConvertor.byteArrayToShort(len);
    }

    /**
     * Takes every byte after the 3-byte header without using the stored length, so the array must
     * hold exactly one string field.
     */
    public static String getStringFromTypeString(byte [] data){
        byte [] value = new byte[data.length - 3];
        System.arraycopy(data,3,value,0,value.length);
        return new String(value);
    }

    /**
     * This two-byte form is used for resolution, source, volume and the reverse request.
     */
    public static byte [] makeTypeByte(byte t, byte b){
        byte [] ret = new byte[2];
        ret[0] = t;
        ret[1] = b;
        return  ret;
    }
}
