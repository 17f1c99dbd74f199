/*
 * Builds the payload for setting screen brightness: the superclass bytes followed by the
 * brightness narrowed to a single byte.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;

public class ZiMiAlarmSetScreenBrightnessParam extends VendorCommonParam {
    private int screenBrightness;
    public ZiMiAlarmSetScreenBrightnessParam(int screenBrightness) {
        super(18);
        this.screenBrightness = screenBrightness;
    }

    public int getScreenBrightness() {
        return screenBrightness;
    }
    //screen brightness(1byte)
    @Override
    public byte[] getParamData() {
        byte[] headData = super.getParamData();
        byte[] bodyData = new byte[]{(byte)screenBrightness};

        // The body starts right after the head. A brightness of 200 is stored as the Java byte
        // -56, which still carries 0xC8 on the wire.
        byte[] data = new byte[headData.length + bodyData.length];
        System.arraycopy(headData, 0, data, 0, headData.length);
        System.arraycopy(bodyData, 0, data, headData.length, bodyData.length);

        return data;

    }
}
