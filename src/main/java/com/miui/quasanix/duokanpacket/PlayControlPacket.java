/*
 * Encodes and decodes play-control messages. parse skips three leading bytes and reads a 7-byte
 * control header. It uses the header's code to choose a PlayControlData decoder for the body at
 * offset 10, and returns that code, or -1 on any failure. Each make method fixes a code and passes
 * an optional PlayControlData to one of two builders. A builder creates a new PlayControlHeader,
 * puts a type-3 QuasanixHeader in front of header plus payload, stores the bytes in the inherited
 * data field and returns 0 or -1. Parsing and building both overwrite mPlayCtrlHeader, and only
 * parses of codes with a body set mPlayCtrlData, so the getters show whichever call ran last.
 */
package com.miui.quasanix.duokanpacket;

import com.xiaomi.dist.utils.Log;
import com.evlerio.quasanix.parse.Packet;
import com.evlerio.quasanix.parse.ByteOp;
import com.evlerio.quasanix.parse.QuasanixHeader;

public class PlayControlPacket extends Packet {
    private String TAG = "PlayCtrlPkt";

    /**
     * Header of the last packet parsed or built; null until either has run.
     */
    private PlayControlHeader mPlayCtrlHeader = null;
    /**
     * Decoded body from the last parse whose code carries data; the builders never touch it.
     */
    private PlayControlData mPlayCtrlData = null;

