/*
 * Builds the payload for creating a reminder. The bytes from the superclass's getParamData are
 * followed by the raw bytes of the wrapped ZiMiRemind, which is serialized only when getParamData
 * runs.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.ZiMiRemind;

public class ZiMiAlarmCreateRemindParam extends VendorCommonParam {
    private ZiMiRemind ziMiRemind;
    public ZiMiAlarmCreateRemindParam(ZiMiRemind ziMiRemind) {
        super(9);
        this.ziMiRemind = ziMiRemind;
    }

    public ZiMiRemind getZiMiRemind() {
        return ziMiRemind;
    }

    @Override
    public byte[] getParamData() {
        //version(1byte)
        byte[] headData = super.getParamData();
        //create remind part
        byte[] bodyData = ziMiRemind.getRawData();

        // Both copies depend on this length; with a 1-byte head and an 8-byte remind body, the
        // array is 9 bytes and the body is copied to indices 1 to 8.
        byte[] data = new byte[headData.length + bodyData.length];
        System.arraycopy(headData, 0, data, 0, headData.length);
        System.arraycopy(bodyData, 0, data, headData.length, bodyData.length);

        return data;
    }
}
