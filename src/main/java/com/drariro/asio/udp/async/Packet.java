/*
 * Plain mutable holder for one packet's kind, payload bytes and remote IP and port, all starting
 * unset.
 */
package com.drariro.asio.udp.async;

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
