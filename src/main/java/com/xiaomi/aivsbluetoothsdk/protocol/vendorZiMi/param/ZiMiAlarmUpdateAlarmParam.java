/*
 * Builds the parameter for updating an alarm, which is the base payload from VendorCommonParam
 * created with the value 5, followed by the alarm's raw bytes.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.ZiMiAlarm;

/**
 * 更新闹钟参数
 */
public class ZiMiAlarmUpdateAlarmParam extends VendorCommonParam {
    private ZiMiAlarm ziMiAlarm;

    public ZiMiAlarmUpdateAlarmParam(ZiMiAlarm ziMiAlarm) {
        super(5);
        this.ziMiAlarm = ziMiAlarm;
    }

    public ZiMiAlarm getZiMiAlarm() {
        return ziMiAlarm;
    }

    @Override
    public byte[] getParamData() {
        byte[] data = super.getParamData();
        // getRawData is called three times, so the alarm must give the same bytes on each call for
        // the length and the copy to agree; a null alarm throws a NullPointerException here.
        byte[] newData = new byte[data.length + ziMiAlarm.getRawData().length];
        System.arraycopy(data, 0, newData, 0, data.length);
        System.arraycopy(ziMiAlarm.getRawData(), 0, newData, data.length, ziMiAlarm.getRawData().length);
        return newData;
    }
}
