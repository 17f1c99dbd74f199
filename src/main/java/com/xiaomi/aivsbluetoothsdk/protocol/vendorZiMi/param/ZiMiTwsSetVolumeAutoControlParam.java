/*
 * Holds one on/off state for automatic earbud volume and appends it as a single byte after the
 * base payload built with the value 82; parsePacket reads the state back from the first byte of a
 * reply.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;

/**
 * 耳机音量自动调节参数
 */
public class ZiMiTwsSetVolumeAutoControlParam extends VendorCommonParam {
    // 状态
    private int ancAdaptiveSwitch;

    /**
     * Calls the base no-argument constructor instead of passing 82, which suits instances filled
     * by parsePacket.
     */
    public ZiMiTwsSetVolumeAutoControlParam() {
    }

    public ZiMiTwsSetVolumeAutoControlParam(int ancAdaptiveSwitch) {
        super(82);
        this.ancAdaptiveSwitch = ancAdaptiveSwitch;
    }

    public int getAncAdaptiveSwitch() {
        return ancAdaptiveSwitch;
    }

    public void setAncAdaptiveSwitch(int ancAdaptiveSwitch) {
        this.ancAdaptiveSwitch = ancAdaptiveSwitch;
    }

    @Override
    public byte[] getParamData() {
        byte[] data = super.getParamData();
        byte[] param1 = new byte[1];
        // The cast keeps the low eight bits, so 1 is sent as 0x01 and 256 would be sent as 0x00.
        param1[0] = (byte) ancAdaptiveSwitch;
        byte[] ret = new byte[data.length + param1.length];
        System.arraycopy(data, 0, ret, 0, data.length);
        System.arraycopy(param1, 0, ret, data.length, param1.length);
        return ret;
    }

    @Override
    public void parsePacket(byte[] rawData) {
        // Needs at least one byte in rawData; a signed byte above 127 becomes a negative int.
        this.ancAdaptiveSwitch = rawData[0];
    }
}
