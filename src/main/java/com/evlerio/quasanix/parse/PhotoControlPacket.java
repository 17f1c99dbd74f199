/*
 * Parses and builds photo control frames. parse reads the header at offset 3 and checks the
 * declared payload length against the buffer. It then dispatches on the code to a PhotoControlData
 * parser and leaves the results in photoCtrlHeader, photoCtrlData and, for newer view sync frames,
 * a list of records; it returns the code, or -1. Each make method puts a PhotoControlData payload
 * behind a photo control header and a Quasanix header of type 9, and stores the frame in the
 * inherited data field. Each call overwrites the header and data fields, so read the getters after
 * the call that fills them.
 */
package com.evlerio.quasanix.parse;

import com.xiaomi.dist.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Packet layout: a 3-byte Quasanix header, then a 7-byte PhotoControlHeader, then the payload from
 * offset 10.
 */
public class PhotoControlPacket extends Packet {

    private String TAG = "PhotoCtrlPkt";

    private PhotoControlHeader photoCtrlHeader = null;
    private PhotoControlData photoCtrlData = null;
    /**
     * Only parse of a view sync frame with command version 257 or more adds to this list, and
     * nothing here clears it. Records from earlier parse calls on the same instance stay in it.
     */
    private List<PhotoControlData> mViewSyncControlData = new ArrayList<PhotoControlData>();

