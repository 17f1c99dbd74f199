package com.evlerio.quasanix.common;

/**
 * One entry of PacketQueue: the packet type and its bytes.
 */
public class BufferData {
    public byte type;
    public byte[] data;
}
