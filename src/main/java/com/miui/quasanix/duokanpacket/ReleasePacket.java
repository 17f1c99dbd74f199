/*
 * Builds a release message: a single code byte is the whole body, behind a type-4 QuasanixHeader
 * of length 1. The bytes are stored in the inherited data field, and the method returns 0, or -1
 * if the header produces no bytes.
 */
package com.miui.quasanix.duokanpacket;

import com.xiaomi.dist.utils.Log;
import com.evlerio.quasanix.parse.Packet;
import com.evlerio.quasanix.parse.ByteOp;
import com.evlerio.quasanix.parse.QuasanixHeader;

public class ReleasePacket extends Packet{
    private String TAG = "RelPkt";

    public ReleasePacket() {}

    public int makeRelease(byte code) {

        byte[] pcd = new byte[1];

        pcd[0] = code;
        short length = 1;


        byte[] adh = new QuasanixHeader((byte) 4,
                length).getData();

        if (adh == null) {
            Log.e(TAG, "quasanix header is null");
            return -1;
        }
        data = ByteOp.concat(adh, pcd);
        Log.d(TAG, "make release packet success");

        return 0;
    }


}