    /**
     * Returns the frame's code on success and -1 on a short buffer, a bad length, an unknown code
     * or a failed data parser. Request and close frames ignore their parser's result. Build handle
     * map and the new show frames only construct PhotoControlData from the payload and cannot fail
     * here.
     */
    public int parse(byte[] recv) {
        int ret = -1;
        short tmpLength = 0;

        // 7-byte photo control header
        byte[] buf = new byte[7];

        // The minimum is 10 bytes: the 3-byte Quasanix header plus the 7-byte photo control header.
        if (recv.length < 10) {
            // Anything under 10 bytes cannot hold both headers.
            Log.e(TAG, "packet parse length exception: " + recv.length);
            return -1;
        }

        // skip the 3-byte quasanix header
        System.arraycopy(recv, 3, buf, 0, buf.length);

        // Always gets exactly 7 bytes, so the header fields are decoded, never left at their
        // defaults.
        photoCtrlHeader = new PhotoControlHeader(buf);
        Log.d(TAG, "photo control header parsed");

        tmpLength = photoCtrlHeader.getLength();
        Log.d(TAG, "data length:" + tmpLength);

        // The payload must fit after the 10 header bytes: a 30-byte buffer accepts a length of 20
        // (20 + 10 = 30) but rejects 21. Bytes beyond 10 + length are ignored. A negative length
        // comes from a high length byte of 0x80 or more.
        if (tmpLength < 0 || tmpLength + 3 + 7 > recv.length) {
            Log.d(TAG, "photo data length is not correct");
            return -1;
        }
        byte[] data = null;

        byte code = photoCtrlHeader.getCode();
        switch (code) {
            // A zero-length request is accepted and leaves photoCtrlData empty. A nonempty one is
            // parsed, but its result is not checked.
            case 1: // request
                Log.d(TAG, "to parse request, len: " + tmpLength);
                photoCtrlData = new PhotoControlData();
                if (tmpLength != 0) {
                    data = new byte[tmpLength];
                    System.arraycopy(recv, 10, data, 0, data.length);
                    photoCtrlData.parseRequest(data);
                }
                ret = 1;
                break;

            case 6: // response
                Log.d(TAG, "to parse response");
                // A zero length still yields an empty array, which is handed to the parser.
                data = new byte[tmpLength];
                System.arraycopy(recv, 10, data, 0, data.length);
                photoCtrlData = new PhotoControlData();
                ret = photoCtrlData.parseResp(data);
                if (ret < 0) {
                    Log.d(TAG, "parse response data failed.");
                    return -1;
                } else {
                    return 6;
                }

            case 2: // offer
                Log.d(TAG, "to parse offer");
                data = new byte[tmpLength];
                System.arraycopy(recv, 10, data, 0, data.length);
                photoCtrlData = new PhotoControlData();
                ret = photoCtrlData.parseOffer(data);
                if (ret < 0) {
                    Log.d(TAG, "parse photo offer data failed.");
                    return -1;
                } else {
                    ret = 2;
                }
                break;

            case 4: // show
                Log.d(TAG, "to parse show");
                data = new byte[tmpLength];
                System.arraycopy(recv, 10, data, 0, data.length);

                photoCtrlData = new PhotoControlData();
                ret = photoCtrlData.parseShow(data);
                if (ret < 0) {
                    Log.d(TAG, "parse photo show data failed.");
                    return -1;
                } else {
                    return 4;
                }

            case 14: // show with new way
                Log.d(TAG, "to show with new way");
                data = new byte[tmpLength];
                System.arraycopy(recv, 10, data, 0, data.length);

                // The payload goes straight to the PhotoControlData constructor, and 14 is
                // returned without any further check.
                photoCtrlData = new PhotoControlData(data);
                return 14;

            case 3: // push
                Log.d(TAG, "to parse push list");
                data = new byte[tmpLength];
                System.arraycopy(recv, 10, data, 0, data.length);
                photoCtrlData = new PhotoControlData();
                ret = photoCtrlData.parsePush(data);
                if (ret < 0) {
                    Log.d(TAG, "parse photo show data failed.");
                    return -1;
                } else {
                    return 3;
                }

            case 5: // clean
                Log.d(TAG, "to parse clean list");
                data = new byte[tmpLength];
                System.arraycopy(recv, 10, data, 0, data.length);
                photoCtrlData = new PhotoControlData();
                ret = photoCtrlData.parseClean(data);
                if (ret < 0) {
                    Log.d(TAG, "parse clean data failed.");
                    return -1;
                } else {
                    return 5;
                }

            case 10: // pull
                Log.d(TAG, "to parse photo pull");
                data = new byte[tmpLength];
                System.arraycopy(recv, 10, data, 0, data.length);
                photoCtrlData = new PhotoControlData();
                ret = photoCtrlData.parsePull(data);
                if (ret < 0) {
                    Log.e(TAG, "parse query result data control data failed.");
                    return -1;
                } else {
                    ret = 10;
                }
                break;

            case 7: // query
                Log.d(TAG, "to parse query");
                data = new byte[tmpLength];
                System.arraycopy(recv, 10, data, 0, data.length);
                photoCtrlData = new PhotoControlData();
                ret = photoCtrlData.parseQuery(data);
                if (ret < 0) {
                    Log.d(TAG, "parse query data control data failed.");
                    return -1;
                } else {
                    ret = 7;
                }
                break;

            case 8: // query result
                Log.d(TAG, "to parse query result");
                data = new byte[tmpLength];
                System.arraycopy(recv, 10, data, 0, data.length);
                photoCtrlData = new PhotoControlData();
                ret = photoCtrlData.parseQueryResult(data);
                if (ret < 0) {
                    Log.e(TAG, "parse query result data control data failed.");
                    return -1;
                } else {
                    ret = 8;
                }
                break;

            // Like a request, close accepts an empty payload and ignores parseClose's result.
            case 9: // close
                Log.d(TAG, "to parse close");
                photoCtrlData = new PhotoControlData();
                if (tmpLength != 0) {
                    data = new byte[tmpLength];
                    System.arraycopy(recv, 10, data, 0, data.length);
                    photoCtrlData.parseClose(data);
                }
                ret = 9;
                break;

            case 11: // view sync
                Log.d(TAG, "to parse photo view sync data");
                // The whole payload is parsed once first, which also sets the command version that
                // decides the record handling below.
                data = new byte[tmpLength];
                System.arraycopy(recv, 10, data, 0, data.length);
                photoCtrlData = new PhotoControlData();
                ret = photoCtrlData.parseViewSync(data);
                if (ret < 0) {
                    Log.e(TAG, "parse photo view reset control data failed.");
                    return -1;
                } else {
                    ret = 11;
                }
                Log.d(TAG, "photoCtrlData.getCommandVersion()" + photoCtrlData.getCommandVersion());

                // newer command versions carry a list of 24-byte view sync records
                if (photoCtrlData.getCommandVersion() >= 257) {
                    // Newer versions split the payload into 24-byte records. A 48-byte payload
                    // gives 2 records, while 50 bytes sets -1 and keeps photoCtrlData from the
                    // whole-payload parse.
                    if (tmpLength % 24 != 0) {
                        ret = -1;
                        break;
                    }

                    int count = tmpLength / 24;
                    Log.d(TAG, "count = " + count);
                    // Record i starts at offset 10 + 24 * i, so record 1 starts at 34. A
                    // zero-length payload runs no iterations and still returns 11.
                    for (int i = 0; i < count; i++) {
                        data = new byte[24];
                        System.arraycopy(recv, 10 + 24 * i, data, 0, data.length);
                        // photoCtrlData ends up as the last record. If a record fails, -1 is
                        // returned and earlier records stay in the list.
                        photoCtrlData = new PhotoControlData();
                        ret = photoCtrlData.parseViewSync(data);
                        if (ret < 0) {
                            Log.e(TAG, "parse photo view reset control data failed.");
                            return -1;
                        } else {
                            mViewSyncControlData.add(photoCtrlData);
                        }
                    }
                    ret = 11;
                }
                break;

            case 12: // rotate
                Log.d(TAG, "to parse photo rotate data");
                data = new byte[tmpLength];
                System.arraycopy(recv, 10, data, 0, data.length);
                photoCtrlData = new PhotoControlData();
                ret = photoCtrlData.parseRotate(data);
                if (ret < 0) {
                    Log.e(TAG, "parse photo rotate data failed.");
                    return -1;
                } else {
                    ret = 12;
                }
                break;
            case 13: // build handle map
                Log.d(TAG, "to build handle map");
                data = new byte[tmpLength];
                System.arraycopy(recv, 10, data, 0, data.length);
                // As with code 14, the payload goes straight to the constructor and 13 is returned
                // unchecked.
                photoCtrlData = new PhotoControlData(data);
                return 13;
            // Codes outside 1 to 14 return -1. The header and its id stay readable through
            // getPhotoCtrlHdr.
            default:
                ret = -1;
                Log.d(TAG, "invalid code, code = " + code);
                break;
        }

        return ret;
    }

