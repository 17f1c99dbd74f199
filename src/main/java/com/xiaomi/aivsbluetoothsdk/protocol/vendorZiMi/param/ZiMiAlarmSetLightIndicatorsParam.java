/*
 * Builds the payload for setting the light indicator: the superclass bytes followed by
 * lightIndicator as one byte.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;

public class ZiMiAlarmSetLightIndicatorsParam extends VendorCommonParam {
    private int lightIndicator;

    public ZiMiAlarmSetLightIndicatorsParam(int lightIndicator) {
        super(16);
        this.lightIndicator = lightIndicator;
    }

    public int getLightIndicator() {
        return lightIndicator;
    }

    @Override
    public byte[] getParamData() {
        //version(1byte)
        byte[] headData = super.getParamData();
        //light indicator
        byte[] bodyData = new byte[]{(byte)lightIndicator};

        // The single byte copied after the head keeps only the low eight bits of lightIndicator,
        // so 256 is sent as 0 and 255 as the byte -1.
        byte[] data = new byte[headData.length + bodyData.length];
        System.arraycopy(headData, 0, data, 0, headData.length);
        System.arraycopy(bodyData, 0, data, headData.length, bodyData.length);

        return data;

    }
}
