/*
 * Builds the payload that starts a ring preview: the superclass bytes followed by type and then
 * ringIndex, one byte each. Both fields can be changed through the setters, and their values at
 * the time of the getParamData call are the ones encoded.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;

public class ZiMiAlarmStartRingPreviewParam extends VendorCommonParam {

    private int type;
    private int ringIndex;


    public ZiMiAlarmStartRingPreviewParam(int type, int ringIndex) {
        super(23);
        this.type = type;
        this.ringIndex = ringIndex;
    }

    public int getRingIndex() {
        return ringIndex;
    }

    public int getType() {
        return type;
    }

    public void setRingIndex(int ringIndex) {
        this.ringIndex = ringIndex;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public byte[] getParamData() {
        //version(1byte)
        byte[] headData = super.getParamData();
        //type, ring index
        byte[] bodyData = new byte[]{(byte)type, (byte)ringIndex};

        // With a 1-byte head, type 0 and ringIndex 3, the result is {head, 0, 3}; a ringIndex of
        // 260 would wrap to 4.
        byte[] data = new byte[headData.length + bodyData.length];
        System.arraycopy(headData, 0, data, 0, headData.length);
        System.arraycopy(bodyData, 0, data, headData.length, bodyData.length);

        return data;
    }
}