    /**
     * Null before the first parse that reaches a data parser. make methods never set it.
     */
    public PhotoControlData getPhotoCtrlData() {
        return photoCtrlData;
    }

    public List<PhotoControlData> getViewSyncCtrlData() {
        return mViewSyncControlData;
    }

    public PhotoControlHeader getPhotoCtrlHdr() {
        return photoCtrlHeader;
    }

    /**
     * Each make wrapper returns makePhotoCtrlPacket's 0 or -1 and logs success either way.
     */
    public int makeReq(PhotoControlData data) {
        int ret = makePhotoCtrlPacket(data, (byte) 1);
        Log.d(TAG, "make request packet success");
        return ret;
    }

    public int makeOffer(PhotoControlData data) {
        int ret = makePhotoCtrlPacket(data, (byte) 2);
        Log.d(TAG, "make offer packet success");
        return ret;
    }

    public int makePush(PhotoControlData data) {
        int ret = makePhotoCtrlPacket(data, (byte) 3);
        Log.d(TAG, "make push list packet success");
        return ret;
    }

    public int makeShow(PhotoControlData data) {
        int ret = makePhotoCtrlPacket(data, (byte) 4);
        Log.d(TAG, "make show packet success");
        return ret;
    }

    public int makeClean(PhotoControlData data) {
        int ret = makePhotoCtrlPacket(data, (byte) 5);
        Log.d(TAG, "make clean list packet success");
        return ret;
    }

    /**
     * Carries the caller's id instead of a new one and leaves PhotoControlIDList unchanged.
     */
    public int makeResp(int id, PhotoControlData data) {
        int ret = makePhotoCtrlResPacket(id, data, (byte) 6);
        Log.d(TAG, "make response packet success");
        return ret;
    }

    public int makePull(PhotoControlData data) {
        int ret = makePhotoCtrlPacket(data, (byte) 10);
        Log.d(TAG, "make query packet success");
        return ret;
    }

    public int makeQuery(PhotoControlData data) {
        int ret = makePhotoCtrlPacket(data, (byte) 7);
        Log.d(TAG, "make query packet success");
        return ret;
    }

    public int makeQueryResult(PhotoControlData data) {
        int ret = makePhotoCtrlPacket(data, (byte) 8);
        Log.d(TAG, "make query result packet success");
        return ret;
    }

