/*
 * Encodes and decodes the byte payloads of a photo-control protocol: offer, push, pull, clean,
 * show, query and query result, response, request and close, view sync and rotate. Every
 * constructor first resets all fields to the same defaults. Constructors that take message values
 * then call the matching make method, which writes the encoded bytes into the inherited data
 * field. The byte[] constructor only keeps a copy of the bytes; a caller then passes bytes to the
 * parse method for that message kind, which fills fields that the getters read. Most sub-fields
 * are a type byte followed by a value built by makeTypeShort, makeTypeInt or makeTypeString, and
 * the parse methods report malformed input with a negative return value.
 */
package com.evlerio.quasanix.parse;

import com.xiaomi.dist.utils.Log;
import com.miui.quasanix.duokanpacket.parcel.photo.ParcelPhotoInfo;
import com.miui.quasanix.duokanpacket.parcel.photo.ParcelPhotoQueryData;
import com.miui.quasanix.duokanpacket.parcel.photo.ParcelSliderType;

import java.util.ArrayList;
import java.util.List;

public class PhotoControlData extends Packet {

    /**
     * Log tag shared by every Log call in this class.
     */
    private String TAG = "PhotoCtrlData";

    /**
     * Offer sub-field codes, as read by parseOffer: TCPPORT and SDK_VERSION are each followed by a
     * 4-byte int, and SCREEN_WIDTH and SCREEN_HEIGHT by a 2-byte short.
     */
    private static byte TYPE_TCPPORT = 1;
    private static byte TYPE_SCREEN_WIDTH = 2;
    private static byte TYPE_SCREEN_HEIGHT = 3;
    private static byte TYPE_SDK_VERSION = 4;

    /**
     * TYPE_HANDLE precedes a 2-byte short handle, TYPE_NAME precedes a 1-byte length and that many
     * title bytes, and TYPE_SLIDERHANDLE precedes a single byte.
     */
    private static byte TYPE_HANDLE = 10;
    private static byte TYPE_NAME = 11;
    private static byte TYPE_SLIDERHANDLE = 12;

    /**
     * First byte of a show payload. These values overlap the offer codes, but they are only
     * compared in makeShow, parseShow and getHandle.
     */
    private static byte TYPE_SHOW = 1;
    private static byte TYPE_SLIDER_SHOW = 2;

    /**
     * Codes written by makeTypeString in front of a 2-byte length and the string bytes, used for
     * request (device name) and close (local IP).
     */
    private static byte TYPE_DEVICE_NAME = 13;
    private static byte TYPE_LOCAL_IP = 14;

    // from parse offer data
    private int tcpport = 0;
    /**
     * Stay 0, 0 and 100 until the offer constructor sets them or parseOffer decodes them.
     */
    private short screenWidth = 0;
    private short screenHeight = 0;
    private int photosdkversion = 100;
    // from parse push
    private ParcelPhotoInfo[] parcelPhotoList;
    // from parse clean
    private short cleanHandle;
    /**
     * makeClean encodes the handle field. parseClean writes the decoded handle here in
     * cleanHandle, which keeps -1 until a 4-byte non-all clean is parsed.
     */
    private boolean cleanAll;
    // from parse pull
    private int[] pullList;
    // from parse show
    private byte isChangeShowType;
    /**
     * Holds TYPE_SHOW or TYPE_SLIDER_SHOW. isChangeShowType is a raw byte that getIsChangeShowType
     * treats as true only when it equals 1.
     */
    private byte showTypeCode;
    /**
     * Photo handle shared by the show and clean encoders.
     */
    private short handle;
    // from photo query
    private ParcelPhotoQueryData parcelPhotoQueryData;
    // from parse resp
    private byte errorcode;
    /**
     * Response text that follows the error byte; parseResp leaves it null when the payload holds
     * only the error byte.
     */
    private String message;
    /**
     * Slider entries encoded by makeQueryResult and decoded by parseQueryResult.
     */
    private ParcelSliderType[] parcelSliderType;
    /**
     * Single slider-handle byte carried by a slider show payload.
     */
    private byte SliderShowType;

    // from parse request / close
    private String mDeviceName;
    /**
     * Holds the close payload's string. mRemoteVersion is set only by the query constructor and
     * gates the type-4 field in makeQueryResult.
     */
    private String mLocalIP;
    private int mRemoteVersion;

    // from parse view sync
    private int[] mViewParams;
    /**
     * Six view values in the order left, top, right, bottom, deltaX, deltaY, each sent as a short.
     */
    private float mViewScale;
    private short mPhotoID;
    private int mDelta;
    /**
     * Command version of a view sync: 256 (0x0100) gives the 20-byte layout, and 257 (0x0101)
     * appends a 4-byte delta.
     */
    private short mVersion;

    // from parse rotate
    private boolean mIsRelativeRotate;
    /**
     * Rotation angle sent as a 4-byte float; mIsRelativeRotate travels as bit 7 of byte 2.
     */
    private float mRotateDegree;

    /**
     * Sets defaults only and encodes nothing, so it suits a receiver that fills the fields by
     * calling a parse method.
     */
    public PhotoControlData() {
        errorcode = 0;
        handle = 0;
        tcpport = 0;
        screenWidth = 0;
        screenHeight = 0;
        photosdkversion = 100;
        cleanHandle = -1;
        cleanAll = false;
        showTypeCode = TYPE_SHOW;
        message = null;
        parcelPhotoQueryData = null;
        parcelSliderType = null;

        pullList = null;
        parcelPhotoList = null;

        SliderShowType = 0;
        isChangeShowType = 1;

        mPhotoID = 0;
        mVersion = 256;
        mViewParams = null;
        mViewScale = 1.0f;

        mIsRelativeRotate = false;
        mRotateDegree = 0;

        mDelta = 0;
    }

    /**
     * Offer constructor: after the reset it stores the four values and builds a 16-byte payload, 5
     * (port) + 3 (width) + 3 (height) + 5 (SDK version).
     */
    public PhotoControlData(int tcpport, short screenWidth, short screenHeight, int photosdkversion) {
        handle = 0;
        errorcode = 0;
        this.tcpport = 0;
        this.screenWidth = 0;
        this.screenHeight = 0;
        this.photosdkversion = 100;
        cleanHandle = -1;
        cleanAll = false;
        showTypeCode = TYPE_SHOW;
        message = null;
        parcelPhotoQueryData = null;
        parcelSliderType = null;

        pullList = null;
        parcelPhotoList = null;

        SliderShowType = 0;
        isChangeShowType = 1;

        mPhotoID = 0;
        mRotateDegree = 0;
        mVersion = 256;
        mViewParams = null;
        mViewScale = 1.0f;

        mDelta = 0;

        this.tcpport = tcpport;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.photosdkversion = photosdkversion;
        this.makeOffer();
    }

    /**
     * Rotate constructor: the handle is narrowed to a short, so 70000 is stored as 70000 - 65536 =
     * 4464, and makeRotate then builds the 8-byte payload.
     */
    public PhotoControlData(int photoHandle, boolean isRelativeRotate, float deltaDegree) {
        handle = 0;
        errorcode = 0;
        tcpport = 0;
        screenWidth = 0;
        screenHeight = 0;
        photosdkversion = 100;
        cleanHandle = -1;
        cleanAll = false;
        showTypeCode = TYPE_SHOW;
        message = null;
        parcelPhotoQueryData = null;
        parcelSliderType = null;

        pullList = null;
        parcelPhotoList = null;

        SliderShowType = 0;
        isChangeShowType = 1;

        mPhotoID = 0;
        mVersion = 256;
        mViewParams = null;
        mViewScale = 1.0f;

        mDelta = 0;

        mPhotoID = (short) photoHandle;
        mIsRelativeRotate = isRelativeRotate;
        mRotateDegree = deltaDegree;
        this.makeRotate();
    }

