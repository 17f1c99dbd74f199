package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;

/**
 * Tells the device which app talks to it, in one byte.
 */
public class NotifyAppInfoParam extends BaseParam {
    private final int appInfo;

    public NotifyAppInfoParam(int appInfo) {
        this.appInfo = appInfo;
    }

    @Override
    public byte[] getParamData() {
        return new byte[]{(byte) appInfo};
    }
}
