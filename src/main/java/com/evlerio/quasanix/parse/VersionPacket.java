/*
 * Wraps a VersionData body in a full packet. Building prepends a QuasanixHeader and a one-byte
 * subcode, 1 for a version and 2 for a result; parsing skips the first three bytes, reads the
 * subcode at index 3 and hands the rest to the matching VersionData parser. The parsed body is
 * kept for getVersionData.
 */
package com.evlerio.quasanix.parse;

import com.xiaomi.dist.utils.Log;

public class VersionPacket extends Packet {
    private String TAG = "VersionPacket";
    private VersionData mVersionData = null;

    public VersionPacket() {
    }

    // returns 1 for a version packet, 2 for a version result packet, -1 on error
    public int parse(byte[] data) {
        // Three leading bytes plus the subcode byte are required; a packet of exactly four bytes
        // gives an empty body, which parses successfully and keeps the default values.
        if (data == null || data.length < 4) {
            Log.w(TAG, "invalid packet");
            return -1;
        }
        byte[] reportCodeValue = new byte[1];
        System.arraycopy(data, 3, reportCodeValue, 0, 1);
        byte subcode = reportCodeValue[0];
        // Body length after the three leading bytes and the subcode; a 14-byte packet gives a
        // 10-byte body.
        int len = data.length - 3 - 1;
        switch (subcode) {
            case 1: {
                Log.d(TAG, "to parse ver");
                byte[] versionDataVal = new byte[len];
                System.arraycopy(data, 4, versionDataVal, 0, len);
                mVersionData = new VersionData();
                if (mVersionData.parseVersion(versionDataVal) < 0) {
                    Log.d(TAG, "parse version data failed.");
                    return -1;
                } else {
                    return 1;
                }
            }
            case 2: {
                Log.d(TAG, "to parse ver res");
                byte[] verResDataVal = new byte[len];
                System.arraycopy(data, 4, verResDataVal, 0, len);
                mVersionData = new VersionData();
                if (mVersionData.parseRes(verResDataVal) < 0) {
                    Log.d(TAG, "parse version res failed.");
                    return -1;
                } else {
                    return 2;
                }
            }
            default:
                Log.e(TAG, "invalid code");
                return -1;
        }
    }

    public VersionData getVersionData() {
        return mVersionData;
    }

    public int makeVersion(VersionData versionData) {
        int ret = makeVersionPacket(versionData, (byte) 1);
        Log.d(TAG, "make version packet success");
        return ret;
    }

    public int makeRes(VersionData versionData) {
        int ret = makeVersionPacket(versionData, (byte) 2);
        Log.d(TAG, "make version packet success");
        return ret;
    }

    /**
     * Puts header, subcode and body into the inherited data field and returns 0, or -1 when the
     * body or the header bytes are null. A null VersionData yields the header and subcode only.
     */
    private int makeVersionPacket(VersionData versionData, byte subcode) {
        byte[] dataBody = null;
        short dataLen = 0;
        if (versionData != null) {
            dataBody = versionData.getData();
            if (dataBody == null) {
                Log.e(TAG, "data is null");
                return -1;
            }
            dataLen = (short) dataBody.length;
        }
        byte[] subcodeBytes = {subcode};
        // The length passed counts the subcode byte plus the body, so an 11-byte body gives 12.
        QuasanixHeader quasanixHeader = new QuasanixHeader((byte) 10,
                (short) (dataLen + 1));
        byte[] headerData = quasanixHeader.getData();
        if (headerData == null) {
            Log.e(TAG, "quasanix header is null");
            return -1;
        } else if (dataLen == 0) {
            this.data = ByteOp.concat(headerData, subcodeBytes);
        } else {
            this.data = ByteOp.concat(headerData, subcodeBytes, dataBody);
        }
        Log.d(TAG, "make version packet success");
        return 0;
    }
}
