/*
 * Data holder for one datagram: its payload, remote IP and port, and a type tag that starts as
 * Unknown.
 */
package com.miui.quasanix.asio.udp.async;

public class Packet {
    enum Type {
        Unknown,
        Exit,
        Normal
    }

    public Type type = Type.Unknown;
    public byte[] data = null;
    public String remoteIp = null;
    public int remotePort = 0;
}
