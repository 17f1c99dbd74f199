package com.miui.circulate.api.protocol.car;

/**
 * Gets the answer to one request or a channel status: a result code and its payload.
 */
public interface DataCallback {
    void onData(int code, Object data);
}
