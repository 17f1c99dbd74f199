/*
 * Parses and builds play control packets made of a 3-byte quasanix header, the 7-byte play control
 * header and an optional payload. parse reads the header, checks the declared length against the
 * buffer, then dispatches on the code to the matching PlayControlData parser and keeps the header
 * and data for the getters. The make methods each pick a code and go through one of two builders.
 * Requests get a freshly generated id that is recorded per code, while responses and reverse acks
 * echo a caller-supplied id. Each builder overwrites the stored header and the packet bytes.
 */
package com.evlerio.quasanix.parse;

import com.xiaomi.dist.utils.Log;

/**
 * 播放控制数据包
 *
 */
public class PlayControlPacket extends Packet {

    private String TAG = "PlayCtrlPkt";

    /**
     * Set by parse or by the last make call; null before either.
     */
    private PlayControlHeader mPlayCtrlHeader = null;
    /**
     * Only set by parse, and only for codes that carry a payload; stop, pause and resume leave any
     * earlier value in place.
     */
    private PlayControlData mPlayCtrlData = null;

    /**
     * 返回值为code，解析失败的话返回-1
     * @param data
     * @return
     */
    public int parse(byte[] data) {
        // Wire layout: 3-byte quasanix header, 7-byte play control header at offset 3, payload at
        // offset 10.
        byte[] playCtrlHdrBdy = new byte[7];
        // If the buffer holds fewer than 10 bytes the copy throws before copying anything, so the
        // header bytes stay zero. The decoded length is then 0, and the length check below returns
        // -1.
        try {
            System.arraycopy(data, 3, playCtrlHdrBdy, 0, 7);
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e(TAG, "Parse PlayControlPacket failed by ArrayIndexOutOfBoundsException");
        }
        mPlayCtrlHeader = new PlayControlHeader(playCtrlHdrBdy);
        Log.v(TAG, "play control header parsed");
        short len = mPlayCtrlHeader.getLength();
        // quasanix header (3) + play control header (7) + payload
        if (len < 0 || (len + 3 + 7) > data.length) {
            Log.d(TAG, "paly data length is not correct");
            return -1;
        }

        switch (mPlayCtrlHeader.getCode()) {
            case 1: {
                Log.d(TAG, "to parse play");
                // Only the declared len bytes are handed on; anything after them in the buffer is
                // ignored.
                byte[] body = new byte[len];
                System.arraycopy(data, 10, body, 0, len);
                mPlayCtrlData = new PlayControlData();
                // false selects the plain play form; code 16 below passes true for music play.
                if (mPlayCtrlData.parsePlay(body, false) < 0) {
                    Log.d(TAG, "parse play data control data failed.");
                    return -1;
                }
                return 1;
            }
            // Stop, pause and resume carry no payload, so only the code is returned.
            case 2: {
                Log.d(TAG, "to parse stop");
                return 2;
            }
            case 3: {
                Log.d(TAG, "to parse pause");
                return 3;
            }
            case 4: {
                Log.d(TAG, "to parse resume");
                return 4;
            }
            case 5: {
                Log.d(TAG, "to parse seek");

                // Seek reads a fixed 5 bytes from offset 10, checked against the buffer size
                // rather than against len.
                if (data.length < 10 + 5) {
                    Log.d(TAG, "paly data length is not correct");
                    return -1;
                }
                byte[] body = new byte[5];
                System.arraycopy(data, 10, body, 0, 5);
                mPlayCtrlData = new PlayControlData();
                if (mPlayCtrlData.parseSeek(body) < 0) {
                    Log.d(TAG, "parse seek data control data failed.");
                    return -1;
                }

                return 5;
            }
            case 6: {
                Log.d(TAG, "to parse response");

                byte[] body = new byte[len];
                System.arraycopy(data, 10, body, 0, len);
                mPlayCtrlData = new PlayControlData();
                if (mPlayCtrlData.parseResp(body) < 0) {
                    Log.d(TAG, "parse response data control data failed.");
                    return -1;
                }

                return 6;
            }
            case 7: {
                Log.v(TAG, "to parse query");

                byte[] body = new byte[len];
                System.arraycopy(data, 10, body, 0, len);
                mPlayCtrlData = new PlayControlData();
                if (mPlayCtrlData.parseQuery(body) < 0) {
                    Log.d(TAG, "parse query data control data failed.");
                    return -1;
                }

                return 7;
            }
            case 8: {
                Log.v(TAG, "to parse query result");

                byte[] body = new byte[len];
                System.arraycopy(data, 10, body, 0, len);
                mPlayCtrlData = new PlayControlData();
                if (mPlayCtrlData.parseQueryResult(body) < 0) {
                    Log.e(TAG, "parse query result data control data failed.");
                    return -1;
                }

                return 8;
            }
            case 9: {
                Log.d(TAG, "to parse reverse request");

                byte[] body = new byte[len];
                System.arraycopy(data, 10, body, 0, len);
                mPlayCtrlData = new PlayControlData();

                if (mPlayCtrlData.parseReverse(body) < 0) {
                    Log.e(TAG, "parse reverse data control data failed.");
                    return -1;
                }
                return 9;
            }
            case 10: {
                Log.d(TAG, "to parse reverse request ack");

                byte[] body = new byte[len];
                System.arraycopy(data, 10, body, 0, len);
                mPlayCtrlData = new PlayControlData();
                if (mPlayCtrlData.parseReverseAck(body) < 0) {
                    Log.e(TAG, "parse reverse ack data control data failed.");
                    return -1;
                }

                return 10;
            }
            // Codes 12 to 14 each take a single byte at offset 10, again checked against the
            // buffer size rather than against len.
            case 12: {
                Log.d(TAG, "to parse set resolution");
                if (data.length < 10 + 1) {
                    Log.d(TAG, "paly data length is not correct");
                    return -1;
                }
                byte[] body = new byte[1];
                body[0] = data[10];
                mPlayCtrlData = new PlayControlData();
                if (mPlayCtrlData.parseResolution(body) < 0) {
                    Log.d(TAG, "parse set resolution control data failed.");
                    return -1;
                }

                return 12;
            }
            case 13: {
                Log.d(TAG, "to parse set source");
                if (data.length < 10 + 1) {
                    Log.d(TAG, "paly data length is not correct");
                    return -1;
                }
                byte[] body = new byte[1];
                body[0] = data[10];
                mPlayCtrlData = new PlayControlData();
                if (mPlayCtrlData.parsePreferSource(body) < 0) {
                    Log.d(TAG, "parse set source control data failed.");
                    return -1;
                }

                return 13;
            }
            case 14: {
                Log.d(TAG, "to parse set volume");
                if (data.length < 10 + 1) {
                    Log.d(TAG, "paly data length is not correct");
                    return -1;
                }
                byte[] body = new byte[1];
                body[0] = data[10];
                mPlayCtrlData = new PlayControlData();
                if (mPlayCtrlData.parseVolume(body) < 0) {
                    Log.d(TAG, "parse set volume control data failed.");
                    return -1;
                }

                return 14;
            }
            case 15: {
                Log.d(TAG, "to parse inform");
                byte[] body = new byte[len];
                System.arraycopy(data, 10, body, 0, len);
                mPlayCtrlData = new PlayControlData();
                if (mPlayCtrlData.parseInform(body) < 0) {
                    Log.d(TAG, "parse inform data failed.");
                    return -1;
                }
                return 15;
            }
            // Same layout as code 1, parsed with the music flag set.
            case 16: {
                Log.d(TAG, "to parse music play");
                byte[] body = new byte[len];
                System.arraycopy(data, 10, body, 0, len);
                mPlayCtrlData = new PlayControlData();
                if (mPlayCtrlData.parsePlay(body, true) < 0) {
                    Log.d(TAG, "parse play data control data failed.");
                    return -1;
                }
                return 16;
            }
            // Reached for code 0, code 11, any negative code and anything above 16.
            default:
                Log.d(TAG, "invalid code");
                break;
        }
        return -1;
    }