    /**
     * View sync constructor for the 20-byte version 0x0100 layout. Only the first six elements of
     * viewparams are encoded.
     */
    public PhotoControlData(int photoId, int[] viewparams, float scale) {
        handle = 0;
        errorcode = 0;
        tcpport = 0;
        screenWidth = 0;
        screenHeight = 0;
        photosdkversion = 100;
        cleanHandle = -1;
        cleanAll = false;
        showTypeCode = TYPE_SHOW;
        message = null;
        parcelPhotoQueryData = null;
        parcelSliderType = null;

        pullList = null;
        parcelPhotoList = null;

        SliderShowType = 0;
        isChangeShowType = 1;

        mPhotoID = 0;
        mVersion = 256;
        mViewParams = null;
        mViewScale = 1.0f;

        mIsRelativeRotate = false;
        mRotateDegree = 0;

        mDelta = 0;

        // With fewer than six parameters the constructor returns before makeViewSync, so data is
        // not filled here and mPhotoID and mViewParams keep their defaults.
        if (6 > viewparams.length) {
            Log.i(TAG, "Parameter number error!");
            return;
        }

        mPhotoID = (short) photoId;
        mViewParams = viewparams;
        mViewScale = scale;

        this.makeViewSync();
    }

    /**
     * Same as the view sync constructor above, but it switches to version 0x0101 so that the delta
     * int is appended at bytes 20 to 23.
     */
    public PhotoControlData(int photoId, int[] viewparams, float scale, int delta) {
        handle = 0;
        errorcode = 0;
        tcpport = 0;
        screenWidth = 0;
        screenHeight = 0;
        photosdkversion = 100;
        cleanHandle = -1;
        cleanAll = false;
        showTypeCode = TYPE_SHOW;
        message = null;
        parcelPhotoQueryData = null;
        parcelSliderType = null;

        pullList = null;
        parcelPhotoList = null;

        SliderShowType = 0;
        isChangeShowType = 1;

        mPhotoID = 0;
        mVersion = 256;
        mViewParams = null;
        mViewScale = 1.0f;

        mIsRelativeRotate = false;
        mRotateDegree = 0;

        mDelta = 0;

        Log.d(TAG, "PhotoControlData, delta" + delta);
        // On the early return mVersion stays 256 and mDelta stays 0, because both are set only
        // after this check passes.
        if (6 > viewparams.length) {
            Log.i(TAG, "Parameter number error!");
            return;
        }

        // 257 is 0x0101, the threshold at which parseViewSync expects and reads the trailing
        // delta.
        mVersion = 257;
        mPhotoID = (short) photoId;
        mViewParams = viewparams;
        mViewScale = scale;
        mDelta = delta;

        this.makeViewSyncWithTime();
    }

    /**
     * Response constructor: the payload is the error byte followed by the raw message bytes.
     */
    public PhotoControlData(byte errorcode, String message) {
        handle = 0;
        this.errorcode = 0;
        this.tcpport = 0;
        this.screenWidth = 0;
        this.screenHeight = 0;
        this.photosdkversion = 100;
        cleanHandle = -1;
        cleanAll = false;
        showTypeCode = TYPE_SHOW;
        this.message = null;
        parcelPhotoQueryData = null;
        parcelSliderType = null;

        pullList = null;
        parcelPhotoList = null;

        SliderShowType = 0;
        isChangeShowType = 1;

        mPhotoID = 0;
        mVersion = 256;
        mViewParams = null;
        mViewScale = 1.0f;

        mIsRelativeRotate = false;
        mRotateDegree = 0;

        mDelta = 0;

        this.errorcode = errorcode;
        this.message = message;
        this.makeResp();
    }

    /**
     * Builds a query when isClientRequest is true and a query result otherwise. The list elements
     * are cast one by one, so an element that is not a ParcelSliderType throws ClassCastException.
     */
    public PhotoControlData(ParcelPhotoQueryData parcelPhotoQueryData, List<?> parcelSliderTypeList,
            boolean isClientRequest, int remote_version) {
        handle = 0;
        errorcode = 0;
        tcpport = 0;
        screenWidth = 0;
        screenHeight = 0;
        photosdkversion = 100;
        cleanHandle = -1;
        cleanAll = false;
        showTypeCode = TYPE_SHOW;
        message = null;
        this.parcelPhotoQueryData = null;
        parcelSliderType = null;

        pullList = null;
        parcelPhotoList = null;

        SliderShowType = 0;
        isChangeShowType = 1;

        mPhotoID = 0;
        mVersion = 256;
        mViewParams = null;
        mViewScale = 1.0f;

        mIsRelativeRotate = false;
        mRotateDegree = 0;

        mDelta = 0;

        this.parcelPhotoQueryData = parcelPhotoQueryData;
        mRemoteVersion = remote_version;
        // The array is sized from the list, and makeQueryResult later writes its length into one
        // byte.
        parcelSliderType = ParcelSliderType.CREATOR.newArray(parcelSliderTypeList.size());
        for (int i = 0; i < parcelSliderTypeList.size(); i++) {
            parcelSliderType[i] = (ParcelSliderType) parcelSliderTypeList.get(i);
        }
        // Both make methods return -1 when nothing is selected for encoding, and this constructor
        // ignores that result, leaving data as it was.
        if (isClientRequest) {
            this.makeQuery();
        } else {
            this.makeQueryResult();
        }
    }

    /**
     * The single string is the device name for a request and the local IP for a close; the other
     * field stays null.
     */
    public PhotoControlData(String deviceName, boolean isClientRequest) {
        handle = 0;
        errorcode = 0;
        tcpport = 0;
        screenWidth = 0;
        screenHeight = 0;
        photosdkversion = 100;
        cleanHandle = -1;
        cleanAll = false;
        showTypeCode = TYPE_SHOW;
        message = null;
        parcelPhotoQueryData = null;
        parcelSliderType = null;

        pullList = null;
        parcelPhotoList = null;

        mPhotoID = 0;
        mVersion = 256;
        mViewParams = null;
        mViewScale = 1.0f;

        mIsRelativeRotate = false;
        mRotateDegree = 0;

        mDelta = 0;

        SliderShowType = 0;
        isChangeShowType = 1;

        if (isClientRequest) {
            mDeviceName = deviceName;
            Log.d(TAG, "device name:" + mDeviceName);
            this.makeRequest();
        } else {
            mLocalIP = deviceName;
            this.makeClose();
        }
    }

    /*
     * 针对photo播放，有type-handle和type-sliderhandle两种
     */
    public PhotoControlData(short showType, short sliderType, short value, short change) {
        // Show constructor: each short argument is masked to its low byte, so a showType of 0x0102
        // becomes 2 (TYPE_SLIDER_SHOW). Only codes 1 and 2 make makeShow build a payload.
        handle = 0;
        errorcode = 0;
        tcpport = 0;
        screenWidth = 0;
        screenHeight = 0;
        photosdkversion = 100;
        cleanHandle = -1;
        cleanAll = false;
        showTypeCode = TYPE_SHOW;
        message = null;
        parcelPhotoQueryData = null;
        parcelSliderType = null;

        pullList = null;
        parcelPhotoList = null;

        SliderShowType = 0;
        isChangeShowType = 1;

        mPhotoID = 0;
        mVersion = 256;
        mViewParams = null;
        mViewScale = 1.0f;

        mIsRelativeRotate = false;
        mRotateDegree = 0;

        mDelta = 0;

        this.handle = value;
        this.SliderShowType = (byte) (sliderType & 0xFF);
        this.showTypeCode = (byte) (showType & 0xFF);
        this.isChangeShowType = (byte) (change & 0xFF);
        this.makeShow();
    }

