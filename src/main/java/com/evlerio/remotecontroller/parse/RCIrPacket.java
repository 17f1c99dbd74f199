/*
 * Wraps RCIrData behind a 3-byte RCHeader of type 11. makeIrPacket prepends the header to the
 * payload bytes. parseIrPacket strips the header and decodes the rest into a RCIrData kept for
 * getIrData, with no dispatch on type.
 */
package com.evlerio.remotecontroller.parse;

import com.xiaomi.dist.utils.Log;
import com.evlerio.quasanix.parse.ByteOp;
import com.evlerio.quasanix.parse.Packet;

public class RCIrPacket extends Packet {

    private static final String TAG = "RCInputCtrlPacket";
    private RCIrData mRCIrData = null;

    /**
     * Returns 0 on success and -1 otherwise. Input of exactly 3 bytes gives an empty payload,
     * whose length read underflows, so the result is -1.
     */
    public int parseIrPacket(byte[] data) {

        if (data == null || data.length < 3) {
            Log.w(TAG, "Invalid packet");
            return -1;
        }
        // skip the 3-byte rc header
        int length = data.length - 3;
        byte[] dataPacket = new byte[length];
        System.arraycopy(data, 3, dataPacket, 0, length);

        mRCIrData = new RCIrData();
        if (0 > mRCIrData.parseRcIrData(dataPacket)) {
            Log.e(TAG, "Parse Ir data failed.");
            return -1;
        }
        Log.d(TAG, "Parse Ir data success");

        return 0;

    }

    /**
     * Returns 0 once this.data holds the header and payload, and -1 if the argument or its bytes
     * are null.
     */
    public int makeIrPacket(RCIrData ctrlData) {

        if (null == ctrlData) {
            Log.e(TAG, "Ir data is null.");
            return -1;
        }

        byte[] data = ctrlData.getData();
        if (null == data) {
            Log.e(TAG, "Ir data is null.");
            return -1;
        }

        // A payload up to the 16 KiB buffer size stays below 32767, so the short keeps it exactly.
        short dataLen = (short) data.length;

        RCHeader rcHeader = new RCHeader((byte) 11, dataLen);
        byte[] rcHeaderData = rcHeader.getData();
        if (rcHeaderData == null) {
            Log.e(TAG, "Ir  header is null.");
            return -1;
        }

        // make packet: rc header + Ir data
        this.data = ByteOp.concat(rcHeaderData, data);

        Log.d(TAG, "Make Ir packet success");

        return 0;
    }

    public RCIrData getIrData() {
        return mRCIrData;
    }
}
