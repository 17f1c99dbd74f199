/*
 * Carries a find-phone enable flag and an earbud id; getParamData appends them as one byte each
 * after the base payload built with the value 86, and parsePacket reads them back from the first
 * two bytes of a reply.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;

/**
 * 寻找手机参数
 */
public class ZiMiTwsFindPhoneParam extends VendorCommonParam {
    //查找手机使能
    private int findEnable;
    //耳机左右声道
    private int earbudId;

    /**
     * Calls the base no-argument constructor instead of passing 86, so it suits instances that
     * parsePacket or the setters will fill.
     */
    public ZiMiTwsFindPhoneParam() {
    }

    public ZiMiTwsFindPhoneParam(int findEnable, int earbudId) {
        super(86);
        this.findEnable = findEnable;
        this.earbudId = earbudId;
    }


    public int getFindEnable() {
        return findEnable;
    }

    public void setFindEnable(int findEnable) {
        this.findEnable = findEnable;
    }

    public int getEarbudId() {
        return earbudId;
    }

    public void setEarbudId(int earbudId) {
        this.earbudId = earbudId;
    }

    @Override
    public byte[] getParamData() {
        byte[] data = super.getParamData();
        byte[] param1 = new byte[1];
        param1[0] = (byte) findEnable;
        byte[] param2 = new byte[1];
        param2[0] = (byte) earbudId;
        // The layout is the base payload, then the enable byte, then the earbud byte, so a base
        // payload of n bytes gives n + 2.
        byte[] ret = new byte[data.length + param1.length + param2.length];
        System.arraycopy(data, 0, ret, 0, data.length);
        System.arraycopy(param1, 0, ret, data.length, param1.length);
        System.arraycopy(param2, 0, ret, data.length + param1.length, param2.length);
        return ret;
    }

    @Override
    public void parsePacket(byte[] rawData) {
        // rawData must hold at least two bytes; bytes are signed, so 0xFF reads back as -1 rather
        // than 255.
        this.findEnable = rawData[0];
        this.earbudId = rawData[1];
    }
}
