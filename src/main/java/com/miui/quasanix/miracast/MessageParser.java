/*
 * Returns the first byte after a 3-byte packet header as a signed int, or -1.
 */
package com.miui.quasanix.miracast;

import java.nio.ByteBuffer;

import protocol.packet.MiracastCtrlPacket;

public abstract class MessageParser {
    private static MiracastCtrlPacket parser;

    public static int readPayloadByte(byte[] packet) {
        // packets shorter than the 3-byte header carry no payload
        if(packet == null || packet.length < 3)
            return -1;
        // A packet of exactly 3 bytes leaves an empty buffer, so get throws, the trace prints, and
        // -1 is returned.
        int len = packet.length - 3;
        byte[] vals = new byte[len];
        System.arraycopy(packet, 3, vals, 0, len);

        byte result = -1;
        ByteBuffer bb = ByteBuffer.wrap(vals);
        bb.clear();
        try {
            result = bb.get();
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return result;
    }

    public static int parseResult(byte[] bytes) {
        parser = new MiracastCtrlPacket();
        int result = readPayloadByte(bytes);
        // Payload bytes 0x80 to 0xFF are negative as signed bytes and fold into -1; 0x05 gives 5.
        if (result < 0) {
            result = -1;
        }
        return result;
    }
}
