/*
 * Parses a key packet and returns it only when the parser reports response code 2; parse failures,
 * code 1 and any other code return null after logging.
 */
package com.evlerio.quasanix.rc_sdk.handler;

import com.evlerio.quasanix.rc_sdk.utils.LogUtils;
import protocol.packet.SendKeyPacket;

public class RCHandler {
    private static final String TAG = "RCHandler";

    public static SendKeyPacket pktHandling(byte[] data) {
        SendKeyPacket packet = new SendKeyPacket();
        int ret = packet.parseKeyPacket(data);
        if (ret < 0) {
            LogUtils.d(TAG, "parse play control packet error.");
            return null;
        }
        // Only the low byte of the parser result selects the case, so a result of 258 (0x102) is
        // treated as code 2.
        byte code = (byte) ret;
        switch (code) {
            case 1:
                LogUtils.d(TAG, "does not support send");
                break;
            case 2:
                LogUtils.d(TAG, "to process response");
                return packet;
            default:
                LogUtils.w(TAG, "invalid code");
                break;
        }
        return null;
    }
}