    /**
     * Expects buf laid out as 3 leading bytes, the 7-byte control header, then the body from
     * offset 10. On success it returns the header code itself (1 to 10 or 12 to 16), otherwise -1.
     */
    public int parse(byte[] buf){
        byte[] playCtrlHdrArray = new byte[7];
        try {
            // A buf shorter than 10 bytes makes this copy throw, and that becomes -1 before any
            // field is set.
            System.arraycopy(buf,3, playCtrlHdrArray,0,7);
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            return -1;
        }

        // The header is decoded first because its code picks the branch below and its length sizes
        // the body copies.
        mPlayCtrlHeader = new PlayControlHeader(playCtrlHdrArray);
        Log.v(TAG, "play control header parsed");

        short length = mPlayCtrlHeader.getLength();
        // The body must fit after offset 10: with buf.length 20, a header length of 10 passes (10
        // + 10 = 20) and 11 fails. Negative lengths are rejected as well, so the array allocations
        // below never get a negative size.
        if (length < 0 || length + 3 + 7 > buf.length) {
            Log.d(TAG, "paly data length is not correct");
            return -1;
        }
        switch (mPlayCtrlHeader.getCode()) {
            case 1:
                Log.d(TAG, "to parse play");
                // Codes 1 and 16 share parsePlay and differ only in its flag, which is false here.
                byte[] playArray = new byte[length];
                System.arraycopy(buf, 10, playArray,0,length);
                mPlayCtrlData = new PlayControlData();
                if (mPlayCtrlData.parsePlay(playArray, false) < 0) {
                    Log.d(TAG, "parse play data control data failed.");
                    return -1;
                }

                // Each branch returns its own code, so callers switch on the result instead of
                // re-reading the header.
                return 1;

            case 2:
                Log.d(TAG, "to parse stop");
                // Stop, pause and resume carry no body. mPlayCtrlData is not replaced and keeps
                // whatever an earlier call left there.
                return 2;

            case 3:
                Log.d(TAG, "to parse pause");
                return 3;

            case 4:
                Log.d(TAG, "to parse resume");
                return 4;

            case 5:
                Log.d(TAG, "to parse seek");
                // Seek always reads a fixed 5 bytes at offset 10, whatever the header length says,
                // so it checks only the buffer size: 15 bytes is the minimum.
                if (buf.length < 10 + 5) {
                    Log.d(TAG, "seek data length is not correct");
                    return -1;
                }
                byte[] seekArray = new byte[5];
                System.arraycopy(buf, 10, seekArray,0,5);
                mPlayCtrlData = new PlayControlData();
                if (mPlayCtrlData.parseSeek(seekArray) < 0) {
                    Log.d(TAG, "parse seek data control data failed.");
                    return -1;
                }
                return 5;

            case 6:
                Log.d(TAG, "to parse response");
                // Response, query, query result, reverse, reverse ack and inform each copy exactly
                // length bytes from offset 10. The length check above already keeps that copy
                // inside buf.
                byte[] respArray = new byte[length];
                System.arraycopy(buf, 10, respArray,0,length);
                mPlayCtrlData = new PlayControlData();
                if (mPlayCtrlData.parseResp(respArray) < 0) {
                    Log.d(TAG, "parse response data control data failed.");
                    return -1;
                }
                return 6;

            case 7:
                Log.v(TAG, "to parse query");
                byte[] queryArray = new byte[length];
                System.arraycopy(buf, 10, queryArray,0,length);
                mPlayCtrlData = new PlayControlData();
                if (mPlayCtrlData.parseQuery(queryArray) < 0) {
                    Log.d(TAG, "parse query data control data failed.");
                    return -1;
                }
                return 7;

            case 8:
                Log.v(TAG, "to parse query result");
                byte[] queryResultArray = new byte[length];
                System.arraycopy(buf, 10, queryResultArray,0,length);
                mPlayCtrlData = new PlayControlData();
                if (mPlayCtrlData.parseQueryResult(queryResultArray) < 0) {
                    Log.e(TAG, "parse query result data control data failed.");
                    return -1;
                }
                return 8;

            case 9:
                Log.d(TAG, "to parse reverse request");
                byte[] reverseArray = new byte[length];
                System.arraycopy(buf, 10, reverseArray,0,length);
                mPlayCtrlData = new PlayControlData();
                if (mPlayCtrlData.parseReverse(reverseArray) < 0) {
                    Log.e(TAG, "parse reverse data control data failed.");
                    return -1;
                }
                return 9;

            case 10:
                Log.d(TAG, "to parse reverse request ack");
                byte[] reverseAckArray = new byte[length];
                System.arraycopy(buf, 10, reverseAckArray,0,length);
                mPlayCtrlData = new PlayControlData();
                if (mPlayCtrlData.parseReverseAck(reverseAckArray) < 0) {
                    Log.e(TAG, "parse reverse ack data control data failed.");
                    return -1;
                }
                return 10;

            case 12:
                Log.d(TAG, "to parse set resolution");
                // Resolution, source and volume each use only the single byte at offset 10. Any
                // buf of 11 or more bytes is enough, whatever the header length.
                if (buf.length <= 10) {
                    Log.d(TAG, "resolution data length is not correct");
                    return -1;
                }
                byte[] resolutionPart = new byte[1];
                resolutionPart[0] = buf[10];
                mPlayCtrlData = new PlayControlData();
                if (mPlayCtrlData.parseResolution(resolutionPart) < 0) {
                    Log.d(TAG, "parse set resolution control data failed.");
                    return -1;
                }

                return 12;

            case 13:
                Log.d(TAG, "to parse set source");
                if (buf.length <= 10) {
                    Log.d(TAG, "source data length is not correct");
                    return -1;
                }
                byte[] sourcePart = new byte[1];
                sourcePart[0] = buf[10];
                mPlayCtrlData = new PlayControlData();
                if (mPlayCtrlData.parsePreferSource(sourcePart) < 0) {
                    Log.d(TAG, "parse set source control data failed.");
                    return -1;
                }

                return 13;

            case 14:
                Log.d(TAG, "to parse set volume");
                if (buf.length <= 10) {
                    Log.d(TAG, "volume data length is not correct");
                    return -1;
                }
                byte[] volumePart = new byte[1];
                volumePart[0] = buf[10];
                mPlayCtrlData = new PlayControlData();
                if (mPlayCtrlData.parseVolume(volumePart) < 0) {
                    Log.d(TAG, "parse set volume control data failed.");
                    return -1;
                }
                return 14;

            case 15:
                Log.d(TAG, "to parse inform");
                byte[] informArray = new byte[length];
                System.arraycopy(buf, 10, informArray, 0, length);
                mPlayCtrlData = new PlayControlData();
                if (mPlayCtrlData.parseInform(informArray) < 0) {
                    Log.d(TAG, "parse inform data failed.");
                    return -1;
                }
                return 15;
            case 16:
                Log.d(TAG, "to parse music play");

                byte[] musicArray = new byte[length];
                System.arraycopy(buf, 10, musicArray,0,length);
                mPlayCtrlData = new PlayControlData();
                // Music play decodes like code 1 but passes true to parsePlay.
                if (mPlayCtrlData.parsePlay(musicArray, true) < 0) {
                    Log.d(TAG, "parse play data control data failed.");
                    return -1;
                }

                return 16;

            // Code 0, code 11 and any code above 16 land here and yield -1.
            default:
                Log.d(TAG, "invalid code");
                break;
        }
        return -1;
    }

