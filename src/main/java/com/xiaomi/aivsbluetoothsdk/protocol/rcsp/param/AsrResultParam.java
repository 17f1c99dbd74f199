package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;

/**
 * ASR result: [request ID][status][partial flag][result...].
 */
public class AsrResultParam extends BaseParam {
    private int asrRequestID;
    private int asrRequestStatus;
    private int isAsrPartial;
    private byte[] asrResult;

    public void setAsrRequestID(int asrRequestID) {
        this.asrRequestID = asrRequestID;
    }

    public void setAsrRequestStatus(int asrRequestStatus) {
        this.asrRequestStatus = asrRequestStatus;
    }

    public void setIsAsrPartial(int isAsrPartial) {
        this.isAsrPartial = isAsrPartial;
    }

    public void setAsrResult(byte[] asrResult) {
        this.asrResult = asrResult;
    }

    @Override
    public byte[] getParamData() {
        byte[] result = asrResult == null ? new byte[0] : asrResult;
        byte[] data = new byte[3 + result.length];
        data[0] = (byte) asrRequestID;
        data[1] = (byte) asrRequestStatus;
        data[2] = (byte) isAsrPartial;
        System.arraycopy(result, 0, data, 3, result.length);
        return data;
    }
}
