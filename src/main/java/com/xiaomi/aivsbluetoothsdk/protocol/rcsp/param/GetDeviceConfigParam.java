package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;

/**
 * Asks for the config entries of the given types, one byte each.
 */
public class GetDeviceConfigParam extends BaseParam {
    private final int[] keys;

    public GetDeviceConfigParam(int[] keys) {
        this.keys = keys;
    }

    @Override
    public byte[] getParamData() {
        byte[] data = new byte[keys.length];
        for (int i = 0; i < keys.length; i++) {
            data[i] = (byte) keys[i];
        }
        return data;
    }
}
