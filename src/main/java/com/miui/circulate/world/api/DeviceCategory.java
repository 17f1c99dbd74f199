/*
 * String keys for device categories. ControllerViewManager switches on them to pick a controller.
 */
package com.miui.circulate.world.api;

// 设备类型
public interface DeviceCategory {
    String GROUP = "group";
    String HEADSET = "headset";
    String REMOTE = "remote";
    String SELF = "self";
}
