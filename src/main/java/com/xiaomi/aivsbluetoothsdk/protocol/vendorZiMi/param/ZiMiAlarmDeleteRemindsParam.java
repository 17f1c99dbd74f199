/*
 * Builds the payload for deleting reminders. It has the same layout as the alarm delete: the
 * superclass bytes, a single count byte with only its low eight bits kept, and then the id bytes.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;

public class ZiMiAlarmDeleteRemindsParam extends VendorCommonParam {
    private int count;
    private byte[] idList;
    public ZiMiAlarmDeleteRemindsParam(int count, byte[] idList) {
        super(11);
        this.count = count;
        this.idList = idList;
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
        // With a 1-byte head, count 2 and ids {3, 7}, the result is {head, 2, 3, 7}. An idList
        // longer than count makes this copy throw IndexOutOfBoundsException, and a negative count
        // fails earlier when the array is allocated.
        System.arraycopy(bodyData, 0, data, headData.length + countData.length, bodyData.length);

        return data;
    }

    public int getRemindCount() {
        return count;
    }
    public byte[] getRemindIdList() {
        return idList;
    }
}
