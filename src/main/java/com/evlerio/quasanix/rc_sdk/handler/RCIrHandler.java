/*
 * Parses an IR packet from raw bytes, returning -1 when the parser reports a negative result and 0
 * otherwise; the IR data it reads is not handed back to the caller.
 */
package com.evlerio.quasanix.rc_sdk.handler;

import com.evlerio.quasanix.rc_sdk.utils.LogUtils;
import com.evlerio.remotecontroller.parse.RCIrPacket;

public class RCIrHandler {
    private static final String TAG = "RCInputCtrlHandler";

    public static int pktHandling(byte[] data) {
        RCIrPacket packet = new RCIrPacket();
        int ret = packet.parseIrPacket(data);
        if (ret < 0) {
            LogUtils.e(TAG, "Parse RC input control packet error.");
            return -1;
        }
        packet.getIrData();
        return 0;
    }
}
