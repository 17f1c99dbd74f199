package com.xiaomi.aivsbluetoothsdk.protocol.rcsp.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.base.BaseParam;

/**
 * Requests the attributes whose bits are set in mask (attribute type n is bit n); -1 asks for all.
 * Sent as the mask in 4 bytes, big-endian.
 */
public class GetDeviceRunInfoParam extends BaseParam {
    private final int mask;

    public GetDeviceRunInfoParam(int mask) {
        this.mask = mask;
    }

    @Override
    public byte[] getParamData() {
        return new byte[]{(byte) (mask >>> 24), (byte) (mask >>> 16), (byte) (mask >>> 8), (byte) mask};
    }
}