    /**
     * Clean constructor: value is narrowed to a short handle. When all is true the handle is not
     * encoded.
     */
    public PhotoControlData(boolean all, int value) {
        handle = 0;
        errorcode = 0;
        tcpport = 0;
        screenWidth = 0;
        screenHeight = 0;
        photosdkversion = 100;
        cleanHandle = -1;
        cleanAll = false;
        showTypeCode = TYPE_SHOW;
        message = null;
        parcelPhotoQueryData = null;
        parcelSliderType = null;

        pullList = null;
        parcelPhotoList = null;

        SliderShowType = 0;
        isChangeShowType = 1;

        mPhotoID = 0;
        mVersion = 256;
        mViewParams = null;
        mViewScale = 1.0f;

        mIsRelativeRotate = false;
        mRotateDegree = 0;

        mDelta = 0;

        cleanAll = all;
        this.handle = (short) value;
        this.makeClean();
    }

    /**
     * Receive-side constructor: clone keeps later changes to the caller's array from reaching this
     * packet. No parsing happens until a parse method is called.
     */
    public PhotoControlData(byte[] data) {
        handle = 0;
        errorcode = 0;
        tcpport = 0;
        screenWidth = 0;
        screenHeight = 0;
        photosdkversion = 100;
        cleanHandle = -1;
        cleanAll = false;
        showTypeCode = TYPE_SHOW;
        message = null;
        parcelPhotoQueryData = null;
        parcelSliderType = null;

        pullList = null;
        parcelPhotoList = null;

        SliderShowType = 0;
        isChangeShowType = 1;

        mPhotoID = 0;
        mVersion = 256;
        mViewParams = null;
        mViewScale = 1.0f;

        mIsRelativeRotate = false;
        mRotateDegree = 0;

        mDelta = 0;

        this.data = data.clone();
    }

    /**
     * Pull constructor: the list is cloned before makePull encodes it.
     */
    public PhotoControlData(int[] pulllist) {
        handle = 0;
        errorcode = 0;
        tcpport = 0;
        screenWidth = 0;
        screenHeight = 0;
        photosdkversion = 100;
        cleanHandle = -1;
        cleanAll = false;
        showTypeCode = TYPE_SHOW;
        message = null;
        parcelPhotoQueryData = null;
        parcelSliderType = null;

        pullList = null;
        parcelPhotoList = null;

        SliderShowType = 0;
        isChangeShowType = 1;

        mPhotoID = 0;
        mVersion = 256;
        mViewParams = null;
        mViewScale = 1.0f;

        mIsRelativeRotate = false;
        mRotateDegree = 0;

        mDelta = 0;

        pullList = pulllist.clone();
        this.makePull();
    }

    /**
     * Push constructor: the array reference itself is kept, so changes the caller makes to it
     * afterwards show up through getPhotoList.
     */
    public PhotoControlData(ParcelPhotoInfo[] listHandle) {
        handle = 0;
        errorcode = 0;
        tcpport = 0;
        screenWidth = 0;
        screenHeight = 0;
        photosdkversion = 100;
        cleanHandle = -1;
        cleanAll = false;
        showTypeCode = TYPE_SHOW;
        message = null;
        parcelPhotoQueryData = null;
        parcelSliderType = null;

        pullList = null;
        parcelPhotoList = null;

        SliderShowType = 0;
        isChangeShowType = 1;

        mPhotoID = 0;
        mVersion = 256;
        mViewParams = null;
        mViewScale = 1.0f;

        mIsRelativeRotate = false;
        mRotateDegree = 0;

        mDelta = 0;

        parcelPhotoList = listHandle;
        this.makePush();
    }

    /**
     * Walks the offer as a sequence of type-prefixed fields. Each field consumes 5 or 3 bytes, and
     * the bounds check comes before each read. An unknown code returns -1, and fields decoded
     * before that point keep their new values. An empty array returns 0 and leaves the defaults.
     */
    public int parseOffer(byte[] offerdata) {
        int i = 0;
        byte tmp[];
        int value;
        while (i < offerdata.length) {
            byte type = offerdata[i];
            Log.d(TAG, "photo ctrl data type:" + type);
            if (TYPE_TCPPORT == type) {
                if (i + 5 > offerdata.length) {
                    Log.e(TAG, "data length error during parsing offer");
                    return -1;
                }
                tmp = new byte[4];
                System.arraycopy(offerdata, i + 1, tmp, 0, 4);
                value = TypeConvertor.byteArrayToInt(tmp);
                tcpport = value;
                Log.d(TAG, "tcp port:" + tcpport);
                // Moves past the type byte and the 4 value bytes. A payload from makeOffer is
                // consumed as 5 + 3 + 3 + 5 bytes.
                i += 5;
            } else if (TYPE_SCREEN_WIDTH == type) {
                if (i + 3 > offerdata.length) {
                    Log.e(TAG, "data length error during parsing offer");
                    return -1;
                }
                tmp = new byte[2];
                System.arraycopy(offerdata, i + 1, tmp, 0, 2);
                value = TypeConvertor.byteArrayToShort(tmp);
                screenWidth = (short) value;
                Log.d(TAG, "screen width:" + screenWidth);
                i += 3;
            } else if (TYPE_SCREEN_HEIGHT == type) {
                Log.d(TAG, "to parse height, i:" + i);
                if (i + 3 > offerdata.length) {
                    Log.e(TAG, "data length error during parsing offer");
                    return -1;
                }
                tmp = new byte[2];
                System.arraycopy(offerdata, i + 1, tmp, 0, 2);
                value = TypeConvertor.byteArrayToShort(tmp);
                screenHeight = (short) value;
                Log.d(TAG, "screen height:" + screenHeight);
                i += 3;
            } else if (TYPE_SDK_VERSION == type) {
                Log.d(TAG, "to parse photo sdk version, i:" + i);
                if (i + 5 > offerdata.length) {
                    Log.e(TAG, "data length error during parsing offer");
                    return -1;
                }
                tmp = new byte[4];
                System.arraycopy(offerdata, i + 1, tmp, 0, 4);
                value = TypeConvertor.byteArrayToInt(tmp);
                photosdkversion = value;
                Log.d(TAG, "photo sdk version:" + photosdkversion);
                i += 5;
            } else { // error
                Log.e(TAG, "subcode error");
                return -1;
            }
        }

        Log.d(TAG, "parse offer data success.");
        return 0;
    }

    private byte[] makeOffer() {
        // The local variables shadow the fields. The concat order fixes the wire order: port,
        // width, height, version.
        byte[] tcpport = makeTypeInt(TYPE_TCPPORT, this.tcpport);
        byte[] screenWidth = makeTypeShort(TYPE_SCREEN_WIDTH, this.screenWidth);
        byte[] screenHeight = makeTypeShort(TYPE_SCREEN_HEIGHT, this.screenHeight);
        byte[] photosdkversion = makeTypeInt(TYPE_SDK_VERSION, this.photosdkversion);
        data = ByteOp.concat(tcpport, screenWidth, screenHeight, photosdkversion);
        Log.d(TAG, "make offer data success. len:" + data.length);
        return data;
    }

    /**
     * Decodes a clean payload. A first byte of 1 means clean all. A first byte of 0 with exactly 4
     * bytes carries a TYPE_HANDLE field, and a wrong type byte returns -2. Any other first byte,
     * or 0 with another length, returns 0 without changing state. An empty array returns -1.
     */
    public int parseClean(byte[] cleandata) {
        byte byteHandle[];
        Log.d(TAG, "parse clean data:" + cleandata.length);
        if (4 == cleandata.length) {
            Log.d(TAG, "parse clean data:" + cleandata[0] + ", " + cleandata[1] + ", "
                    + cleandata[2] + ", " + cleandata[3]);
        }
        if (cleandata.length > 0) {
            if (1 == cleandata[0]) {
                cleanAll = true;
            } else if (0 == cleandata[0] & 4 == cleandata.length) {
                cleanAll = false;
                if (cleandata[1] != TYPE_HANDLE) {
                    return -2;
                }
                byteHandle = new byte[2];
                byteHandle[0] = cleandata[2];
                byteHandle[1] = cleandata[3];

                cleanHandle = TypeConvertor.byteArrayToShort(byteHandle);
            }
            Log.d(TAG, "parse clean data success.");
            return 0;
        }
        return -1;
    }

