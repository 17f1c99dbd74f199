/*
 * Carries a response type, error and result; Gson fills the Object-typed result with generic maps,
 * lists, strings, numbers or booleans.
 */
package com.xiaomi.vtcamera.rpc.rmicontract.response;

import com.google.gson.annotations.SerializedName;

/**
 * json rpc response
 */
public class RpcResponse {

    @SerializedName("type")
    public int type;

    @SerializedName("error")
    public RpcError error;

    @SerializedName("result")
    public Object result;


}
