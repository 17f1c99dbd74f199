/*
 * Builds the payload for setting the time format: the superclass bytes followed by timeFormat as a
 * single byte.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;

public class ZiMiAlarmSetTimeFormatParam extends VendorCommonParam {
    private int timeFormat;
    public ZiMiAlarmSetTimeFormatParam(int timeFormat) {
        super(15);
        this.timeFormat = timeFormat;
    }

    public int getTimeFormat() {
        return timeFormat;
    }

    @Override
    public byte[] getParamData() {
        byte[] headData = super.getParamData();
        //time format(1byte)
        byte[] bodyData = new byte[]{(byte)timeFormat};


        // The result is exactly one byte longer than the head; with a 1-byte head and timeFormat
        // 1, the result is {head, 1}.
        byte[] data = new byte[headData.length + bodyData.length];
        System.arraycopy(headData, 0, data, 0, headData.length);
        System.arraycopy(bodyData, 0, data, headData.length, bodyData.length);

        return data;

    }
}
