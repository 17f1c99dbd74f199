/*
 * Device kind codes: local speaker, MI_PLAY device or Bluetooth.
 */
package com.miui.miplay.audio;

public interface DeviceType {
    int TYPE_LOCAL_SPEAKER = 0;
    int TYPE_MI_PLAY_DEVICE = 1;
    int TYPE_BLUETOOTH = 2;
}
