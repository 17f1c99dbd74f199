/*
 * Reads the status byte of a received control packet. pktHandling replaces the shared static
 * packet object, then returns the first byte after a 3-byte header, or -1 on a short packet. Since
 * every caller shares one static packet, getMiracastCtrlData reflects the most recent pktHandling
 * call.
 */
package com.miui.quasanix.miracast;

import com.evlerio.remotecontroller.parse.MiracastCtrlData;
import com.evlerio.remotecontroller.parse.MiracastCtrlPacket;

import java.nio.ByteBuffer;

public class MiracastCtrlHandler {
    private static String TAG = "MiracastCtrlHandler";
    private static MiracastCtrlPacket mcp = null;

    public static int pktHandling(byte[] recvPkt) {
        mcp = new MiracastCtrlPacket();

        int errcode = parseMiracastCtrlPacket(recvPkt);

        // The byte is signed, so 0x80 to 0xFF read as -128 to -1, and all of them collapse to -1.
        if (errcode < 0) {
            return -1;
        }

        return errcode;
    }

    public static MiracastCtrlData getMiracastCtrlData() {
        // Throws NullPointerException if called before any pktHandling call.
        return mcp.getMiracastCtrlData();
    }

    // skips the 3-byte header and reads the error byte that follows
    public static int parseMiracastCtrlPacket(byte[] recvPkt) {
        if (recvPkt == null || recvPkt.length < 3) {
            return -1;
        }

        // A 3-byte packet gives an empty payload; the get below then throws
        // BufferUnderflowException, which is caught, giving -1.
        byte[] payload = new byte[recvPkt.length - 3];
        System.arraycopy(recvPkt, 3, payload, 0, payload.length);

        ByteBuffer buf = ByteBuffer.wrap(payload);
        buf.clear();

        try {
            byte error = buf.get();
            return error;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }
}