    public PlayControlData getPlayCtrlData() {
        return mPlayCtrlData;
    }

    public PlayControlHeader getPlayCtrlHdr() {
        return mPlayCtrlHeader;
    }

    /**
     * 播放开始请求
     *
     * @return 0 成功，-1 失败
     */
    public int makePlay(PlayControlData playCtrlData, boolean musicPlay) {
        int ret;
        // Code 16 marks music play; 1 is the ordinary play request.
        if (musicPlay) {
            ret = makePlayCtrlPacket(playCtrlData, (byte) 16);
        } else {
            ret = makePlayCtrlPacket(playCtrlData, (byte) 1);
        }

        Log.d(TAG, "make play packet success");
        return ret;
    }

    /**
     * 反向控制请求
     *
     * @return 0 成功，-1 失败
     */
    public int makeReverseReq(PlayControlData playCtrlData) {
        int ret = makePlayCtrlPacket(playCtrlData, (byte) 9);

        Log.d(TAG, "make reverse packet success");
        return ret;
    }

    /**
     * 回复投屏端的反向控制请求包
     * @param id
     * @param playCtrlData
     * @return
     */
    public int makeReverseAck(int id, PlayControlData playCtrlData) {
        // Reuses the caller's id in the header instead of generating one, and does not record it
        // in PlayControlIDList.
        int ret = makePlayCtrlResPacket(id, playCtrlData, (byte) 10);

        Log.v(TAG, "make reverse packet success");
        return ret;
    }

