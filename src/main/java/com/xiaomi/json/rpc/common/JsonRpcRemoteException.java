package com.xiaomi.json.rpc.common;

import androidx.annotation.Nullable;

/**
 * A JSON-RPC error answered by the remote side, or thrown by a local handler to answer with it:
 * the error code, message and data of the response.
 */
public class JsonRpcRemoteException extends JsonRpcException {
    private final int mCode;
    @Nullable
    private final String mMsg;
    @Nullable
    private final String mData;

    public JsonRpcRemoteException(int code, @Nullable String msg, @Nullable String data) {
        super("code: " + code + ", message: " + msg);
        mCode = code;
        mMsg = msg;
        mData = data;
    }

    public int getCode() {
        return mCode;
    }

    @Nullable
    public String getMsg() {
        return mMsg;
    }

    @Nullable
    public String getData() {
        return mData;
    }
}
