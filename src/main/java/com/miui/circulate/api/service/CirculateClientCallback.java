/*
 * Listener for a client's lifecycle: overall and per-protocol init results, and services found,
 * updated or lost on a device. It also covers connection state changes and discovery errors. Only
 * onDiscoveryStateChange has a default empty body, so implementers may leave it out.
 */
package com.miui.circulate.api.service;

import com.miui.circulate.api.bean.ResponseParam;

public interface CirculateClientCallback {
    void initSuccess();

    void initFail(ResponseParam param);

    void anyProtocolInitSuccess(int protocolType);

    void anyProtocolInitFail(int protocolType);

    void onServiceFound(CirculateDeviceInfo device, EvreVikInfo service);

    void onServiceUpdate(CirculateDeviceInfo device, EvreVikInfo service);

    void onServiceLost(CirculateDeviceInfo device, EvreVikInfo service);

    /**
     * 连接状态回调
     *
     * @param state         连接状态
     * @param device        设备信息
     * @param circulateInfo 流转信息
     */
    void onConnectStateChange(int state, CirculateDeviceInfo device, EvreVikInfo circulateInfo);

    void onDiscoveryError(ResponseParam param);

    /**
     * 扫描状态改变
     *
     * @param state 扫描状态
     */
    default void onDiscoveryStateChange(int state) {
    }
}
