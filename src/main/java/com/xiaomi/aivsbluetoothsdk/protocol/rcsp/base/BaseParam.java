package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base;

/**
 * Parameters of a command: the Xiaomi opcode and the raw payload bytes.
 */
public class BaseParam {
    private int xmOpCode;
    private byte[] paramData;

    public BaseParam() {
    }

    public int getXmOpCode() {
        return xmOpCode;
    }

    public void setXmOpCode(int xmOpCode) {
        this.xmOpCode = xmOpCode;
    }

    /** The payload to send; subclasses build it from their fields. */
    public byte[] getParamData() {
        return paramData;
    }

    public void setParamData(byte[] paramData) {
        this.paramData = paramData;
    }
}
