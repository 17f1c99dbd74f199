/*
 * Builds the payload for setting a countdown from a ZiMiCountdown. The superclass bytes are
 * followed by five single bytes in a fixed order: status, total minutes, total seconds, current
 * minutes, current seconds.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.ZiMiCountdown;

public class ZiMiAlarmSetCountdownParam extends VendorCommonParam {

    private ZiMiCountdown ziMiCountdown;

    /**
     * The countdown is read only in getParamData, so a null value passes construction and fails
     * there with a NullPointerException.
     */
    public ZiMiAlarmSetCountdownParam(ZiMiCountdown ziMiCountdown) {
        super(14);
        this.ziMiCountdown = ziMiCountdown;
    }

    public ZiMiCountdown getziMiCountdown() {
        return ziMiCountdown;
    }

    @Override
    public byte[] getParamData() {
        //version(1byte)
        byte[] headData = super.getParamData();
        //countdown fields
        byte[] bodyData = new byte[]{(byte)ziMiCountdown.getCountdownStatus(),(byte)ziMiCountdown.getTotalCountdownMinute(),
                (byte)ziMiCountdown.getTotalCountdownSecond(),(byte)ziMiCountdown.getCountdownMinute(),(byte)ziMiCountdown.getCountdownSecond()};

        // Each getter result was cast to a byte, so a total of 90 minutes fits but 300 would be
        // sent as 44; the body is always five bytes after the head.
        byte[] data = new byte[headData.length + bodyData.length];
        System.arraycopy(headData, 0, data, 0, headData.length);
        System.arraycopy(bodyData, 0, data, headData.length, bodyData.length);

        return data;

    }
}
