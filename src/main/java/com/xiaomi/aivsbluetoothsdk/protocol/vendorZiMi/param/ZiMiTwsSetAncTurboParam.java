/*
 * Holds one ANC Turbo mode and appends it as a single byte after the base payload built with the
 * value 85; parsePacket reads the mode back from the first byte of a reply.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;

/**
 * ANC Turbo参数
 */
public class ZiMiTwsSetAncTurboParam extends VendorCommonParam {
    // 主动降噪档位
    private int ancTurboMode;

    /**
     * Calls the base no-argument constructor instead of passing 85, which suits instances filled
     * by parsePacket.
     */
    public ZiMiTwsSetAncTurboParam() {
    }

    public ZiMiTwsSetAncTurboParam(int ancTurboMode) {
        super(85);
        this.ancTurboMode = ancTurboMode;
    }

    public int getAncTurboMode() {
        return ancTurboMode;
    }

    public void setAncTurboMode(int ancTurboMode) {
        this.ancTurboMode = ancTurboMode;
    }

    @Override
    public byte[] getParamData() {
        byte[] data = super.getParamData();
        byte[] param1 = new byte[1];
        // The cast keeps only the low eight bits, so a mode of 256 is sent as 0.
        param1[0] = (byte) ancTurboMode;
        byte[] ret = new byte[data.length + param1.length];
        System.arraycopy(data, 0, ret, 0, data.length);
        System.arraycopy(param1, 0, ret, data.length, param1.length);
        return ret;
    }

    @Override
    public void parsePacket(byte[] rawData) {
        // Needs at least one byte, and because the byte is signed, a sent value of 200 reads back
        // as -56.
        this.ancTurboMode = rawData[0];
    }
}
