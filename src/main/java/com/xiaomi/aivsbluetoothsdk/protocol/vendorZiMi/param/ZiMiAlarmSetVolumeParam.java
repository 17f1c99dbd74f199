/*
 * Builds the payload for setting volumes: the superclass bytes, then alarmVolume as one byte, then
 * deviceVolume as one byte. The setters can change either value after construction, and
 * getParamData reads the fields each time it is called.
 */
package com.xiaomi.aivsbluetoothsdk.protocol.vendorZiMi.param;

import com.xiaomi.aivsbluetoothsdk.protocol.rcsp.baseExt.VendorCommonParam;

public class ZiMiAlarmSetVolumeParam extends VendorCommonParam {
    private int alarmVolume;
    private int deviceVolume;
    public ZiMiAlarmSetVolumeParam(int alarmVolume, int deviceVolume) {
        super(17);
        this.alarmVolume = alarmVolume;
        this.deviceVolume = deviceVolume;
    }

    public int getAlarmVolume() {
        return alarmVolume;
    }

    public int getDeviceVolume() {
        return deviceVolume;
    }

    public void setAlarmVolume(int alarmVolume) {
        this.alarmVolume = alarmVolume;
    }

    public void setDeviceVolume(int deviceVolume) {
        this.deviceVolume = deviceVolume;
    }

    @Override
    public byte[] getParamData() {
        byte[] headData = super.getParamData();
        byte[] alarmData = new byte[]{(byte)alarmVolume};
        //device volume
        byte[] deviceData = new byte[]{(byte)deviceVolume};

        byte[] data = new byte[headData.length + alarmData.length + deviceData.length];
        System.arraycopy(headData, 0, data, 0, headData.length);
        System.arraycopy(alarmData, 0, data, headData.length, alarmData.length);
        // The device volume goes at the head length plus one, right after the alarm byte; with a
        // 1-byte head, alarm volume 5 and device volume 8, the result is {head, 5, 8}. Swapping
        // the two copies would swap the meaning of the bytes.
        System.arraycopy(deviceData, 0, data, headData.length + alarmData.length, deviceData.length);

        return data;

    }
}
