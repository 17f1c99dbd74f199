/*
 * Builds the charging mode setting, which is the base payload built with the value 66 followed by
 * the mode as one byte.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;

/**
 * Only the constructor taking a mode is declared, so the value 66 is always passed to the base.
 */
public class ZimiAlarmSetChargingModeParam extends VendorCommonParam {
    private int mode;

    public ZimiAlarmSetChargingModeParam(int mode) {
        super(66);
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public byte[] getParamData() {
        byte[] data = super.getParamData();
        // The result is always one byte longer than the base payload.
        byte[] newData = new byte[data.length + 1];
        System.arraycopy(data, 0, newData, 0, data.length);
        byte[] param1 = new byte[1];
        // Only the low eight bits are kept, so modes of -1 and 255 are both sent as 0xFF.
        param1[0] = (byte) mode;
        System.arraycopy(param1, 0, newData, data.length, param1.length);
        return newData;
    }
}
