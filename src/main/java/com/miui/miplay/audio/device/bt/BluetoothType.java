/*
 * Source-retained int constants that classify Bluetooth devices, with 0 for devices to ignore and
 * 10 to 15 for the recognised kinds.
 */
package com.miui.miplay.audio.device.bt;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface BluetoothType {
    int DEVICE_TYPE_IGNORE = 0;//无效设备
    int DEVICE_TYPE_OTHER = 10;//其他设备
    int DEVICE_TYPE_HEADSET = 11;//耳机
    int DEVICE_TYPE_SPEAKER = 12;//音箱
    int DEVICE_TYPE_CARKIT = 13;//车机
    int DEVICE_TYPE_HEARING_AID = 14;//助听器
    int DEVICE_TYPE_FOR_WATCH = 15;//手表
}
