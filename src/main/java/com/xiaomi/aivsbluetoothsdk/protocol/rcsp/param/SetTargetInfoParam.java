package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;

/**
 * Sets device attributes; data is the attributes as [length][type][value] entries, length counting type and value.
 */
public class SetTargetInfoParam extends BaseParam {

    public SetTargetInfoParam(byte[] data) {
        setParamData(data);
    }
}
