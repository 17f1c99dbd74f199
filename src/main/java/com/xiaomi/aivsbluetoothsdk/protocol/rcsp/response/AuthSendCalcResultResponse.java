package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.response;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.CommonResponse;

/**
 * Acknowledges an auth result: [version].
 */
public class AuthSendCalcResultResponse extends CommonResponse {
    private int versionResponse;

    public void setVersionResponse(int versionResponse) {
        this.versionResponse = versionResponse;
    }

    @Override
    public void setRawData(byte[] rawData) {
        super.setRawData(rawData);
        if (rawData != null && rawData.length > 0) {
            versionResponse = rawData[0] & 0xFF;
        }
    }

    @Override
    public byte[] getRawData() {
        return new byte[]{(byte) versionResponse};
    }
}
