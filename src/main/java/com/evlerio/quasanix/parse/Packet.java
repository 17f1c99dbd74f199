package com.evlerio.quasanix.parse;

/**
 * Base of the wire packets and their parts: holds the encoded bytes that the subclasses build.
 */
public class Packet {
    protected byte[] data = null;

    public byte[] getData() {
        return data;
    }
}
