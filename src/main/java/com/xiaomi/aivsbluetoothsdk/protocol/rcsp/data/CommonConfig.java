package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.data;

/**
 * One device config entry, sent and received as [length][type][value]: length counts its own
 * byte, the type byte and the value, so a one-byte value has length 3.
 */
public class CommonConfig {
    private int length;
    private int type;
    private byte[] value;

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }
}
