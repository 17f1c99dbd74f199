package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;

/**
 * Classic Bluetooth connection notice, in one byte.
 */
public class DeviceNotifyOpParam extends BaseParam {
    private final int op;

    public DeviceNotifyOpParam(int op) {
        this.op = op;
    }

    @Override
    public byte[] getParamData() {
        return new byte[]{(byte) op};
    }
}