    public int makeClose(PhotoControlData data) {
        int ret = makePhotoCtrlPacket(data, (byte) 9);
        Log.d(TAG, "make close packet success");
        return ret;
    }

    public int makeViewSync(PhotoControlData data) {
        int ret = makePhotoCtrlPacket(data, (byte) 11);
        Log.d(TAG, "make photo view reset packet success");
        return ret;
    }

    public int makeRotate(PhotoControlData data) {
        int ret = makePhotoCtrlPacket(data, (byte) 12);
        Log.d(TAG, "make rotate packet success");
        return ret;
    }

    public int makeBuildHandleMap(PhotoControlData data) {
        int ret =makePhotoCtrlPacket(data, (byte) 13);
        Log.d(TAG, "make Build Handle Map success");
        return ret;
    }

    public int makeShowNew(PhotoControlData data) {
        int ret =makePhotoCtrlPacket(data, (byte) 14);
        Log.d(TAG, "make show with new way success");
        return ret;
    }

    /**
     * A null data argument builds a header-only frame with length 0. A PhotoControlData whose
     * getData returns null fails with -1 before any header is made. Otherwise the call draws a new
     * id, records it for type, and stores the frame in this.data.
     */
    private int makePhotoCtrlPacket(PhotoControlData data, byte type) {
        byte[] databuf = null;
        short datalen = 0;

        if (data != null) {
            databuf = data.getData();
            if (databuf == null) {
                Log.e(TAG, "data is null");
                return -1;
            }

            // Cast to short: a payload over 32767 bytes gets a negative length, so 40000 becomes
            // -25536.
            datalen = (short) databuf.length;
        }

        // Replaces any header left by an earlier parse or make.
        photoCtrlHeader = new PhotoControlHeader(type, datalen);
        byte[] header = photoCtrlHeader.getData();
        if (header == null) {
            Log.e(TAG, "photo control header is null");
            return -1;
        }
        // The Quasanix length counts the 7-byte header plus the payload: 20 payload bytes give 27,
        // sent as 0x00 and 0x1B.
        short totallen = (short) (header.length + datalen);

        // quasanix packet type 9: photo control
        QuasanixHeader akHeader = new QuasanixHeader((byte) 9, totallen);
        // QuasanixHeader's type and length constructor always fills its data, so this check only
        // guards against a null result.
        byte[] dataHead = akHeader.getData();
        if (dataHead == null) {
            Log.e(TAG, "quasanix header is null");
            return -1;
        }


        // A null payload and an empty buffer both take the two-array branch. The frame is 3 + 7 +
        // datalen bytes, so 20 payload bytes give 30.
        if(datalen == 0) {
            this.data = ByteOp.concat(dataHead, header);
        } else {
            this.data = ByteOp.concat(dataHead, header, databuf);
        }

        Log.d(TAG, "make photo control packet success");

        return 0;
    }

    /**
     * Same steps as makePhotoCtrlPacket, except that the header reuses id and nothing is recorded
     * in PhotoControlIDList.
     */
    private int makePhotoCtrlResPacket(int id, PhotoControlData data, byte type) {
        byte[] databuf = null;
        short datalen = 0;

        if (data != null) {
            databuf = data.getData();
            if (databuf == null) {
                Log.e(TAG, "data is null");
                return -1;
            }

            datalen = (short) databuf.length;
        }

        photoCtrlHeader = new PhotoControlHeader(id, type, datalen);
        byte[] header = photoCtrlHeader.getData();
        if (header == null) {
            Log.e(TAG, "photo control header is null");
            return -1;
        }
        // Same length rule as above: 7 header bytes plus the payload.
        short totallen = (short) (header.length + datalen);

        // quasanix packet type 9: photo control
        QuasanixHeader akHeader = new QuasanixHeader((byte) 9, totallen);
        byte[] dataHead = akHeader.getData();
        if (dataHead == null) {
            Log.e(TAG, "quasanix header is null");
            return -1;
        }


        if(datalen == 0) {
            this.data = ByteOp.concat(dataHead, header);
        } else {
            this.data = ByteOp.concat(dataHead, header, databuf);
        }

        Log.d(TAG, "make photo control packet success");

        return 0;
    }

}