    public int makeResp(int id, PlayControlData playCtrlData) {
        // Like makeReverseAck, this echoes the given id, here with code 6.
        int ret = makePlayCtrlResPacket(id, playCtrlData, (byte) 6);

        Log.v(TAG, "make response packet success");
        return ret;
    }

    public int makeQueryResult(PlayControlData playCtrlData) {
        // Unlike makeResp, this draws a new id from the shared counter.
        int ret = makePlayCtrlPacket(playCtrlData, (byte) 8);

        Log.v(TAG, "make query result packet success");
        return ret;
    }
    /**
     * 播放状态查询报文
     *
     * @return 0 成功，-1 失败
     */
    public int makeQuery(PlayControlData playCtrlData) {
        int ret = makePlayCtrlPacket(playCtrlData, (byte) 7);

        Log.v(TAG, "make query packet success");
        return ret;
    }

    /**
     * 播放停止请求
     *
     * @return 0 成功，-1 失败
     */
    public int makeStop() {
        // A null payload gives a length field of 0 and a 10-byte packet made of the two headers
        // only.
        int ret = makePlayCtrlPacket(null, (byte) 2);

        Log.v(TAG, "make stop packet success");
        return ret;
    }

    /**
     * 播放暂停请求
     *
     * @return 0 成功，-1 失败
     */
    public int makePause() {
        // Same empty-payload form as makeStop, with code 3.
        int ret = makePlayCtrlPacket(null, (byte) 3);

        Log.v(TAG, "make pause packet success");
        return ret;
    }

    /**
     * 播放恢复请求
     *
     * @return 0 成功，-1 失败
     */
    public int makeResume() {
        // Same empty-payload form as makeStop, with code 4.
        int ret = makePlayCtrlPacket(null, (byte) 4);

        Log.v(TAG, "make resume packet success");
        return ret;
    }

    /**
     * 播放定位请求
     *
     * @return 0 成功，-1 失败
     */
    public int makeSeek(PlayControlData playCtrlData) {
        int ret = makePlayCtrlPacket(playCtrlData, (byte) 5);

        if (ret == 0) {
            Log.v(TAG, "make seek packet success");
        } else {
            Log.d(TAG, "make seek packet failed");
        }

        return ret;
    }

    /**
     * 设置播放分辨率
     *
     * @return 0 成功，-1 失败
     */
    public int makeResolution(PlayControlData playCtrlData) {
        int ret = makePlayCtrlPacket(playCtrlData, (byte) 12);

        if (ret == 0) {
            Log.v(TAG, "make resolution packet success");
        } else {
            Log.d(TAG, "make resolution packet failed");
        }

        return ret;
    }

    /**
     * 设置播放源方式
     *
     * @return 0 成功，-1 失败
     */
    public int makePreferSource(PlayControlData playCtrlData) {
        int ret = makePlayCtrlPacket(playCtrlData, (byte) 13);

        if (ret == 0) {
            Log.v(TAG, "make source packet success");
        } else {
            Log.d(TAG, "make source packet failed");
        }

        return ret;
    }

