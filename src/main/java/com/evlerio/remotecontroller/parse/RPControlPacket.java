/*
 * Wraps RPControlData behind a 3-byte RCHeader of type 7. makeRPControlPacket prepends the header
 * to the payload bytes. parseRPControlPacket requires a fixed 15-byte packet, decodes the 12 bytes
 * after the header into a RPControlData kept for getRPControlData, and maps its command type to a
 * return code.
 */
package com.evlerio.remotecontroller.parse;

import com.xiaomi.dist.utils.Log;
import com.evlerio.quasanix.parse.ByteOp;
import com.evlerio.quasanix.parse.Packet;
import com.evlerio.quasanix.parse.RPControlData;

public class RPControlPacket extends Packet {

    private static final String TAG = "RPControlPacket";
    private RPControlData mRPControlData = null;

    /**
     * Any size other than 15 is rejected before decoding. Returns command type 1, 2 or 3, or -1
     * for bad size, a decode failure or another type.
     */
    public int parseRPControlPacket(byte[] data) {
        if (data == null || 15 != data.length) {
            Log.w(TAG, "Invalid packet");
            return -1;
        }

        // Because of the size check above, the payload here is always 12 bytes.
        int length = data.length - 3;
        byte[] dataPacket = new byte[length];
        System.arraycopy(data, 3, dataPacket, 0, length);

        // A new object is created on each call, so after a failure the getter returns it rather
        // than an earlier result.
        mRPControlData = new RPControlData();
        if (0 > mRPControlData.parseRPControlData(dataPacket)) {
            Log.i(TAG, "Parse RP control data failed.");
            return -1;
        }
        Log.i(TAG, "Parse RP control data success.");

        int cmdType = mRPControlData.getCmdType();
        switch (cmdType) {
            case 1:
                return 1;

            case 2:
                return 2;

            case 3:
                return 3;

            default:
                Log.e(TAG, "Invalid RP control command type");
                break;
        }

        return -1;
    }

    /**
     * Returns 0 once this.data holds the header and payload, and -1 if the argument or its bytes
     * are null. The RC header records the payload length only.
     */
    public int makeRPControlPacket(RPControlData ctrlData) {

        if( null == ctrlData) {

            Log.i(TAG, "RP control data is null.");
            return -1;
        }

        byte[] data = ctrlData.getData();
        if(null == data) {
            Log.e(TAG, "RP control data is null." );
            return -1;
        }

        short dataLen = (short)data.length;

        RCHeader rcHeader = new RCHeader((byte) 7, dataLen);
        byte[] rcHeaderData = rcHeader.getData();
        if(rcHeaderData == null) {
            Log.e(TAG, "RP header is null" );
            return -1;
        }

        // make packet: rc header + RP control data
        this.data = ByteOp.concat(rcHeaderData, data);

        Log.d(TAG, "Make RP control packet success");

        return 0;
    }

    public RPControlData getRPControlData() {
        return mRPControlData;
    }
}
