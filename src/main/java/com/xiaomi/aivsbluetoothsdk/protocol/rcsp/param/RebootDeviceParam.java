package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;

/**
 * Reboot request; the one byte is the operation (0 reboots).
 */
public class RebootDeviceParam extends BaseParam {
    private final int op;

    public RebootDeviceParam(int op) {
        this.op = op;
    }

    @Override
    public byte[] getParamData() {
        return new byte[]{(byte) op};
    }
}
