/*
 * Builds and parses play-control packets. Each has a 3-byte RCHeader of type 3, a 7-byte
 * PlayControlHeader with a code and payload length, and an optional PlayControlData payload. Codes
 * 1, 2 and 3 stand for play, response and inform. makePlay and makeInform share
 * makePlayCtrlPacket, while makeResp uses makePlayCtrlResPacket, which also puts a result code in
 * the header. parse and the make methods both replace mPlayCtrlHeader, so getPlayCtrlHdr reflects
 * whichever ran last.
 */
package com.evlerio.remotecontroller.parse;

import com.xiaomi.dist.utils.Log;
import com.evlerio.quasanix.parse.ByteOp;
import com.evlerio.quasanix.parse.Packet;
import com.evlerio.quasanix.parse.PlayControlData;
import com.evlerio.quasanix.parse.PlayControlHeader;

public class PlayControlPacket extends Packet {

    private String TAG = "PlayCtrlPkt";
    private PlayControlHeader mPlayCtrlHeader = null;
    private PlayControlData mPlayCtrlData = null;

    /**
     * Returns the code (1 to 3) when the header code is known and its payload decodes, and -1
     * otherwise. The RC header bytes are not inspected. A 15-byte packet whose header length is 5
     * passes (5 + 10 = 15), while length 6 fails. Bytes past the stated length are ignored.
     */
    public int parse(byte data[]) {
        int result = -1;

        // 3-byte rc header followed by a 7-byte play control header
        if (data == null || data.length < 3 + 7) {
            Log.d(TAG, "play control packet is too short");
            return result;
        }
        byte arr[] = new byte[7];
        System.arraycopy(data, 3, arr, 0, 7);
        // The header is decoded from bytes 3 to 9 of the input.
        mPlayCtrlHeader = new PlayControlHeader(arr);
        Log.d(TAG, "play control header parsed");

        short length = mPlayCtrlHeader.getLength();
        Log.d(TAG, "data length:" + length);
        // This bound guarantees that each arraycopy below, which copies length bytes starting at
        // offset 10, stays inside the array.
        if (length < 0 || length + 3 + 7 > data.length) {
            Log.d(TAG, "paly data length is not correct");
            return result;
        }

        byte code = mPlayCtrlHeader.getCode();

        // Each known code copies the payload into a new PlayControlData and runs the parser for
        // that code. A negative result breaks out with result still -1, leaving the partly filled
        // PlayControlData visible through getPlayCtrlData.
        switch (code) {
            case 1: {
                Log.d(TAG, "to parse play");
                arr = new byte[mPlayCtrlHeader.getLength()];
                System.arraycopy(data, 3 + 7, arr, 0, arr.length);
                mPlayCtrlData = new PlayControlData();
                if (mPlayCtrlData.parsePlay(arr, false) < 0) {
                    Log.d(TAG, "parse play data control data failed.");
                    break;
                }

                result = 1;
            }
            break;
            case 2: {
                Log.d(TAG, "to parse response");
                arr = new byte[mPlayCtrlHeader.getLength()];
                System.arraycopy(data, 3 + 7, arr, 0, arr.length);
                mPlayCtrlData = new PlayControlData();
                if (mPlayCtrlData.parseResp(arr) < 0) {
                    Log.d(TAG, "parse response data control data failed.");
                    break;
                }

                result = 2;
            }
            break;
            case 3: {
                Log.d(TAG, "to parse inform");
                arr = new byte[mPlayCtrlHeader.getLength()];
                System.arraycopy(data, 3 + 7, arr, 0, arr.length);
                mPlayCtrlData = new PlayControlData();
                if(mPlayCtrlData.parseInform(arr) < 0) {
                    Log.d(TAG, "parse inform data failed.");
                    break;
                }

                result = 3;
            }
            break;
            // An unknown code does not touch mPlayCtrlData, so the getter still returns the
            // payload from an earlier parse.
            default: {
                Log.d(TAG, "invalid code");
            }
            break;
        }

        return result;
    }

    public PlayControlData getPlayCtrlData() {
        return mPlayCtrlData;
    }

    public PlayControlHeader getPlayCtrlHdr() {
        return mPlayCtrlHeader;
    }

