package com.evlerio.quasanix.parse;

import com.xiaomi.dist.utils.Log;

/**
 * Asks the sending side to close a port of the given type.
 */
public class ReleasePacket extends Packet {

    private String TAG = "RelPkt";

    /**
     * 关闭传送端发送端口报文编码格式如下：
     * QUASANIX HDR -- Total Length = 1
     * ------------------
     *  payload  byte - 端口类型
     *
     * @param pt 端口类型
     * @return 0 成功，-1 失败
     */
    public int makeRelease(byte pt) {
        byte[] payload = new byte[1];
        payload[0] = pt;

        // Length counts only the 1-byte payload, so the finished packet is the quasanix header plus
        // one byte.
        short leng1 = 1;
        QuasanixHeader airhd = new QuasanixHeader((byte) 4, leng1);
        byte[] altemp = airhd.getData();
        if (null == altemp) {
            Log.e(TAG, "quasanix header is null");
            return -1;
        }
        data = ByteOp.concat(altemp, payload);
        Log.d(TAG, "make release packet success");
        return 0;
    }
}
