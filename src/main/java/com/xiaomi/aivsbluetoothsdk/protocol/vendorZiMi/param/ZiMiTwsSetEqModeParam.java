/*
 * Holds one EQ mode and appends it as a single byte after the base payload built with the value
 * 83; parsePacket takes the mode from the first byte of a reply.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;

/**
 * EQ设置参数
 */
public class ZiMiTwsSetEqModeParam extends VendorCommonParam {
    // 当前EQ模式
    private int eqMode;

    /**
     * Calls the base no-argument constructor instead of passing 83, which suits instances filled
     * by parsePacket.
     */
    public ZiMiTwsSetEqModeParam() {
    }

    public ZiMiTwsSetEqModeParam(int eqMode) {
        super(83);
        this.eqMode = eqMode;
    }

    public int getEqMode() {
        return eqMode;
    }

    public void setEqMode(int eqMode) {
        this.eqMode = eqMode;
    }

    @Override
    public byte[] getParamData() {
        byte[] data = super.getParamData();
        byte[] param1 = new byte[1];
        // Only the low eight bits are sent, so an EQ mode of 300 goes out as 44.
        param1[0] = (byte) eqMode;
        byte[] ret = new byte[data.length + param1.length];
        System.arraycopy(data, 0, ret, 0, data.length);
        System.arraycopy(param1, 0, ret, data.length, param1.length);
        return ret;
    }

    @Override
    public void parsePacket(byte[] rawData) {
        // An empty array throws here, and values above 127 come back negative.
        this.eqMode = rawData[0];
    }
}
