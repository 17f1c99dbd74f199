package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;

/**
 * Result of checking the peer's auth answer: [version][result], result 0 when it matched.
 */
public class AuthSendCalcResultParam extends BaseParam {
    private int version;
    private int pairResult;

    public AuthSendCalcResultParam(int version, int pairResult) {
        this.version = version;
        this.pairResult = pairResult;
    }

    public int getPairResult() {
        return pairResult;
    }

    @Override
    public byte[] getParamData() {
        return new byte[]{(byte) version, (byte) pairResult};
    }

    @Override
    public void setParamData(byte[] paramData) {
        super.setParamData(paramData);
        if (paramData != null && paramData.length >= 2) {
            version = paramData[0] & 0xFF;
            pairResult = paramData[1] & 0xFF;
        }
    }
}
