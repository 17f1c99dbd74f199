package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;

import java.util.Arrays;

/**
 * Auth challenge: [version][random factor...].
 */
public class AuthCheckParam extends BaseParam {
    private int version;
    private byte[] randomFactor;

    public AuthCheckParam(int version, byte[] randomFactor) {
        this.version = version;
        this.randomFactor = randomFactor;
    }

    public byte[] getRandomFactor() {
        return randomFactor;
    }

    @Override
    public byte[] getParamData() {
        byte[] factor = randomFactor == null ? new byte[0] : randomFactor;
        byte[] data = new byte[1 + factor.length];
        data[0] = (byte) version;
        System.arraycopy(factor, 0, data, 1, factor.length);
        return data;
    }

    @Override
    public void setParamData(byte[] paramData) {
        super.setParamData(paramData);
        if (paramData != null && paramData.length > 0) {
            version = paramData[0] & 0xFF;
            randomFactor = Arrays.copyOfRange(paramData, 1, paramData.length);
        }
    }
}