    /**
     * Builds a code-1 packet and returns makePlayCtrlPacket's 0 or -1. Null data yields a packet
     * with the two headers and no payload.
     */
    public int makePlay(PlayControlData data) {
        int result = makePlayCtrlPacket(data, (byte) 1);
        Log.d(TAG, "make play packet success");
        return result;
    }

    /**
     * Builds a code-2 packet whose header also carries resultCode, and returns 0 or -1.
     */
    public int makeResp(int resultCode, PlayControlData data) {

        int result = makePlayCtrlResPacket(resultCode, data, (byte) 2);
        Log.d(TAG, "make response packet success");
        return result;

    }

    /**
     * Builds a code-3 packet and logs success or failure according to the returned 0 or -1.
     */
    public int makeInform(PlayControlData data) {
        int result = makePlayCtrlPacket(data, (byte) 3);
        if(result ==0 )
            Log.d(TAG, "make inform packet success");
        else
            Log.e(TAG, "make inform packet failed");
        return result;
    }

    /**
     * Null data is allowed and gives payload length 0. Non-null data whose getData is null fails
     * with -1. On success this.data becomes the RC header, play control header and payload, and
     * the method returns 0.
     */
    private int makePlayCtrlPacket(PlayControlData data, byte code) {

        int result = -1;

        byte[] playCtrlData = null;
        short dataLength = 0;
        if (null != data) {
            playCtrlData = data.getData();
            if (playCtrlData == null) {
                Log.e(TAG, "data is null");
                return result;
            }
            dataLength = (short) playCtrlData.length;
        }

        mPlayCtrlHeader = new PlayControlHeader(code, dataLength);

        // make play control header
        byte[] playCtrlHdr = mPlayCtrlHeader.getData();
        if (playCtrlHdr == null) {
            Log.e(TAG, "play control header is null");
            return result;
        }

        // make rc header
        short length = (short) playCtrlHdr.length;
        // The RC header's length covers the play control header plus payload, not the RC header
        // itself. For example, a 7-byte header and a 20-byte payload give 27. The compound
        // assignment narrows back to short.
        length += dataLength;

        RCHeader rcHeader = new RCHeader((byte) 3, length);

        byte[] rcHeaderData = rcHeader.getData();
        if (rcHeaderData == null) {
            Log.e(TAG, "rc header is null");
            return result;
        }

        // make packet
        if (0 == dataLength) {
            this.data = ByteOp.concat(rcHeaderData, playCtrlHdr);
        } else {
            this.data = ByteOp.concat(rcHeaderData, playCtrlHdr, playCtrlData);
        }
        result = 0;
        Log.d(TAG, "make play control packet success");
        return result;
    }

    /**
     * Same steps as makePlayCtrlPacket, except that the header is built with resultCode as well as
     * code and length.
     */
    private int makePlayCtrlResPacket(int resultCode, PlayControlData data, byte code) {

        int result = -1;

        byte[] playCtrlData = null;
        short dataLength = 0;
        if (null != data) {
            playCtrlData = data.getData();
            if (playCtrlData == null) {
                Log.e(TAG, "data is null");
                return result;
            }
            dataLength = (short) playCtrlData.length;
        }

        mPlayCtrlHeader = new PlayControlHeader(resultCode, code, dataLength);

        // make play control header
        byte[] playCtrlHdr = mPlayCtrlHeader.getData();
        if (playCtrlHdr == null) {
            Log.e(TAG, "play control header is null");
            return result;
        }

        // make rc header
        short length = (short) playCtrlHdr.length;
        length += dataLength;

        RCHeader rcHeader = new RCHeader((byte) 3, length);

        byte[] rcHeaderData = rcHeader.getData();
        if (rcHeaderData == null) {
            Log.e(TAG, "rc header is null");
            return result;
        }

        // make packet
        if (0 == dataLength) {
            this.data = ByteOp.concat(rcHeaderData, playCtrlHdr);
        } else {
            this.data = ByteOp.concat(rcHeaderData, playCtrlHdr, playCtrlData);
        }
        result = 0;
        Log.d(TAG, "make play control response packet success");
        return result;
    }
}
