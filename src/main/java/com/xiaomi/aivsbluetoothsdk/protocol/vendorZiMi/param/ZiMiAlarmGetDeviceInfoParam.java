/*
 * Builds the payload for a device-info request: the superclass bytes followed by mask, converted
 * to four bytes by CHexConver.intToBigBytes.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;
import com.xiaomi.aivsbluetoothsdk.utils.CHexConver;

public class ZiMiAlarmGetDeviceInfoParam extends VendorCommonParam {

    private int mask;

    public ZiMiAlarmGetDeviceInfoParam(int mask) {
        super(1);
        this.mask = mask;
    }

    public int getMask() {
        return mask;
    }

    @Override
    public byte[] getParamData() {
        //version(1byte)
        byte[] headData = super.getParamData();
        //extra (4 bytes)
        byte[] bodyData = CHexConver.intToBigBytes(mask);

        // The body length is fixed at 4 rather than taken from bodyData.length, so the copy below
        // throws if intToBigBytes returns fewer than four bytes, and ignores any bytes past the
        // fourth.
        byte[] data = new byte[headData.length + 4];
        System.arraycopy(headData, 0, data, 0, headData.length);
        System.arraycopy(bodyData, 0, data, headData.length, 4);

        return data;
    }
}
