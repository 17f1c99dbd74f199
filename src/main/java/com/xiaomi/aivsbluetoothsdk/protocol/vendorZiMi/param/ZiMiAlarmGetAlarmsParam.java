/*
 * Builds the payload for reading a run of alarms: the superclass bytes followed by two bytes,
 * startID first and expectCounts second. Each value is narrowed to one byte, so 300 wraps to 44,
 * and 200 is stored as -56 while keeping the bit pattern 0xC8.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;

public class ZiMiAlarmGetAlarmsParam extends VendorCommonParam {
    private int startID;
    private int expectCounts;
    public ZiMiAlarmGetAlarmsParam(int startID, int expectCounts) {
        super(2);
        this.startID = startID;
        this.expectCounts = expectCounts;
    }

    public int getExpectCounts() {
        return expectCounts;
    }

    public int getStartID() {
        return startID;
    }

    @Override
    public byte[] getParamData() {
        //version(1byte)
        byte[] headData = super.getParamData();
        //extra
        byte[] bodyData = new byte[]{(byte)startID,(byte)expectCounts};

        // The body is always two bytes, so with a 1-byte head, startID 0 and expectCounts 5 give
        // {head, 0, 5}.
        byte[] data = new byte[headData.length + bodyData.length];
        System.arraycopy(headData, 0, data, 0, headData.length);
        System.arraycopy(bodyData, 0, data, headData.length, bodyData.length);

        return data;
    }
}
