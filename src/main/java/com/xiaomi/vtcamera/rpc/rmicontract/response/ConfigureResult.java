/*
 * Result of a configure call. It adds to CommonReturn's code and message the ip and port, the
 * video format, camera id, crop-rotate-scale switch, encrypt key and output streams.
 */
package com.xiaomi.vtcamera.rpc.rmicontract.response;

import com.google.gson.annotations.SerializedName;
import com.xiaomi.vtcamera.rpc.jsonrpc.CommonReturn;
import com.xiaomi.vtcamera.rpc.rmicontract.StreamParam;

public class ConfigureResult extends CommonReturn implements Result {

    @SerializedName("ip")
    public String ip;

    @SerializedName("port")
    public int port;

    @SerializedName("videoFormat")
    public String videoFormat;

    @SerializedName("cameraId")
    public int cameraId;

    @SerializedName("disableCropRotateScale")
    public boolean disableCropRotateScale;

    @SerializedName("encryptKey")
    public String encryptKey;

    @SerializedName("outputStreams")
    public StreamParam[] outputStreams;

    /**
     * A result built without arguments reports success as code 0 with message OK; the two-argument
     * constructor sets any other code and message.
     */
    public ConfigureResult() {
        super(0, "OK");
    }

    public ConfigureResult(int code, String message) {
        super(code, message);
    }
}
