/*
 * Builds the payload for setting a light effect: the superclass bytes followed by two bytes, the
 * scene from getLightSence and then the effect from getLightEffect, each narrowed to one byte.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;
import com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.data.ZiMiLightEffect;

public class ZiMiAlarmSetLightEffectParam extends VendorCommonParam {

    private ZiMiLightEffect ziMiLightEffect;
    public ZiMiAlarmSetLightEffectParam(ZiMiLightEffect ziMiLightEffect) {
        super(64);
        this.ziMiLightEffect = ziMiLightEffect;
    }

    public ZiMiLightEffect getZiMiLightEffect() {
        return ziMiLightEffect;
    }

    @Override
    public byte[] getParamData() {
        //version(1byte)
        byte[] headData = super.getParamData();
        //sence effect
        byte[] bodyData = new byte[]{(byte)ziMiLightEffect.getLightSence(),(byte)ziMiLightEffect.getLightEffect()};

        // Sizing from both arrays lets the head be any length; with a 1-byte head, the scene lands
        // at index 1 and the effect at index 2.
        byte[] data = new byte[headData.length + bodyData.length];
        System.arraycopy(headData, 0, data, 0, headData.length);
        System.arraycopy(bodyData, 0, data, headData.length, bodyData.length);

        return data;

    }
}
