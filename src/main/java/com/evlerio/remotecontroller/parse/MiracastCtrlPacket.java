/*
 * Wraps MiracastCtrlData behind a 3-byte RCHeader of type 9. makeMiracastCtrlPacket prepends that
 * header to the payload bytes and stores the result in the inherited data field.
 * parseMiracastCtrlPacket strips the header, decodes the rest into a MiracastCtrlData kept for
 * getMiracastCtrlData, and maps its control type to a return code.
 */
package com.evlerio.remotecontroller.parse;

import com.xiaomi.dist.utils.Log;
import com.evlerio.quasanix.parse.ByteOp;
import com.evlerio.quasanix.parse.Packet;

public class MiracastCtrlPacket extends Packet{

    private static final String TAG = "MiracastCtrlPacket";
    private MiracastCtrlData mMiracastCtrlData = null;

    /**
     * Returns 1 or 2 for those control types. It returns -1 for null or short input, a decode
     * failure, or any other type. The header's own type and length bytes are not checked: the
     * payload is everything after the third byte.
     */
    public int parseMiracastCtrlPacket(byte[] data) {

        if (data == null || data.length < 3) {
            Log.w(TAG, "Invalid packet");
            return -1;
        }
        // skip the 3-byte rc header
        int length = data.length - 3;
        byte[] dataPacket = new byte[length];
        System.arraycopy(data, 3, dataPacket, 0, length);

        // A new object is created on each call, so after a failed parse the getter returns that
        // partly filled object, not the earlier one.
        mMiracastCtrlData = new MiracastCtrlData();
        if (0 > mMiracastCtrlData.parseMiracastCtrlData(dataPacket)) {
            Log.i(TAG, "Parse Miracast control data failed.");

            return -1;
        }
        Log.e(TAG, "Parse Miracast control data success");
        byte ctrlType = mMiracastCtrlData.getCtrlType();
        switch (ctrlType) {

            case 1:
                return 1;

            case 2:
                return 2;

            default:
                Log.e(TAG, "Invalid Miracast control command type");
                break;
        }

        return -1;
    }

    /**
     * Returns 0 once this.data holds header plus payload, and -1 if the argument or its bytes are
     * null.
     */
    public int makeMiracastCtrlPacket(MiracastCtrlData ctrlData) {

        if (null == ctrlData) {

            Log.e(TAG, "Miracast control data is null.");
            return -1;
        }

        byte[] data = ctrlData.getData();
        if (null == data) {
            Log.e(TAG, "Miracast control data is null.");
            return -1;
        }

        // RCHeader stores this length as two bytes, high byte first.
        short dataLen = (short) data.length;

        RCHeader rcHeader = new RCHeader((byte) 9, dataLen);
        byte[] rcHeaderData = rcHeader.getData();
        if (rcHeaderData == null) {
            Log.e(TAG, "Miracast control header is null");
            return -1;
        }

        // make packet: rc header + Miracast control data
        this.data = ByteOp.concat(rcHeaderData, data);

        return 0;
    }

    public MiracastCtrlData getMiracastCtrlData(){
        return mMiracastCtrlData;
    }
}
