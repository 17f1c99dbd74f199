/*
 * Wraps VersionData in a version message. parse reads a code byte at offset 3 and passes the rest
 * of buf to parseVersion for code 1 or parseRes for code 2. It returns that code, or -1 on any
 * failure. The make methods write the code byte and the VersionData bytes behind a type-10
 * QuasanixHeader into the inherited data field.
 */
package com.miui.quasanix.duokanpacket;

import com.xiaomi.dist.utils.Log;
import com.evlerio.quasanix.parse.Packet;
import com.evlerio.quasanix.parse.ByteOp;
import com.evlerio.quasanix.parse.QuasanixHeader;

public class VersionPacket extends Packet {
    private String TAG = "VersionPacket";
    private VersionData mVersionData = null;

    public int parse(byte[] buf) {
        if (buf == null || buf.length == 0) {
            Log.w(TAG, "invalid packet");
            return -1;
        }
        try {
            //code
            byte[] vByteArray = new byte[1];
            // A buf of 1 to 3 bytes throws here, and the catch below turns that into -1.
            System.arraycopy(buf, 3, vByteArray, 0, 1);
            byte code = vByteArray[0];
            //Version SLA
            byte[] sla = new byte[buf.length - 3 - 1];
            switch (code) {
                case 1:
                    Log.d(TAG, "to parse ver");
                    System.arraycopy(buf, 4, sla, 0, sla.length);
                    mVersionData = new VersionData();
                    if (mVersionData.parseVersion(sla) < 0) {
                        Log.d(TAG, "parse version data failed.");
                        return -1;
                    }
                    return 1;

                case 2:
                    Log.d(TAG, "to parse ver res");
                    System.arraycopy(buf, 4, sla, 0, sla.length);
                    mVersionData = new VersionData();
                    if (mVersionData.parseRes(sla) < 0) {
                        Log.d(TAG, "parse version res failed.");
                        return -1;
                    }
                    return 2;

                default:
                    Log.e(TAG, "invalid code");
                    return -1;
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // Reads past the end of buf return -1 instead of propagating to the caller.
            e.printStackTrace();
            return -1;
        }
    }

    public VersionData getVersionData() {
        return mVersionData;
    }

    public int makeVersion(VersionData data) {
        int ret = makeVersionPacket(data, (byte) 1);
        Log.d(TAG, "make version packet success");
        return ret;
    }

    public int makeRes(VersionData data) {
        int ret = makeVersionPacket(data, (byte) 2);
        Log.d(TAG, "make version packet success");
        return ret;
    }

    /**
     * The header length counts the code byte plus the VersionData bytes: VersionData(VER_SUPPORT)
     * gives 10 data bytes, so the header carries 11. Null data sends the code byte alone with
     * length 1.
     */
    private int makeVersionPacket(VersionData data, byte code) {
        byte[] vd = null;
        short length = 0;

        if (data != null) {
            vd = data.getData();
            if (vd == null) {
                Log.e(TAG, "data is null");
                return -1;
            }

            length = (short) vd.length;
        }


        //code
        byte[] c = new byte[1];
        c[0] = code;
        length += c.length;
        //quasanix header
        byte[] adh = new QuasanixHeader((byte) 10, length).getData();
        if (adh == null) {
            Log.e(TAG, "quasanix header is null");
            return -1;
        }
        if (vd == null) {
            this.data = ByteOp.concat(adh, c);
        } else {
            this.data = ByteOp.concat(adh, c, vd);
        }
        Log.d(TAG, "make version packet success");
        return 0;

    }
}