    /**
     * 音量设置
     *
     * @return 0 成功，-1 失败
     */
    public int makeVolume(PlayControlData playCtrlData) {
        int ret = makePlayCtrlPacket(playCtrlData, (byte) 14);

        if (ret == 0) {
            Log.v(TAG, "make volume packet success");
        } else {
            Log.d(TAG, "make volume packet failed");
        }

        return ret;
    }

    /**
     * 播放通知消息
     *
     * @return 0 成功，-1 失败
     */
    public int makeInform(PlayControlData playCtrlData) {
        int ret = makePlayCtrlPacket(playCtrlData, (byte) 15);

        if (ret == 0) {
            Log.v(TAG, "make inform packet success");
        } else {
            Log.e(TAG, "make inform packet failed");
        }

        return ret;
    }

    /**
     * 构造完整控制流程数据包格式如下：
     * QUASANIX HDR -- Total Length - 数据总长度
     * ------------------
     * PLAY CTRL HDR -- Code - 播放控制报文编码
     *               -- Length - 有效载荷长度
     * ------------------
     * PLAY CTRL DATA
     *
     * @param playCtrlData 载荷数据
     * @param code 报文编码类型
     * @return 0 – 成功； -1 – 失败
     */
    private int makePlayCtrlPacket(PlayControlData playCtrlData, byte code) {
        byte[] pcd = null;
        short plen = 0;
        short airlen = 0;

        // A null playCtrlData means no payload; a non-null one must already have its bytes built,
        // or -1 is returned before any header is made.
        if (null != playCtrlData) {
            pcd = playCtrlData.getData();
            if (null == pcd) {
                Log.e(TAG, "data is null");
                return -1;
            }
            // The cast to short turns payloads of 32768 bytes or more into a negative length
            // field.
            plen = (short)pcd.length;
        }

        // This constructor takes the next id from the shared counter and records it under the
        // code, so each request gets a new id.
        mPlayCtrlHeader = new PlayControlHeader(code, plen);
        byte[] pchd = mPlayCtrlHeader.getData();
        if(null == pchd) {
            Log.e(TAG, "play control header is null");
            return -1;
        }
        // The quasanix length covers the play control header and payload but not the 3-byte quasanix
        // header itself. A 5-byte payload gives 12, and a 15-byte packet in total.
        airlen = plen;
        airlen += (short)pchd.length;

        // Type byte 3 is used for every play control packet, request or response alike.
        QuasanixHeader airhd = new QuasanixHeader((byte) 3, airlen);
        byte[] altemp = airhd.getData();
        if(null == altemp) {
            Log.e(TAG, "quasanix header is null");
            return -1;
        }
        // Without a payload only the two headers are joined.
        if (0 == plen) {
            data = ByteOp.concat(altemp, pchd);
        } else {
            data = ByteOp.concat(altemp, pchd, pcd);
        }

        Log.v(TAG, "make play control packet success");
        return 0;
    }


    /**
     * Same steps as makePlayCtrlPacket, except that the header takes the caller's id, so nothing
     * is drawn from the counter or written to PlayControlIDList.
     */
    private int makePlayCtrlResPacket(int id, PlayControlData playCtrlData, byte code) {
        byte[] pcd = null;
        short plen = 0;
        short airlen = 0;

        if (null != playCtrlData) {
            pcd = playCtrlData.getData();
            if (null == pcd) {
                Log.e(TAG, "data is null");
                return -1;
            }
            plen = (short)pcd.length;
        }

        mPlayCtrlHeader = new PlayControlHeader(id, code, plen);
        byte[] pchd = mPlayCtrlHeader.getData();
        if(null == pchd) {
            Log.e(TAG, "play control header is null");
            return -1;
        }
        airlen = plen;
        airlen += (short)pchd.length;

        QuasanixHeader airhd = new QuasanixHeader((byte) 3, airlen);
        byte[] altemp = airhd.getData();
        if(null == altemp) {
            Log.e(TAG, "quasanix header is null");
            return -1;
        }
        if (0 == plen) {
            data = ByteOp.concat(altemp, pchd);
        } else {
            data = ByteOp.concat(altemp, pchd, pcd);
        }

        Log.v(TAG, "make play control packet success");
        return 0;
    }
}
