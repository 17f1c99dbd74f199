package com.xiaomi.dist.file.service.client;

import androidx.annotation.NonNull;

import com.xiaomi.dist.file.service.devicemanager.Device;

/**
 * Callbacks a client raises about its remote server. FSClientManager removes the device's client
 * on onConnectFailed and onConnectRelease, so those two end the client's entry in the map.
 */
public interface RemoteServerStatusListener {
    /**
     * 连接失败
     * @param deviceId 失败的目标设备id
     * @param reason 失败原因
     */
    void onConnectFailed(@NonNull String deviceId, int reason);

    /**
     * 连接断开
     * @param  deviceId 断开连接的目标设备id
     * @param reason 断开原因
     */
    void onConnectRelease(@NonNull String deviceId, int reason);

    /**
     * 连接成功
     * @param device 成功建立的目标设备信息
     */
    void onConnectSuccess(@NonNull Device device);

    /**
     * 搜索跟连接独立。服务端初始化搜索失败
     * @param deviceId 搜索失败的目标设备id
     * @param reason 失败原因
     */
    void onInitSearchFailed(@NonNull String deviceId, int reason);

    /**
     * 搜索跟连接独立。服务端初始化搜索成功
     * @param deviceId 目标设备id
     */
    void onInitSearchSuccess(String deviceId);

    /**
     * 搜索结果
     * @param deviceId 目标设备id
     * @param result 结果
     */
    void onSearchResult(String deviceId, String result);
}
