/*
 * A mutable holder that pairs a message object with its packet type and the sender's IP and port.
 */
package com.drariro.dlna.protocol.ssdp;

public class SSDPPacket{
    enum Type{
        Unknown,
        Exit,
        Normal
    }

    public Type type = Type.Unknown;
    public Object message = null;
    public String remoteIp = null;
    public int remotePort = 0;
}