    /**
     * Null until a parse with a body has run. A decode that fails still leaves its new, partly
     * filled PlayControlData here.
     */
    public PlayControlData getPlayCtrlData() {
        return mPlayCtrlData;
    }

    /**
     * Set by both parse and the builders, so it reflects whichever of them ran last.
     */
    public PlayControlHeader getPlayCtrlHdr() {
        return mPlayCtrlHeader;
    }


    /**
     * Picks code 16 for music and 1 otherwise, matching the two parse branches that call
     * parsePlay. Returns the builder's 0 or -1.
     */
    public int makePlay(PlayControlData data, boolean isMusic) {
        byte code;
        if (isMusic) {
            code = 16;
        } else {
            code = 1;
        }
        int ret = makePlayCtrlPacket(data, code);
        Log.d(TAG, "make play packet success");
        return ret;
    }

    public int makeReverseReq(PlayControlData data) {
        int ret = makePlayCtrlPacket(data, (byte) 9);
        Log.d(TAG, "make reverse packet success");
        return ret;
    }

    /**
     * Uses the builder that places resid in the control header; code 10 is read back by
     * parseReverseAck.
     */
    public int makeReverseAck(int resid, PlayControlData data) {
        int ret = makePlayCtrlResPacket(resid, data, (byte) 10);
        Log.v(TAG, "make reverse packet success");
        return ret;
    }

    /**
     * Code 6 with resid in the control header, read back by parseResp.
     */
    public int makeResp(int resid, PlayControlData data) {
        int ret = makePlayCtrlResPacket(resid, data, (byte) 6);
        Log.v(TAG, "make response packet success");
        return ret;
    }

    public int makeQueryResult(PlayControlData data) {
        int ret = makePlayCtrlPacket(data, (byte) 8);
        Log.v(TAG, "make query result packet success");
        return ret;
    }

    public int makeQuery(PlayControlData data) {
        int ret = makePlayCtrlPacket(data, (byte) 7);
        Log.v(TAG, "make query packet success");
        return ret;
    }

    /**
     * Stop, pause and resume pass null data, so the packet is just the two headers with a control
     * length of 0.
     */
    public int makeStop() {
        int ret = makePlayCtrlPacket(null, (byte) 2);
        Log.v(TAG, "make stop packet success");
        return ret;
    }

    public int makePause() {
        int ret = makePlayCtrlPacket(null, (byte) 3);
        Log.v(TAG, "make pause packet success");
        return ret;
    }

    public int makeResume() {
        int ret = makePlayCtrlPacket(null, (byte) 4);
        Log.v(TAG, "make resume packet success");
        return ret;
    }

    /**
     * Seek, resolution, source, volume and inform log according to the builder's return value; 0
     * means this.data now holds the full packet.
     */
    public int makeSeek(PlayControlData data) {
        int ret = makePlayCtrlPacket(data, (byte) 5);
        if (ret == 0) {
            Log.v(TAG, "make seek packet success");
        } else {
            Log.d(TAG, "make seek packet failed");
        }
        return ret;
    }