    /**
     * Clean-all encodes as [1]; otherwise the payload is [0, 10, two handle bytes], 4 bytes long,
     * which matches the length parseClean requires.
     */
    public byte[] makeClean() {
        byte[] cleandata = new byte[1];
        if (cleanAll) {
            cleandata[0] = 1;
            data = cleandata;
        } else {
            cleandata[0] = 0;
            // handle
            byte[] byteHandle = makeTypeShort(TYPE_HANDLE, handle);
            data = ByteOp.concat(cleandata, byteHandle);
            Log.d(TAG, "make clean data success. len:" + data.length);
        }
        return data;
    }

    /**
     * No-argument form: it returns 0 and touches no state.
     */
    public int parsePull() {
        return 0;
    }

    /**
     * Layout: a count byte, then count entries of 3 bytes each (type byte and short handle). An
     * entry whose type is not TYPE_HANDLE leaves 0 in its pullList slot.
     */
    public int parsePull(byte[] pulldata) {
        if (pulldata.length < 1) {
            Log.e(TAG, "data length error during parsing pull");
            return -1;
        }
        byte count = pulldata[0];
        // count is a signed byte, so negative counts are rejected. For example, count 3 needs at
        // least 3 * 3 + 1 = 10 bytes.
        if (count < 0 || count * 3 + 1 > pulldata.length) {
            Log.e(TAG, "data length error during parsing pull");
            return -1;
        }
        pullList = new int[count];
        for (int i = 0; i < count; i++) {
            byte subType = pulldata[i * 3 + 1];
            if (subType == TYPE_HANDLE) {
                byte tmp[];
                int value;
                tmp = new byte[2];
                tmp[0] = pulldata[i * 3 + 2];
                tmp[1] = pulldata[i * 3 + 3];

                value = TypeConvertor.byteArrayToShort(tmp);
                pullList[i] = value;
            }
        }

        return 0;
    }

    /**
     * The entry count is written as one byte, which parsePull reads as signed, so the layout
     * carries up to 127 handles. Each handle is narrowed to a short. Handles [5, 9] produce 7
     * bytes: 2, then 10 with 5, then 10 with 9.
     */
    public byte[] makePull() {
        byte count = (byte) pullList.length;
        ArrayList<byte[]> b = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            byte[] byteHandle = makeTypeShort(TYPE_HANDLE, (short) pullList[i]);
            b.add(i, byteHandle);
        }
        data = new byte[count * 3 + 1];
        data[0] = count;
        for (int i = 0; i < count; i++) {
            System.arraycopy(b.get(i), 0, data, i * 3 + 1, 3);
        }

