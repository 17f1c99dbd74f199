/*
 * Builds the payload for deleting alarms: the superclass bytes, then one byte holding count, then
 * the id list. Because count is cast to a byte, only its low eight bits reach the device, so 300
 * is sent as 44.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;

public class ZiMiAlarmDeleteAlarmsParam extends VendorCommonParam {
    private int count;
    private byte[] idList;
    public ZiMiAlarmDeleteAlarmsParam(int count,byte[] idList) {
        super(6);
        this.count = count;
        this.idList = idList;
    }

    public int getAlarmCount() {
        return count;
    }
    public byte[] getAlarmIdList() {
        return idList;
    }

    @Override
    public byte[] getParamData() {
        //version(1byte)
        byte[] headData = super.getParamData();
        //数量参数
        byte[] countData = new byte[]{(byte)count};
        //id list
        byte[] bodyData = idList;

        // sized by count, the id list is copied whole
        byte[] data = new byte[headData.length + countData.length + count];
        System.arraycopy(headData, 0, data, 0, headData.length);
        System.arraycopy(countData, 0, data, headData.length, countData.length);
        // The ids start right after the count byte. System.arraycopy throws
        // IndexOutOfBoundsException if idList holds more bytes than count, leaves zero bytes at
        // the end if it holds fewer, and throws NullPointerException for a null list.
        System.arraycopy(bodyData, 0, data, headData.length + countData.length, bodyData.length);

        return data;
    }
}
