package com.xiaomi.cast.api;

import java.util.List;

/**
 * 设备状态改变监听
 *
 */
public interface IStatusListener {
    /**
     * 初始化完成回调
     */
    void onInitComplete(boolean isSuccess);
    /**
     * 设备列表变化回调
     */
    void onDeviceListChange(List<DeviceInfo> deviceInfoList);

    /**
     * cast session 连接状态变化回调
     */
    void onCastSessionStatusChange(int status);

}