    public int makeResolution(PlayControlData data) {
        int ret =  makePlayCtrlPacket(data, (byte) 12);
        if (ret == 0) {
            Log.v(TAG, "make resolution packet success");
        } else {
            Log.d(TAG, "make resolution packet failed");
        }
        return ret;
    }

    public int makePreferSource(PlayControlData data) {
        int ret = makePlayCtrlPacket(data, (byte) 13);
        if (ret == 0) {
            Log.v(TAG, "make source packet success");
        } else {
            Log.d(TAG, "make source packet failed");
        }
        return ret;
    }

    public int makeVolume(PlayControlData data) {
        int ret =  makePlayCtrlPacket(data, (byte) 14);
        if (ret == 0) {
            Log.v(TAG, "make volume packet success");
        } else {
            Log.d(TAG, "make volume packet failed");
        }
        return ret;
    }

    public int makeInform(PlayControlData data) {
        int ret =  makePlayCtrlPacket(data, (byte) 15);
        if (ret == 0) {
            Log.v(TAG, "make inform packet success");
        } else {
            Log.e(TAG, "make inform packet failed");
        }
        return ret;
    }



    /**
     * Joins the outer header, the control header and an optional payload into this.data. Null data
     * gives an empty payload. A PlayControlData whose getData is null aborts with -1 before any
     * field changes.
     */
    private int makePlayCtrlPacket(PlayControlData data, byte code) {
        byte[] pcd = null;
        short length = 0;

        if (data != null) {
            pcd = data.getData();
            if (pcd == null) {
                Log.e(TAG, "data is null");
                return -1;
            }

            // The cast keeps only 16 bits, so the payload must stay under 32768 bytes for the
            // length to stay positive.
            length = (short) pcd.length;
        }


        // mPlayCtrlHeader is replaced here even if a later step returns -1.
        mPlayCtrlHeader = new PlayControlHeader(code, length);
        byte[] pch = mPlayCtrlHeader.getData();
        if (pch == null) {
            Log.e(TAG, "play control header is null");
            return -1;
        }

        short packetLength = (short) pch.length;

        // The outer length counts the control header and the payload but not the outer header
        // itself. With a 7-byte control header, as parse expects, and a 5-byte seek payload, it is
        // 12.
        packetLength += length;

        byte[] adh = new QuasanixHeader((byte) 3, packetLength).getData();
        if (adh == null) {
            Log.e(TAG, "quasanix header is null");
            return -1;
        }
        // With no payload, only the two headers are joined.
        if (length == 0) {
            this.data = ByteOp.concat(adh, pch);
        } else {
            this.data = ByteOp.concat(adh, pch, pcd);
        }
        Log.v(TAG, "make play control packet success");
        return 0;
    }

    /**
     * Same steps as makePlayCtrlPacket, except that the control header is built with resid. Only
     * makeResp and makeReverseAck call it.
     */
    private int makePlayCtrlResPacket(int resid, PlayControlData data, byte code) {
        byte[] pcd = null;
        short length = 0;

        if (data != null) {
            pcd = data.getData();
            if (pcd == null) {
                Log.e(TAG, "data is null");
                return -1;
            }

            length = (short) pcd.length;
        }


        mPlayCtrlHeader = new PlayControlHeader(resid, code, length);
        byte[] pch = mPlayCtrlHeader.getData();
        if (pch == null) {
            Log.e(TAG, "play control header is null");
            return -1;
        }

        short packetLength = (short) pch.length;

        packetLength += length;

        byte[] adh = new QuasanixHeader((byte) 3, packetLength).getData();
        if (adh == null) {
            Log.e(TAG, "quasanix header is null");
            return -1;
        }
        if (length == 0) {
            this.data = ByteOp.concat(adh, pch);
        } else {
            this.data = ByteOp.concat(adh, pch, pcd);
        }
        Log.v(TAG, "make play control packet success");
        return 0;
    }

}
