package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base;

/**
 * A command's reply: the Xiaomi opcode and the raw reply bytes.
 */
public class CommonResponse {
    private int xmOpCode;
    private byte[] rawData;

    public CommonResponse() {
    }

    public int getXmOpCode() {
        return xmOpCode;
    }

    public void setXmOpCode(int xmOpCode) {
        this.xmOpCode = xmOpCode;
    }

    public byte[] getRawData() {
        return rawData;
    }

    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }
}
