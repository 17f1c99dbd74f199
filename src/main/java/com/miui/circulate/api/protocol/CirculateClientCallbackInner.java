package com.miui.circulate.api.protocol;

import com.miui.circulate.api.bean.ResponseParam;
import com.miui.circulate.api.service.CirculateDeviceInfo;
import com.miui.circulate.api.service.EvreVikInfo;

/**
 * Callbacks from the SDK to the client. Most carry a serviceId. onConnectStateChange carries the
 * result code instead. When it comes from ClientInterface.circulateResult, the device may be null
 * and the service may be a bare one built from the serviceId.
 */
public interface CirculateClientCallbackInner {
    /**
     * SDK内initService，且成功获取到相应的服务
     *
     * @param serviceId @see    CirculateConstants
     */
    void initSuccess(int serviceId);

    /**
     * SDK内initService出错
     *
     * @param serviceId @see    CirculateConstants
     * @param errParam  错误信息
     */
    void initFail(int serviceId, ResponseParam errParam);

    /**
     * 接流转后端服务发现的回调
     *
     * @param serviceId @see    CirculateConstants
     * @param device     远端设备
     * @param service    服务
     */
    void onServiceFound(int serviceId, CirculateDeviceInfo device, EvreVikInfo service);

    /**
     * 流转后端服务下线（老化）的回调
     *
     * @param serviceId @see    CirculateConstants
     * @param device     远端设备
     * @param service    服务
     */
    void onServiceLost(int serviceId, CirculateDeviceInfo device, EvreVikInfo service);

    /**
     * 接流转后端服务更新的回调
     *
     * @param serviceId @see    CirculateConstants
     * @param device     远端设备
     * @param service    服务
     */
    void onServiceUpdate(int serviceId, CirculateDeviceInfo device, EvreVikInfo service);

    /**
     * 接连接状态改变回调
     *
     * @param code       流转结果
     * @param device     远端设备
     * @param service    服务
     */
    void onConnectStateChange(int code, CirculateDeviceInfo device, EvreVikInfo service);

    /**
     * 接发现出错回调
     *
     * @param serviceId @see    CirculateConstants
     * @param param     错误信息
     */
    void onDiscoveryError(int serviceId, ResponseParam param);

    /**
     * 接发现状态改变回调
     *
     * @param serviceId @see    CirculateConstants
     * @param state     状态
     */
    default void onDiscoveryStateChange(int serviceId, int state) {

    }

}
