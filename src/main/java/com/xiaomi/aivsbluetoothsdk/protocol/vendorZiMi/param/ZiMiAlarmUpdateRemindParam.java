/*
 * Builds the parameter for updating a schedule reminder, which is the base payload from
 * VendorCommonParam created with the value 10, followed by the reminder's raw bytes.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.ZiMiRemind;

/**
 * 更新日程参数
 */
public class ZiMiAlarmUpdateRemindParam extends VendorCommonParam {
    private ZiMiRemind ziMiRemind;

    public ZiMiAlarmUpdateRemindParam(ZiMiRemind ziMiRemind) {
        super(10);
        this.ziMiRemind = ziMiRemind;
    }

    public ZiMiRemind getZiMiRemind() {
        return ziMiRemind;
    }

    @Override
    public byte[] getParamData() {
        byte[] data = super.getParamData();
        // getRawData is called three times, so the reminder must give the same bytes on each call
        // for the length and the copy to agree; a null reminder throws a NullPointerException
        // here.
        byte[] newData = new byte[data.length + ziMiRemind.getRawData().length];
        System.arraycopy(data, 0, newData, 0, data.length);
        System.arraycopy(ziMiRemind.getRawData(), 0, newData, data.length, ziMiRemind.getRawData().length);
        return newData;
    }
}
