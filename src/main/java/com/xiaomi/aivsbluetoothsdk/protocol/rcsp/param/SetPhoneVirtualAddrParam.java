package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;

/**
 * The phone's virtual Bluetooth address, sent as given.
 */
public class SetPhoneVirtualAddrParam extends BaseParam {

    public SetPhoneVirtualAddrParam(byte[] data) {
        setParamData(data);
    }
}
