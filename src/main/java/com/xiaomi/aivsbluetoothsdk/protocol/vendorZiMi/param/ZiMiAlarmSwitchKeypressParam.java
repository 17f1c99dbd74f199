/*
 * Builds the payload for switching a keypress function: the superclass bytes followed by key and
 * then functionReverse, one byte each. The setters let either field change after construction, and
 * getParamData reads the current values each time.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;

public class ZiMiAlarmSwitchKeypressParam extends VendorCommonParam {
    private int key;
    private int functionReverse;


    public ZiMiAlarmSwitchKeypressParam(int key, int functionReverse) {
        super(65);
        this.key = key;
        this.functionReverse = functionReverse;
    }

    public int getFunctionReverse() {
        return functionReverse;
    }

    public int getKey() {
        return key;
    }

    public void setFunctionReverse(int functionReverse) {
        this.functionReverse = functionReverse;
    }

    public void setKey(int key) {
        this.key = key;
    }

    @Override
    public byte[] getParamData() {
        //version(1byte)
        byte[] headData = super.getParamData();
        //key, function reverse
        byte[] bodyData = new byte[]{(byte)key, (byte)functionReverse};

        // The body is always two bytes after the head. With a 1-byte head, key 2 and
        // functionReverse 1, the result is {head, 2, 1}, and values above 255 keep only their low
        // eight bits.
        byte[] data = new byte[headData.length + bodyData.length];
        System.arraycopy(headData, 0, data, 0, headData.length);
        System.arraycopy(bodyData, 0, data, headData.length, bodyData.length);

        return data;
    }
}
