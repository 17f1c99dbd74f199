/*
 * Builds the payload for creating an alarm. The bytes from the superclass's getParamData come
 * first, followed by the raw bytes of the wrapped ZiMiAlarm.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.ZiMiAlarm;

public class ZiMiAlarmCreateAlarmParam extends VendorCommonParam {
    private ZiMiAlarm ziMiAlarm;

    /**
     * A null alarm is accepted here, but getParamData calls getRawData on it, so the failure shows
     * up there as a NullPointerException.
     */
    public ZiMiAlarmCreateAlarmParam(ZiMiAlarm ziMiAlarm) {
        super(4);
        this.ziMiAlarm = ziMiAlarm;
    }

    public ZiMiAlarm getZiMiAlarm() {
        return ziMiAlarm;
    }

    @Override
    public byte[] getParamData() {
        //version(1byte)
        byte[] headData = super.getParamData();
        //create alarm part
        byte[] bodyData = ziMiAlarm.getRawData();

        // The result is sized as head plus body, so neither part has a fixed length; with a 1-byte
        // head and a 10-byte alarm body, the array is 11 bytes and the body starts at index 1.
        byte[] data = new byte[headData.length + bodyData.length];
        System.arraycopy(headData, 0, data, 0, headData.length);
        System.arraycopy(bodyData, 0, data, headData.length, bodyData.length);

        return data;
    }



}
