/*
 * Parses a version packet and returns its VersionData only when the parser reports code 2, logging
 * the version in hex with the response byte; any other outcome returns null.
 */
package com.evlerio.quasanix.rc_sdk.handler;

import com.evlerio.quasanix.parse.VersionData;
import com.evlerio.quasanix.rc_sdk.utils.LogUtils;
import com.evlerio.remotecontroller.parse.VersionPacket;

public class VersionHandler {
    private static final String TAG = "VersionHandler";

    public static VersionData pktHandling(byte[] data) {
        VersionPacket packet = new VersionPacket();
        int ret = packet.parse(data);
        if (ret < 0) {
            LogUtils.d(TAG, "parse version packet error.");
            return null;
        }

        // The cast keeps only the low byte, so a result of 258 also counts as code 2.
        byte code = (byte) ret;
        if (code != 2){
            LogUtils.d(TAG, "invalid code");
            return null;
        }

        LogUtils.d(TAG, "to process version response");
        VersionData data2 = packet.getVersionData();
        LogUtils.d(TAG, "version:0x" + Integer.toHexString(data2.getVersion().getVersion()) + " response:" + (int) data2.getRes());
        return data2;
    }
}
