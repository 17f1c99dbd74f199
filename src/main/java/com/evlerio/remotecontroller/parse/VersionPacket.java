/*
 * Builds and parses version packets made of a 3-byte RC header, one code byte (1 for a version, 2
 * for its response), and then a VersionData body. Unlike the touch packet, there is no length
 * field to check: parse treats every byte after the code as the body and keeps the resulting
 * VersionData for getVersionData. The make methods store the serialised packet in the inherited
 * data field.
 */
package com.evlerio.remotecontroller.parse;

import com.xiaomi.dist.utils.Log;
import com.evlerio.quasanix.parse.ByteOp;
import com.evlerio.quasanix.parse.Packet;
import com.evlerio.quasanix.parse.VersionData;

public class VersionPacket extends Packet {
    private String TAG = "VersionPacket";
    
    /**
     * Replaced on every parse that reaches a known code, before the body is parsed, so it can hold
     * a failed result.
     */
    private VersionData mVersionData = null;

    public VersionPacket() {
        super();
    }

    public int parse(byte[] buf) {

        // The header and the code byte are required, so a 4-byte buffer passes with an empty body.
        if (buf == null || buf.length < 4) {
            Log.w(TAG, "invalid packet");
            return -1;
        }

        // 3 byte rc header, then 1 byte code
        byte[] code_buf = new byte[1];
        System.arraycopy(buf, 3, code_buf, 0, 1);
        byte code = code_buf[0];
        int index = 3 + 1;
        // The body is whatever follows the code byte, so a 10-byte buffer gives a 6-byte body.
        int length = buf.length - 3 - 1;
        switch (code) {
            case 1:
                Log.d(TAG, "to parse ver");
                byte[] ver_buf = new byte[length];
                System.arraycopy(buf, index, ver_buf, 0, length);
                mVersionData = new VersionData();
                if (mVersionData.parseVersion(ver_buf) < 0) {
                    Log.d(TAG, "parse version data failed.");
                    return -1;
                }
                return 1;
            case 2:
                Log.d(TAG, "to parse ver res");
                byte[] res_buf = new byte[length];
                System.arraycopy(buf, index, res_buf, 0, length);
                mVersionData = new VersionData();
                if (mVersionData.parseRes(res_buf) < 0) {
                    Log.d(TAG, "parse version res failed.");
                    return -1;
                }
                return 2;
            default:
                Log.e(TAG, "invalid code");
                return -1;
        }
        
    }

    public VersionData getVersionData() {
        return mVersionData;
    }
    
    public int makeVersion(VersionData versionData) {
        int result = makeVersionPacket(versionData, (byte) 1);
        Log.d(TAG, "make version packet success");
        return result;
    }
    
    public int makeRes(VersionData versionData) {
        int ret = makeVersionPacket(versionData, (byte) 2);
        Log.d(TAG, "make version packet success");
        return ret;
    }
    
    private int makeVersionPacket(VersionData versionData, byte code) {
        short length = 0;
        byte[] data = null;
        
        if(versionData != null) {
            data = versionData.getData();
            if (data == null) {
                Log.e(TAG, "data is null");
                return -1;
            }
            length = (short) data.length;
        }
        
        byte[] codeBuf = new byte[1];
        codeBuf[0] = code;
        // The RC length counts the code byte plus the body. A 6-byte body gives 7, making the
        // packet 3 + 1 + 6 = 10 bytes.
        length += 1;
        
        // Type byte 5 is used here for version packets.
        RCHeader hdr = new RCHeader((byte) 5, length);
        byte[] hdrData = hdr.getData();
        if (hdrData == null) {
            Log.e(TAG, "rc header is null");
            return -1;
        }
        
        // A length of 1 means there are no body bytes (null or empty VersionData), so only the
        // header and the code byte are joined.
        if(length == 1) {
            this.data = ByteOp.concat(hdrData, codeBuf);
        } else {
            this.data = ByteOp.concat(hdrData, codeBuf, data);
        }
        
        Log.d(TAG, "make version packet success");
        return 0;
    }
}
