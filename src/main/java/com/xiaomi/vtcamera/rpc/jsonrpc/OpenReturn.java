/*
 * Result of IRpcCamera.open, which adds an open-failure reason to the common code and message.
 */
package com.xiaomi.vtcamera.rpc.jsonrpc;

public class OpenReturn extends CommonReturn {

    /**
     * Neither constructor sets this field, so it stays 0 unless it is assigned or deserialised.
     */
    public int mOpenFailReason;

    public OpenReturn() {
    }

    public OpenReturn(int code, String message) {
        super(code, message);
    }
}
