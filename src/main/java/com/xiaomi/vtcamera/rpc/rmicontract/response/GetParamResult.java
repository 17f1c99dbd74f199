/*
 * Result of a parameter query: CommonReturn's code and message plus the camera id and its values
 * as one string, where the no-argument constructor means code 0, OK.
 */
package com.xiaomi.vtcamera.rpc.rmicontract.response;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.vtcamera.rpc.jsonrpc.CommonReturn;

public class GetParamResult extends CommonReturn implements Result {

    @SerializedName("cameraId")
    public int cameraId;

    @SerializedName("values")
    public String values;

    public GetParamResult() {
        super(0, "OK");
    }

    public GetParamResult(int code, String message) {
        super(code, message);
    }
}
