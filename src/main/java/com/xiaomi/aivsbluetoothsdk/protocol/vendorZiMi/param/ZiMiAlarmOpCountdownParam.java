/*
 * Builds the payload for a countdown action: the superclass bytes followed by a single byte
 * holding action.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;

public class ZiMiAlarmOpCountdownParam extends VendorCommonParam {
    private int action;

    public ZiMiAlarmOpCountdownParam(int action) {
        super(13);
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    @Override
    public byte[] getParamData() {
        //version(1byte)
        byte[] headData = super.getParamData();
        //extra
        byte[] bodyData = new byte[]{(byte)action};

        // The action is narrowed to one byte before this copy, so an action of 257 arrives as 1;
        // the result is always one byte longer than the head.
        byte[] data = new byte[headData.length + bodyData.length];
        System.arraycopy(headData, 0, data, 0, headData.length);
        System.arraycopy(bodyData, 0, data, headData.length, bodyData.length);

        return data;
    }
}
