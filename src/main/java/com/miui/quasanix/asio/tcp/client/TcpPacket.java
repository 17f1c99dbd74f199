/*
 * A mutable packet that pairs a kind tag with its byte payload.
 */
package com.miui.quasanix.asio.tcp.client;

public class TcpPacket {
    enum Type {
        Unknown,
        Exit,
        Normal
    }

    public Type type;
    public byte[] data;

    /**
     * Starts with the Unknown type and null data.
     */
    public TcpPacket() {
        type = Type.Unknown;
        data = null;
    }
}
