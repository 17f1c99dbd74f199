/*
 * Wraps RCInputCtrlData behind a 3-byte RCHeader of type 8. makeRCInputCtrlPacket prepends the
 * header to the payload bytes. parseRCInputCtrlPacket strips the header, decodes the payload into
 * a RCInputCtrlData kept for getRCInputCtrlData, and returns its control type.
 */
package com.evlerio.remotecontroller.parse;

import com.xiaomi.dist.utils.Log;
import com.evlerio.quasanix.parse.ByteOp;
import com.evlerio.quasanix.parse.Packet;

public class RCInputCtrlPacket extends Packet {

    private static final String TAG = "RCInputCtrlPacket";
    private RCInputCtrlData mRCInputCtrlData = null;

    /**
     * Returns the control type 1 to 7, or -1 for null or short input, a decode failure, or any
     * other type. The header bytes are skipped without validation.
     */
    public int parseRCInputCtrlPacket(byte[] data) {

        if (data == null || data.length < 3) {
            Log.w(TAG, "Invalid packet");
            return -1;
        }
        // skip the 3-byte rc header
        int length = data.length - 3;
        byte[] dataPacket = new byte[length];
        System.arraycopy(data, 3, dataPacket, 0, length);

        // A new object is created on each call, so after a failure the getter returns that fresh
        // object rather than an earlier result.
        mRCInputCtrlData = new RCInputCtrlData();
        if (0 > mRCInputCtrlData.parseRCInputCtrlData(dataPacket)) {
            Log.e(TAG, "Parse IME control data failed.");
            return -1;
        }
        Log.i(TAG, "Parse IME control data success");

        // Types 1 to 7 are returned unchanged, so the switch acts as a range check. Type 0, 8 or a
        // negative byte falls to -1.
        switch (mRCInputCtrlData.getCtrlType()) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            default:
                Log.e(TAG, "Invalid IME control type");
                break;
        }

        return -1;
    }

    /**
     * Returns 0 once this.data holds the header and payload, and -1 if the argument or its bytes
     * are null.
     */
    public int makeRCInputCtrlPacket(RCInputCtrlData ctrlData) {

        if (null == ctrlData) {
            Log.e(TAG, "IME control data is null.");
            return -1;
        }

        byte[] data = ctrlData.getData();
        if (null == data) {
            Log.e(TAG, "IME control data is null.");
            return -1;
        }

        // A payload from makeRCInputCtrlData is at most 1024 bytes, which the short keeps exactly.
        short dataLen = (short) data.length;

        RCHeader rcHeader = new RCHeader((byte) 8, dataLen);
        byte[] rcHeaderData = rcHeader.getData();
        if (rcHeaderData == null) {
            Log.e(TAG, "IME control header is null.");
            return -1;
        }

        // make packet: rc header + IME control data
        this.data = ByteOp.concat(rcHeaderData, data);

        Log.i(TAG, "Make IME control packet success");

        return 0;
    }

    public RCInputCtrlData getRCInputCtrlData() {
        return mRCInputCtrlData;
    }
}