        Log.d(TAG, "make pull data success. len:" + data.length);
        return data;
    }

    /**
     * Layout: a count byte, then for each photo a length byte followed by that many bytes of
     * handle and name fields. j counts photos and k walks the fields inside one packet. If the
     * data ends before count packets are read, the remaining array slots stay null.
     */
    public int parsePush(byte[] pushdata) {
        int value;
        int packLen;
        byte[] tmp;
        if (pushdata.length < 1) {
            Log.e(TAG, "data length error during parsing push");
            return -1;
        }
        byte count = pushdata[0];
        if (count < 0) {
            Log.e(TAG, "count error during parsing push");
            return -1;
        }
        // The array has count slots, and only slots whose packet is present get an object.
        parcelPhotoList = ParcelPhotoInfo.CREATOR.newArray(count);
        int i = 1;
        int j = 0;
        int k = 0;
        while (i < pushdata.length && j < count) {
            // A negative length skips the inner loop, so that photo keeps a default
            // ParcelPhotoInfo.
            packLen = pushdata[i++];
            parcelPhotoList[j] = new ParcelPhotoInfo();
            k = 0;
            while (k < packLen) {
                if (i + k >= pushdata.length) {
                    Log.e(TAG, "data length error during parsing push");
                    return -1;
                }
                byte type = pushdata[i + k];
                Log.d(TAG, "photo ctrl data type:" + type);
                if (TYPE_HANDLE == type) {
                    if (i + k + 3 > pushdata.length) {
                        Log.e(TAG, "data length error during parsing push");
                        return -1;
                    }
                    tmp = new byte[2];
                    System.arraycopy(pushdata, i + 1 + k, tmp, 0, 2);
                    value = TypeConvertor.byteArrayToShort(tmp);
                    parcelPhotoList[j].handle = (short) value;
                    Log.d(TAG, "file handle:" + parcelPhotoList[j].handle);
                    k += 3;
                } else if (TYPE_NAME == type) {
                    // Checks that the length byte exists, is not negative, and that the title
                    // bytes fit inside the array before copying.
                    if (i + k + 2 > pushdata.length || pushdata[i + k + 1] < 0
                            || i + k + 2 + pushdata[i + k + 1] > pushdata.length) {
                        Log.e(TAG, "data length error during parsing push");
                        return -1;
                    }
                    byte[] name = new byte[pushdata[i + k + 1]];
                    System.arraycopy(pushdata, i + 2 + k, name, 0, pushdata[i + k + 1]);
                    // Decoded with the platform default charset, the same one getBytes uses in
                    // makePush.
                    parcelPhotoList[j].title = new String(name);
                    Log.d(TAG, "file title:" + parcelPhotoList[j].title);
                    k += 2;
                    // After k += 2, index i + k - 1 is the name's length byte. For example, a name
                    // field at k = 3 with length 4 reads pushdata[i + 4] = 4 and leaves k = 9.
                    k += pushdata[i + k - 1];
                } else { // error
                    Log.e(TAG, "subcode error");
                    return -1;
                }
            }
            // Advances by the bytes actually consumed (k) rather than by packLen, so the next
            // packet starts right after the last decoded field.
            i += k;
            j++;
        }
        Log.d(TAG, "parse photo push success.");
        return 0;
    }

    /**
     * Each packet is [packLen, 10, handle short] plus [11, titlelen, title bytes] when a title
     * exists, with packLen = 3 + 2 + titlelen. Handle 7 with title "ab" gives [7, 10, h, h, 11, 2,
     * 'a', 'b'].
     */
    private byte[] makePush() { // one length-prefixed packet per photo
        byte count = (byte) parcelPhotoList.length;
        byte[] result;
        ArrayList<byte[]> a = new ArrayList<>(count);
        for (byte i = 0; i < count; i++) {
            byte[] packLen = new byte[1];
            // handle
            byte[] byteHandle = makeTypeShort(TYPE_HANDLE, parcelPhotoList[i].handle);
            // title of photo
            byte[] byteTitle = null;
            if (null != parcelPhotoList[i].title) {
                // The title's byte length is narrowed to a byte, and that value is both written as
                // the length and used as the copy size.
                byte titlelen = (byte) parcelPhotoList[i].title.getBytes().length;
                byteTitle = new byte[titlelen + 2];
                byteTitle[0] = TYPE_NAME;
                byteTitle[1] = titlelen;
                System.arraycopy(parcelPhotoList[i].title.getBytes(), 0, byteTitle, 2, titlelen);
                packLen[0] = (byte) (byteHandle.length + byteTitle.length);
                result = ByteOp.concat(packLen, byteHandle, byteTitle);
                a.add(i, result);
            } else {
                packLen[0] = (byte) byteHandle.length;
                result = ByteOp.concat(packLen, byteHandle);
                a.add(i, result);
            }
        }

        // The count byte is written first, and the packets are appended one by one with
        // ByteOp.concat.
        data = new byte[1];
        data[0] = count; // count of photos
        for (int i = 0; i < a.size(); i++) {
            data = ByteOp.concat(data, a.get(i));
        }
        Log.d(TAG, "make push data success. len:" + data.length);
        return data;
    }

    public int getShowTypeCode() {
        return showTypeCode;
    }

    /**
     * Only the exact byte 1 counts as true; every constructor starts this flag at 1.
     */
    public boolean getIsChangeShowType() {
        return 1 == isChangeShowType ? true : false;
    }

    /**
     * In show mode it returns the photo handle, in slider show mode the slider byte widened to a
     * short, and -1 for any other code.
     */
    public short getHandle() {
        if (showTypeCode == TYPE_SHOW) {
            return handle;
        } else if (showTypeCode == TYPE_SLIDER_SHOW) {
            return SliderShowType;
        }
        return -1;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public ParcelPhotoInfo[] getPhotoList() {
        return parcelPhotoList;
    }

    /**
     * Layout: type byte, change-flag byte, then a sub-field. A mismatched sub-type is only logged,
     * and the method still returns 0 with the handle or slider byte unchanged. showTypeCode is
     * updated even when an unknown type then returns -1.
     */
    public int parseShow(byte[] showdata) {
        if (showdata.length < 3) {
            Log.e(TAG, "data length error during parsing show");
            return -1;
        }
        byte type = showTypeCode = showdata[0];
        isChangeShowType = showdata[1];
        Log.d(TAG, "photo ctrl data type:" + type);
        if (type == TYPE_SHOW) {
            if (showdata[2] != TYPE_HANDLE) {
                Log.d(TAG, "show handle type error");
            } else {
                // A handle field needs type byte, flag, sub-type and 2 handle bytes, so 5 bytes in
                // total.
                if (showdata.length < 5) {
                    Log.e(TAG, "data length error during parsing show");
                    return -1;
                }
                byte[] handleByte = new byte[2];
                System.arraycopy(showdata, 2 + 1, handleByte, 0, 2);
                int value = TypeConvertor.byteArrayToShort(handleByte);
                handle = (short) value;
                Log.d(TAG, "handle:" + handle);
            }
        } else if (type == TYPE_SLIDER_SHOW) {
            if (showdata[2] != TYPE_SLIDERHANDLE) {
                Log.d(TAG, "show handle type error");
            } else {
                // The slider form needs 4 bytes: type, flag, 12 and the slider byte.
                if (showdata.length < 4) {
                    Log.e(TAG, "data length error during parsing show");
                    return -1;
                }
                SliderShowType = showdata[3];
                Log.d(TAG, "SliderShowType:" + SliderShowType);
            }
        } else {
            Log.e(TAG, "subcode error");
            return -1;
        }
        Log.d(TAG, "parse photo show success.");
        return 0;
    }

    /**
     * TYPE_SHOW builds 5 bytes [1, change, 10, handle short]; TYPE_SLIDER_SHOW builds 4 bytes [2,
     * change, 12, slider byte]. parseShow reads back both layouts.
     */
    private byte[] makeShow() {
        Log.d(TAG, "show in PhotoControlData3");
        if (showTypeCode == TYPE_SHOW) {
            byte[] show = makeTypeShort(TYPE_HANDLE, handle);
            data = new byte[show.length + 2];
            data[0] = showTypeCode;
            data[1] = isChangeShowType;
            System.arraycopy(show, 0, data, 2, show.length);
        } else if (showTypeCode == TYPE_SLIDER_SHOW) {
            data = new byte[4];
            data[0] = showTypeCode;
            data[1] = isChangeShowType;
            data[2] = TYPE_SLIDERHANDLE;
            data[3] = SliderShowType;
        }

        Log.d(TAG, "make show data success. len:" + data.length + (int) data[0] + ", " + (int) data[1] + ", " + (int) data[2]);
        return data;
    }

    public int getTcpport() {
        return tcpport;
    }

    public short getScreenWidth() {
        return screenWidth;
    }

    public short getScreenHeight() {
        return screenHeight;
    }

    public int getSDKVersion() {
        return photosdkversion;
    }

    public byte getErrorCode() {
        return errorcode;
    }

    public String getMessage() {
        return message;
    }

    // resp
    public int makeResp() {
        // There is no length prefix: error code 3 with message "ok" gives [3, 'o', 'k'], and
        // parseResp takes every byte after the first as the message. It always returns 0.
        byte[] code = new byte[1];
        byte[] tmp;

        code[0] = errorcode;
        if (null != message) {
            tmp = message.getBytes();
            Log.d(TAG, "make: errorcode, message.");
            data = ByteOp.concat(code, tmp);
        } else {
            Log.d(TAG, "make: errorcode.");
            data = code.clone();
        }
        return 0;
    }

    /**
     * A one-byte payload sets only the error code and keeps the current message. An empty array
     * returns -1.
     */
    public int parseResp(byte[] respdata) {
        if (respdata.length < 1) {
            Log.e(TAG, "data length error during parsing resp");
            return -1;
        }
        errorcode = respdata[0];
        if (respdata.length > 1) {
            byte[] tmp = new byte[respdata.length - 1];
            System.arraycopy(respdata, 1, tmp, 0, respdata.length - 1);
            message = new String(tmp);
        }
        return 0;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    /**
     * A null device name produces an empty payload. Otherwise it is [13, 2-byte length, name
     * bytes].
     */
    public byte[] makeRequest() {
        byte[] deviceNameBytes = new byte[0];
        if (null != mDeviceName) {
            deviceNameBytes = makeTypeString(TYPE_DEVICE_NAME, mDeviceName);
        }
        data = deviceNameBytes.clone();
        return data;
    }

    /**
     * The close counterpart of makeRequest, using code 14 and the local IP string.
     */
    public byte[] makeClose() {
        byte[] localIPBytes = new byte[0];
        if (null != mLocalIP) {
            localIPBytes = makeTypeString(TYPE_LOCAL_IP, mLocalIP);
        }
        data = localIPBytes.clone();
        return data;
    }

    /**
     * Reads only the first field, which must be TYPE_DEVICE_NAME, and ignores any bytes after the
     * declared length. A negative or overlong length returns -1.
     */
    public int parseRequest(byte[] request) {
        /* request device name */
        if (request.length < 3) {
            Log.e(TAG, "data length error during parsing device name");
            return -1;
        }
        byte bTypeClient = request[0];
        Log.d(TAG, "subcode:" + bTypeClient);
        if (bTypeClient == TYPE_DEVICE_NAME) {
            byte[] tmpDeviceName = new byte[2];
            System.arraycopy(request, 1, tmpDeviceName, 0, 2);
            short deviceLen = TypeConvertor.byteArrayToShort(tmpDeviceName);
            // The length is a signed short, so the check rejects negatives as well as lengths that
            // run past the array: length 5 needs at least 8 bytes.
            if (deviceLen < 0 || deviceLen + 3 > request.length) {
                Log.e(TAG, "data length error during parsing device name");
                return -1;
            }
            tmpDeviceName = new byte[deviceLen];
            System.arraycopy(request, 3, tmpDeviceName, 0, deviceLen);
            mDeviceName = new String(tmpDeviceName);
            Log.i(TAG, "photo deviceName: " + mDeviceName);
            return 0;
        } else {
            Log.e(TAG, "photo request subcode error");
        }
        return -1;
    }

    /**
     * Mirrors parseRequest for TYPE_LOCAL_IP. The decoded string is stored in mLocalIP and
     * returned by getMobileIP.
     */
    public int parseClose(byte[] close) {
        if (close.length < 3) {
            Log.e(TAG, "data length error during parsing local ip");
            return -1;
        }
        byte bTypeClient = close[0];
        Log.d(TAG, "subcode:" + bTypeClient);
        if (bTypeClient == TYPE_LOCAL_IP) {
            byte[] tmpLocalIPLength = new byte[2];
            System.arraycopy(close, 1, tmpLocalIPLength, 0, 2);
            short localIPLength = TypeConvertor.byteArrayToShort(tmpLocalIPLength);
            if (localIPLength < 0 || localIPLength + 3 > close.length) {
                Log.e(TAG, "data length error during parsing local ip");
                return -1;
            }
            byte[] tmpLocalIP = new byte[localIPLength];
            System.arraycopy(close, 3, tmpLocalIP, 0, localIPLength);
            mLocalIP = new String(tmpLocalIP);
            Log.i(TAG, "photo mobile ip: " + mLocalIP);
            return 0;
        } else {
            Log.e(TAG, "photo close subcode error");
        }
        return -1;
    }

    public String getMobileIP() {
        return mLocalIP;
    }

    /**
     * The parameter shadows the inherited data field, so this method reads only its argument. Each
     * call replaces parcelPhotoQueryData with a fresh object. Code 1 (show) and code 3 (slider
     * type) take one byte; code 2 takes 4 bytes, a TYPE_HANDLE field with the handle to check.
     */
    public int parseQuery(byte[] data) {
        int i = 0;
        parcelPhotoQueryData = new ParcelPhotoQueryData();
        while (i < data.length) {
            byte type = data[i];
            if (type == 1) {
                Log.d(TAG, "query show");
                parcelPhotoQueryData.queryshow = 1;
                i++;
            } else if (type == 2) {
                Log.d(TAG, "query availability");
                // The flag is set before the length check, so it stays set even when the method
                // then returns -1.
                parcelPhotoQueryData.checkavailability = 1;
                if (i + 4 > data.length) {
                    Log.e(TAG, "data length error during parsing query");
                    return -1;
                }
                byte subType = data[i + 1];
                if (subType != TYPE_HANDLE) {
                    Log.e(TAG, "not supported data type:" + subType);
                    return -1;
                }
                byte[] tmpHandle = new byte[2];
                System.arraycopy(data, i + 1 + 1, tmpHandle, 0, 2);
                parcelPhotoQueryData.checkinghandle = TypeConvertor.byteArrayToShort(tmpHandle);
                Log.d(TAG, "check handle:" + parcelPhotoQueryData.checkinghandle);

                i += 4;
            } else if (type == 3) {
                Log.d(TAG, "query slide show type");
                parcelPhotoQueryData.queryslidertype = 1;
                i++;
            } else {
                Log.e(TAG, "subcode error");
                return -1;
            }

        }
        Log.d(TAG, "parse query success.");
        return 0;
    }

    /**
     * The local buffer of 6 bytes fits the largest query, 1 + 4 + 1, written in the order 1, 2, 3.
     * If no flag is set it returns -1 without touching this.data.
     */
    public int makeQuery() {
        byte[] data = new byte[6];
        int count = 0;
        if (1 == parcelPhotoQueryData.queryshow) {
            data[count++] = 1;
            Log.d(TAG, "make query showing");
        }

        if (1 == parcelPhotoQueryData.checkavailability) {
            data[count++] = 2;
            byte[] handle = makeTypeShort(TYPE_HANDLE, parcelPhotoQueryData.checkinghandle);
            System.arraycopy(handle, 0, data, count, handle.length);
            count += handle.length;

            Log.d(TAG, "make check availability");
        }

        if (1 == parcelPhotoQueryData.queryslidertype) {
            data[count++] = 3;
            Log.d(TAG, "make query slider type");
        }

        if (count == 0) {
            Log.e(TAG, "error of query data");
            return -1;
        }

        this.data = new byte[count];
        System.arraycopy(data, 0, this.data, 0, count);
        Log.d(TAG, "make photo query success.");
        return 0;
    }

    /**
     * Decodes a query result made of codes 1 (showing handle, 4 bytes), 2 (status, 2 bytes), 3
     * (slider list) and 4 (checking handle, 4 bytes). Fields can come in any order, and an unknown
     * code returns -1.
     */
    public int parseQueryResult(byte[] data) {
        int i = 0;
        parcelPhotoQueryData = new ParcelPhotoQueryData();
        while (i < data.length) {
            byte type = data[i];
            if (type == 1) {
                parcelPhotoQueryData.queryshow = 1;
                if (i + 4 > data.length) {
                    Log.e(TAG, "data length error during parsing query result");
                    return -1;
                }
                byte subType = data[i + 1];
                if (subType != TYPE_HANDLE) {
                    Log.e(TAG, "not supported data type:" + subType);
                    return -1;
                }
                byte[] tmpHandle = new byte[2];
                System.arraycopy(data, i + 1 + 1, tmpHandle, 0, 2);
                parcelPhotoQueryData.showinghandle = TypeConvertor.byteArrayToShort(tmpHandle);
                Log.d(TAG, "showing handle:" + parcelPhotoQueryData.showinghandle);
                i += 4;

            } else if (type == 2) {
                parcelPhotoQueryData.checkavailability = 1;
                if (i + 2 > data.length) {
                    Log.e(TAG, "data length error during parsing query result");
                    return -1;
                }
                parcelPhotoQueryData.status = data[i + 1];
                // Code 2 sets checkinghandle to -1. makeQueryResult writes code 4 after code 2, so
                // when code 4 is present its handle replaces that -1.
                parcelPhotoQueryData.checkinghandle = -1;
                Log.d(TAG, "status:" + parcelPhotoQueryData.status);
                i += 2;
            } else if (type == 3) {
                parcelPhotoQueryData.queryslidertype = 1;
                if (i + 2 > data.length || data[i + 1] < 0) {
                    Log.e(TAG, "data length error during parsing query result");
                    return -1;
                }
                byte slidertypecount = data[i + 1];
                parcelPhotoQueryData.slidertypecount = slidertypecount;

                // The slider list is count entries, each a length byte followed by slider-handle
                // and name fields. Slots whose entry is missing from the data stay null.
                parcelSliderType = ParcelSliderType.CREATOR.newArray(slidertypecount);

                i = i + 2;
                int j = 0;
                int k;
                while (i < data.length && j < slidertypecount) {
                    int packLen = data[i++];
                    if (packLen < 0) {
                        Log.e(TAG, "data length error during parsing query result");
                        return -1;
                    }
                    k = 0;
                    ParcelSliderType sliderType = new ParcelSliderType();
                    while (k < packLen) {
                        if (i + k >= data.length) {
                            Log.e(TAG, "data length error during parsing query result");
                            return -1;
                        }
                        byte subpackType = data[i + k];
                        Log.d(TAG, "photo ctrl data type:" + subpackType);
                        // handle
                        if (subpackType == TYPE_SLIDERHANDLE) {
                            if (i + k + 2 > data.length) {
                                Log.e(TAG, "data length error during parsing query result");
                                return -1;
                            }
                            // A slider handle is 2 bytes, the type byte and the handle byte; the
                            // two k++ steps move past both.
                            k++;
                            sliderType.handle = data[i + k];
                            Log.d(TAG, "type handle:" + sliderType.handle);
                            k++;
                        } else if (subpackType == TYPE_NAME) {
                            if (i + k + 2 > data.length || data[i + k + 1] < 0
                                    || i + k + 2 + data[i + k + 1] > data.length) {
                                Log.e(TAG, "data length error during parsing query result");
                                return -1;
                            }
                            byte[] name = new byte[data[i + k + 1]];
                            System.arraycopy(data, i + 2 + k, name, 0, data[i + k + 1]);
                            sliderType.title = new String(name);
                            Log.d(TAG, "file title:" + sliderType.title);
                            k += 2;
                            // After k += 2, index i + k - 1 is the name's length byte. This is the
                            // same stepping that parsePush uses.
                            k += data[i + k - 1];
                        } else { // error
                            Log.e(TAG, "queyr result subcode error");
                            return -1;
                        }
                    }

                    parcelSliderType[j] = sliderType;
                    // Unlike parsePush, this advances by the declared packLen, not by the bytes
                    // the inner loop consumed.
                    i = i + packLen;
                    Log.d(TAG, "k value:" + i);
                    j++;
                }

            } else if (type == 4) {
                parcelPhotoQueryData.checkavailability = 1;
                if (i + 4 > data.length) {
                    Log.e(TAG, "data length error during parsing query result");
                    return -1;
                }
                byte subType = data[i + 1];
                if (subType != TYPE_HANDLE) {
                    Log.e(TAG, "not supported data type:" + subType);
                    return -1;
                }
                byte[] tmpHandle = new byte[2];
                System.arraycopy(data, i + 2, tmpHandle, 0, 2);
                parcelPhotoQueryData.checkinghandle = TypeConvertor.byteArrayToShort(tmpHandle);
                Log.d(TAG, "check availability handle:" + parcelPhotoQueryData.checkinghandle);

                i += 4;
            } else { // error
                Log.e(TAG, "subcode error");
                return -1;
            }
        }
        Log.d(TAG, "parse query result success.");
        return 0;
    }

    /**
     * Writes into a fixed 1490-byte local buffer, in the order 1, 2, 4, 3, and copies only the
     * used part into this.data. Returns -1 without touching data when no flag is set.
     */
    public int makeQueryResult() {
        byte[] data = new byte[1490];
        int count = 0;
        if (1 == parcelPhotoQueryData.queryshow) {
            data[count++] = 1;
            byte[] handle = makeTypeShort(TYPE_HANDLE, parcelPhotoQueryData.showinghandle);
            System.arraycopy(handle, 0, data, count, handle.length);
            count += handle.length;
            Log.d(TAG, "add showing handle:" + parcelPhotoQueryData.showinghandle + " datalen:"
                    + count);
        }

        if (1 == parcelPhotoQueryData.checkavailability) {
            data[count++] = 2;
            data[count++] = parcelPhotoQueryData.status;
            Log.d(TAG, "add check availability:" + parcelPhotoQueryData.status + " datalen:"
                    + count);
        }

        Log.e(TAG, "add checked handle in query result: " + mRemoteVersion);
        // Code 4 is written only when the remote version stored by the constructor exceeds
        // 16777216 (0x01000000). For lower versions the result carries status alone.
        if (mRemoteVersion > 16777216) {
            if (1 == parcelPhotoQueryData.checkavailability) {
                data[count++] = 4;
                byte[] handle = makeTypeShort(TYPE_HANDLE, parcelPhotoQueryData.checkinghandle);
                System.arraycopy(handle, 0, data, count, handle.length);
                count += handle.length;
                Log.d(TAG, "add check availability handle:" + parcelPhotoQueryData.checkinghandle
                        + " datalen:" + count);
            }
        }

        if (1 == parcelPhotoQueryData.queryslidertype) {
            byte slidertypecount = (byte) parcelSliderType.length;
            Log.d(TAG, "query result make, parcelSliderType length:" + slidertypecount);
            data[count++] = 3;
            data[count++] = slidertypecount;

            // Each entry is [packLen, 12, handle byte], plus [11, titlelen, title bytes] when a
            // title exists. Title "abc" gives packLen 2 + 5 = 7, and packLen + 1 = 8 bytes are
            // copied.
            for (byte i = 0; i < slidertypecount; i++) {
                Log.d(TAG, "query result make, parcelSliderType :" + i + "; Title: "
                        + parcelSliderType[i].title);

                byte[] tmppack = new byte[1];
                byte[] slidertype = new byte[2];
                // sliderhandle
                slidertype[0] = TYPE_SLIDERHANDLE;
                slidertype[1] = parcelSliderType[i].handle;
                if (null != parcelSliderType[i].title) {
                    byte titlelen = (byte) parcelSliderType[i].title.getBytes().length;
                    byte[] byteTitle = new byte[titlelen + 2];
                    byteTitle[0] = TYPE_NAME;
                    byteTitle[1] = titlelen;
                    System.arraycopy(parcelSliderType[i].title.getBytes(), 0, byteTitle, 2, titlelen);

                    tmppack[0] = (byte) (2 + byteTitle.length);
                    System.arraycopy(ByteOp.concat(tmppack, slidertype, byteTitle), 0, data, count,
                            (int) tmppack[0] + 1);
                } else {
                    tmppack[0] = (byte) slidertype.length;
                    System.arraycopy(ByteOp.concat(tmppack, slidertype), 0, data, count,
                            (int) tmppack[0] + 1);
                }
                count += tmppack[0] + 1;
            }
        }

        if (count == 0) {
            Log.e(TAG, "no query result.");
            return -1;
        }
        this.data = new byte[count];
        System.arraycopy(data, 0, this.data, 0, count);
        Log.d(TAG, "make photo query result success. datalen:" + count);
        return 0;
    }

    public ParcelPhotoQueryData getParcelPhotoQueryData() {
        return this.parcelPhotoQueryData;
    }

    public ParcelSliderType[] getParcelSliderType() {
        return parcelSliderType;
    }

    public int[] getPullList() {
        return this.pullList;
    }

    /**
     * Fixed 20-byte layout: version at 0, photo id at 2, the six view values as shorts at 4 to 15,
     * and the float scale at 16. Values are narrowed to a short, so 70000 becomes 4464.
     */
    public int makeViewSync() {
        byte[] temp = new byte[20];

        byte[] cmdVersion = TypeConvertor.shortToByteArray(mVersion);
        System.arraycopy(cmdVersion, 0, temp, 0, cmdVersion.length);

        byte[] photoID = TypeConvertor.shortToByteArray(mPhotoID);
        System.arraycopy(photoID, 0, temp, 2, photoID.length);

        byte[] left = TypeConvertor.shortToByteArray((short) mViewParams[0]);
        System.arraycopy(left, 0, temp, 4, left.length);

        byte[] top = TypeConvertor.shortToByteArray((short) mViewParams[1]);
        System.arraycopy(top, 0, temp, 6, top.length);

        byte[] right = TypeConvertor.shortToByteArray((short) mViewParams[2]);
        System.arraycopy(right, 0, temp, 8, right.length);

        byte[] bottom = TypeConvertor.shortToByteArray((short) mViewParams[3]);
        System.arraycopy(bottom, 0, temp, 10, bottom.length);

        byte[] deltaX = TypeConvertor.shortToByteArray((short) mViewParams[4]);
        System.arraycopy(deltaX, 0, temp, 12, deltaX.length);

        byte[] deltaY = TypeConvertor.shortToByteArray((short) mViewParams[5]);
        System.arraycopy(deltaY, 0, temp, 14, deltaY.length);

        byte[] scale = TypeConvertor.floatToByteArray(mViewScale);
        System.arraycopy(scale, 0, temp, 16, scale.length);

        data = temp;

        Log.d(TAG, "make view sync success");

        return 0;
    }

    /**
     * The same 20 bytes as makeViewSync, plus mDelta as an int at bytes 20 to 23, for 24 bytes in
     * total.
     */
    public int makeViewSyncWithTime() {
        byte[] temp = new byte[24];

        byte[] cmdVersion = TypeConvertor.shortToByteArray(mVersion);
        System.arraycopy(cmdVersion, 0, temp, 0, cmdVersion.length);

        byte[] photoID = TypeConvertor.shortToByteArray(mPhotoID);
        System.arraycopy(photoID, 0, temp, 2, photoID.length);

        byte[] left = TypeConvertor.shortToByteArray((short) mViewParams[0]);
        System.arraycopy(left, 0, temp, 4, left.length);

        byte[] top = TypeConvertor.shortToByteArray((short) mViewParams[1]);
        System.arraycopy(top, 0, temp, 6, top.length);

        byte[] right = TypeConvertor.shortToByteArray((short) mViewParams[2]);
        System.arraycopy(right, 0, temp, 8, right.length);

        byte[] bottom = TypeConvertor.shortToByteArray((short) mViewParams[3]);
        System.arraycopy(bottom, 0, temp, 10, bottom.length);

        byte[] deltaX = TypeConvertor.shortToByteArray((short) mViewParams[4]);
        System.arraycopy(deltaX, 0, temp, 12, deltaX.length);

        byte[] deltaY = TypeConvertor.shortToByteArray((short) mViewParams[5]);
        System.arraycopy(deltaY, 0, temp, 14, deltaY.length);

        byte[] scale = TypeConvertor.floatToByteArray(mViewScale);
        System.arraycopy(scale, 0, temp, 16, scale.length);

        byte[] delta = TypeConvertor.intToByteArray(mDelta);
        System.arraycopy(delta, 0, temp, 20, delta.length);

        data = temp;

        Log.d(TAG, "make view sync with time success");

        return 0;
    }

    /**
     * Needs at least 20 bytes. The version in the first two bytes decides whether the delta
     * follows. The shared temporary buffers are overwritten for each field.
     */
    public int parseViewSync(byte[] viewsync) {
        if (20 > viewsync.length) {
            return -1;
        }

        mViewParams = new int[6];
        byte[] temp2 = new byte[2];
        byte[] temp4 = new byte[4];

        System.arraycopy(viewsync, 0, temp2, 0, temp2.length);
        mVersion = TypeConvertor.byteArrayToShort(temp2);

        System.arraycopy(viewsync, 2, temp2, 0, temp2.length);
        mPhotoID = TypeConvertor.byteArrayToShort(temp2);

        System.arraycopy(viewsync, 4, temp2, 0, temp2.length);
        mViewParams[0] = TypeConvertor.byteArrayToShort(temp2);

        System.arraycopy(viewsync, 6, temp2, 0, temp2.length);
        mViewParams[1] = TypeConvertor.byteArrayToShort(temp2);

        System.arraycopy(viewsync, 8, temp2, 0, temp2.length);
        mViewParams[2] = TypeConvertor.byteArrayToShort(temp2);

        System.arraycopy(viewsync, 10, temp2, 0, temp2.length);
        mViewParams[3] = TypeConvertor.byteArrayToShort(temp2);

        System.arraycopy(viewsync, 12, temp2, 0, temp2.length);
        mViewParams[4] = TypeConvertor.byteArrayToShort(temp2);

        System.arraycopy(viewsync, 14, temp2, 0, temp2.length);
        mViewParams[5] = TypeConvertor.byteArrayToShort(temp2);

        System.arraycopy(viewsync, 16, temp4, 0, temp4.length);
        mViewScale = TypeConvertor.byteArrayToFloat(temp4);

        // mVersion is a signed short, so a version with its top bit set reads as negative and
        // skips the delta. When version is 0x0101 or higher and the array is under 24 bytes, the
        // method returns -1 after the earlier fields are already filled.
        if (mVersion >= 0x0101) {
            if (24 > viewsync.length) {
                return -1;
            }
            System.arraycopy(viewsync, 20, temp4, 0, temp4.length);
            mDelta = TypeConvertor.byteArrayToInt(temp4);
        }
        return 0;
    }

    /**
     * 8-byte layout: photo id in bytes 0 and 1, the relative flag in bit 7 of byte 2, byte 3 left
     * 0, and the float angle in bytes 4 to 7.
     */
    public int makeRotate() {
        byte[] temp = new byte[8];

        byte[] photoID = TypeConvertor.shortToByteArray(mPhotoID);
        System.arraycopy(photoID, 0, temp, 0, photoID.length);

        byte tmp = 0;
        // The compound |= narrows 1 << 7 into a byte, which gives the bit pattern 0x80.
        tmp |= mIsRelativeRotate ? (1 << 7) : 0;
        temp[2] |= tmp;

        byte[] degree = TypeConvertor.floatToByteArray(mRotateDegree);
        System.arraycopy(degree, 0, temp, 4, degree.length);

        data = temp;

        Log.d(TAG, "make rotat success");

        return 0;
    }

    /**
     * Needs at least 8 bytes. Only bit 7 of byte 2 is read, and byte 3 is ignored.
     */
    public int parseRotate(byte[] rotate) {
        if (8 > rotate.length) {
            return -1;
        }

        byte[] temp2 = new byte[2];
        byte[] temp4 = new byte[4];

        System.arraycopy(rotate, 0, temp2, 0, temp2.length);
        mPhotoID = TypeConvertor.byteArrayToShort(temp2);

        mIsRelativeRotate = (rotate[2] & 0x80) != 0;

        System.arraycopy(rotate, 4, temp4, 0, temp4.length);
        mRotateDegree = TypeConvertor.byteArrayToFloat(temp4);

        return 0;
    }

    public short getPhotoID() {
        return mPhotoID;
    }

    /**
     * Returns the stored array itself, the one the caller passed in or the one parseViewSync
     * built.
     */
    public int[] getViewParams() {
        return mViewParams;
    }

    public float getViewScale() {
        return mViewScale;
    }

    public boolean isRelativeRotate() {
        return mIsRelativeRotate;
    }

    public float getRotateDegree() {
        return mRotateDegree;
    }

    /**
     * Builds a 3-byte field, the code followed by the two bytes TypeConvertor gives for the short.
     * The parse methods decode it with the matching TypeConvertor call.
     */
    public static byte[] makeTypeShort(byte code, short value) {
        byte[] tmpBytes = TypeConvertor.shortToByteArray(value);
        byte[] codeBytes = new byte[3];
        codeBytes[0] = code;
        System.arraycopy(tmpBytes, 0, codeBytes, 1, 2);
        return codeBytes;
    }

    /**
     * Builds a 5-byte field, the code followed by the four bytes of the int.
     */
    public static byte[] makeTypeInt(byte code, int value) {
        byte[] tmpBytes = TypeConvertor.intToByteArray(value);
        byte[] codeBytes = new byte[5];
        codeBytes[0] = code;
        System.arraycopy(tmpBytes, 0, codeBytes, 1, 4);
        return codeBytes;
    }

    public static byte getTypeFromTypeInt(byte[] typeInt) {
        return typeInt[0];
    }

    /**
     * Assumes a makeTypeInt layout of at least 5 bytes and decodes bytes 1 to 4.
     */
    public static int getValueFromTypeInt(byte[] typeInt) {
        byte[] tmpBytes = new byte[4];
        System.arraycopy(typeInt, 1, tmpBytes, 0, 4);
        return TypeConvertor.byteArrayToInt(tmpBytes);
    }

    /**
     * A null string encodes as length 0. The length field is value.length narrowed to a short, and
     * parseRequest and parseClose reject a negative length, so they accept up to 32767 bytes.
     */
    public static byte[] makeTypeString(byte type, String stringValue) {
        byte[] value = null;
        if (stringValue != null) {
            value = stringValue.getBytes();
        } else {
            value = new byte[0];
        }
        byte[] length = TypeConvertor.shortToByteArray((short) value.length);
        byte[] result = new byte[3 + value.length];
        result[0] = type;
        System.arraycopy(length, 0, result, 1, 2);
        System.arraycopy(value, 0, result, 3, value.length);
        return result;
    }

    public static byte getTypeFromTypeString(byte[] typeString) {
        return typeString[0];
    }

    public static short getLengthFromTypeString(byte[] typeString) {
        byte[] length = new byte[2];
        System.arraycopy(typeString, 1, length, 0, 2);
        return TypeConvertor.byteArrayToShort(length);
    }

    /**
     * Takes every byte after the 3-byte header and does not consult the length field.
     */
    public static String getStringFromTypeString(byte[] typeString) {
        byte[] stringValue = new byte[typeString.length - 3];
        System.arraycopy(typeString, 3, stringValue, 0, stringValue.length);
        return new String(stringValue);
    }

    /**
     * -1 unless parseClean decoded a 4-byte non-all clean payload.
     */
    public short getCleanHandle() {
        return this.cleanHandle;
    }

    public boolean getCleanAll() {
        return this.cleanAll;
    }

    public int getDelta() {
        return this.mDelta;
    }

    /**
     * The short version widened to an int, for example 257 for a view sync with delta.
     */
    public int getCommandVersion() {
        return this.mVersion;
    }
}
