/*
 * Builds the payload for setting night mode. The superclass bytes are followed by the raw bytes
 * that the wrapped NightMode produces through getRawData.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.NightMode;

public class ZiMiAlarmSetNightModeParam extends VendorCommonParam {
    private NightMode mNightMode;
    /**
     * A null NightMode is stored without a check, and getParamData then fails with a
     * NullPointerException when it asks for the raw data.
     */
    public ZiMiAlarmSetNightModeParam(NightMode mNightMode) {
        super(19);
        this.mNightMode = mNightMode;
    }

    public NightMode getNightMode() {
        return mNightMode;
    }

    @Override
    public byte[] getParamData() {
        //version(1byte)
        byte[] headData = super.getParamData();
        //night mode part
        byte[] bodyData = mNightMode.getRawData();

        byte[] data = new byte[headData.length + bodyData.length];
        System.arraycopy(headData, 0, data, 0, headData.length);
        System.arraycopy(bodyData, 0, data, headData.length, bodyData.length);

        return data;

    }
}
