/*
 * Builds the payload for reading a run of reminders: the superclass bytes followed by startID and
 * then expectCounts, one byte each. Both values are narrowed by a byte cast, so anything above 255
 * keeps only its low eight bits.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;

public class ZiMiAlarmGetRemindsParam extends VendorCommonParam {
    private int startID;
    private int expectCounts;
    public ZiMiAlarmGetRemindsParam(int startID, int expectCounts) {
        super(7);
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

        // With a 1-byte head, startID 2 and expectCounts 10, the result is the 3-byte array {head,
        // 2, 10}.
        byte[] data = new byte[headData.length + bodyData.length];
        System.arraycopy(headData, 0, data, 0, headData.length);
        System.arraycopy(bodyData, 0, data, headData.length, bodyData.length);

        return data;
    }
}
