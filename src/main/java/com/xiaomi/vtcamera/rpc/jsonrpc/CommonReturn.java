/*
 * Generic RPC result holding a code, a message and optional string data, and serialised through
 * Gson.
 */
package com.xiaomi.vtcamera.rpc.jsonrpc;

import com.google.gson.annotations.SerializedName;

public class CommonReturn {

    /**
     * The explicit JSON keys fix the wire names, so a Java field can be renamed without breaking
     * peers.
     */
    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public String data;

    /**
     * The no-arg constructor lets Gson create an instance before it fills the fields.
     */
    public CommonReturn() {
    }

    public CommonReturn(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public CommonReturn(int code, String message, String data) {
        this(code, message);
        this.data = data;
    }
}
