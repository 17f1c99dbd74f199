package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommonResponse;

import java.util.Arrays;

/**
 * Answer to an auth challenge: [version][result...].
 */
public class AuthCheckResponse extends CommonResponse {
    private int versionResponse;
    private byte[] result;

    public void setVersionResponse(int versionResponse) {
        this.versionResponse = versionResponse;
    }

    public byte[] getResult() {
        return result;
    }

    public void setResult(byte[] result) {
        this.result = result;
    }

    @Override
    public void setRawData(byte[] rawData) {
        super.setRawData(rawData);
        if (rawData != null && rawData.length > 0) {
            versionResponse = rawData[0] & 0xFF;
            result = Arrays.copyOfRange(rawData, 1, rawData.length);
        }
    }

    @Override
    public byte[] getRawData() {
        byte[] res = result == null ? new byte[0] : result;
        byte[] data = new byte[1 + res.length];
        data[0] = (byte) versionResponse;
        System.arraycopy(res, 0, data, 1, res.length);
        return data;
    }
}
