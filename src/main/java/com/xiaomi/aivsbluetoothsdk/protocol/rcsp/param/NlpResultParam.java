package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;

import java.nio.charset.StandardCharsets;

/**
 * NLP result: [request ID][status][result as UTF-8...].
 */
public class NlpResultParam extends BaseParam {
    private int nlpRequestID;
    private int nlpRequestStatus;
    private String nlpResult;

    public void setNlpRequestID(int nlpRequestID) {
        this.nlpRequestID = nlpRequestID;
    }

    public void setNlpRequestStatus(int nlpRequestStatus) {
        this.nlpRequestStatus = nlpRequestStatus;
    }

    public void setNlpResult(String nlpResult) {
        this.nlpResult = nlpResult;
    }

    @Override
    public byte[] getParamData() {
        byte[] result = nlpResult == null ? new byte[0] : nlpResult.getBytes(StandardCharsets.UTF_8);
        byte[] data = new byte[2 + result.length];
        data[0] = (byte) nlpRequestID;
        data[1] = (byte) nlpRequestStatus;
        System.arraycopy(result, 0, data, 2, result.length);
        return data;
    }
}
