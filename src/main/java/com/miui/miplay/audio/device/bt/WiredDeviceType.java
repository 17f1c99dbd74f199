/*
 * Source-retained int constants for wired devices: 0 ignored, 1 headset, 2 HDMI.
 */
package com.miui.miplay.audio.device.bt;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface WiredDeviceType {
    int DEVICE_TYPE_IGNORE = 0;//无效设备
    int DEVICE_TYPE_HEADSET = 1;//耳机
    int DEVICE_TYPE_HDMI = 2;//HDMI设备
}
