package com.xiaomi.mxbluetoothsdk.manager;

import android.bluetooth.BluetoothDevice;

/**
 * 耳机状态变化的回调
 */

public interface IMiaoXiangCallback {
    /**
     * 回调耳机连接状态
     *
     * @param device    耳机设备
     * @param connected 是否已连接 MMA 服务
     */
    void onConnectMmaStateChanged(BluetoothDevice device, boolean connected);

    /**
     * 回调耳机电池电量
     *
     * @param device       耳机设备
     * @param batteryLevel 电量信息
     */
    void onBatteryLevel(BluetoothDevice device, int[] batteryLevel);

    /**
     * 回调耳机上报的降噪状态
     *
     * @param device   耳机设备
     * @param ancState 降噪状态
     */
    void onReportAncState(BluetoothDevice device, int ancState);
    /**
     * Ringing is reported as a boolean, while the find-device state below is an int. Keep the two
     * types apart when implementing.
     */
    void onRingStateChanged(BluetoothDevice device,boolean ringState);
    void onFindDeviceStateChanged(BluetoothDevice device, int state);
    void onReportSpatialState(BluetoothDevice device, int spatialState);
    /**
     * The id arrives as a String, the same type that IMxBluetoothManager.getDeviceId returns.
     */
    void onDeviceIdUpdate(BluetoothDevice device, String deviceId);

    /**
     * 回调耳机降噪状态变化
     *
     * @param device   蓝牙设备
     * @param ancState 降噪状态
     */
    void onAncStateChanged(BluetoothDevice device, int ancState);

    /**
     * The spatial type comes as an int. It is separate from the spatial state in
     * onReportSpatialState.
     */
    void onDeviceSpatialType(BluetoothDevice device, int newDeviceType);

}
