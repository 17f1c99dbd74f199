package com.xiaomi.vtcamera.rpc.jsonrpc;

import com.google.gson.annotations.SerializedName;

public class CommonReturn {

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    public CommonReturn() {
    }

    public CommonReturn(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
