package com.xiaomi.dist.camera.kit;

/**
 * 连接状态
 */
public class CameraConnectionState {
    /**
     * 是否连接
     */
    public boolean connected;
    /**
     * 连接设备ID
     */
    public String deviceId;
    /**
     * 连接设备类型
     */
    public int operationDeviceType;
    /**
     * 错误信息
     */
    public String errorMessage;
    /**
     * 连接设备名称
     */
    public String deviceName;
}
