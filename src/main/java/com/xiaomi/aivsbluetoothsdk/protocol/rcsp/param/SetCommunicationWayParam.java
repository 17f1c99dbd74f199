package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;

/**
 * The channel to talk over (one byte).
 */
public class SetCommunicationWayParam extends BaseParam {
    private final int way;

    public SetCommunicationWayParam(int way) {
        this.way = way;
    }

    @Override
    public byte[] getParamData() {
        return new byte[]{(byte) way};
    }
}
