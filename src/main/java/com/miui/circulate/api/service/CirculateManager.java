/*
 * Defines the service-side contract for starting and stopping device discovery, running a
 * circulate (evreVik) task on chosen devices and services, disconnecting, querying services and
 * releasing resources. Several default methods only forward to another overload with fixed
 * arguments. The rest return null, false or nothing, so implementations must override whatever
 * they intend to support.
 */
package com.miui.circulate.api.service;

import app.error.AppException;
import app.circulate.ServiceController;
import device.task.TaskRecord;
import com.miui.circulate.api.bean.CirculateParam;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

public interface CirculateManager {
    /**
     * 启动设备发现流程
     * @param tr 发现Request
     * @param callbackExecutor 执行回调的线程池
     */
    void startDiscovery(TaskRecord tr, Executor callbackExecutor) throws AppException;

    /**
     * Passes a null executor; how a null executor is handled is left to the implementation.
     */
    default void startDiscoveryDefault(TaskRecord tr) throws AppException {
        startDiscovery(tr, null);
    }

    /**
     * 停止设备发现流程
     */
    default void stopDiscovery() throws AppException {
        // Stops all discovery by passing no request and force set to true.
        stopDiscovery(null, true);
    }

    /**
     * 停止指定request的发现
     */
    void stopDiscovery(TaskRecord tr, boolean force) throws AppException;

    default boolean checkService(String id, CirculateDeviceInfo device) throws AppException {
        return false;
    }

    /**
     * 执行流转任务
     * @param devices   目标设备
     * @param services  流转服务
     */
    void evreVik(List<CirculateDeviceInfo> devices, List<Integer> services,
                          CirculateParam param);

    /**
     * 断开与传入设备的连接
     * @param devices 目标设备
     */
    void disconnectDevices(List<CirculateDeviceInfo> devices) throws AppException;

    /**
     * 断开连接
     */
    void disconnect();

    /**
     * Wraps the single type in a one-element list. With the default queryServices it therefore
     * returns null, not an empty list.
     */
    default List<EvreVikInfo> queryServicesByProtocol(int protocolType) {
        return queryServices(Collections.singletonList(protocolType));
    }

    /**
     * 查询当前支持的流转服务
     * @param protocolTypes 协议类型
     * @return          流转服务列表
     */
    default List<EvreVikInfo> queryServices(List<Integer> protocolTypes) {
        // Callers must handle null here, since that is the default answer.
        return null;
    }

    default ServiceController getServiceController(int protocolType) {
        return null;
    }

    /**
     * Delegates to circulateDevices, whose default body does nothing, so both are no-ops unless
     * circulateDevices is overridden.
     */
    default void circulateDevice(CirculateDeviceInfo circulateDeviceInfo, CirculateParam circulateParam) {
        circulateDevices(Collections.singletonList(circulateDeviceInfo), circulateParam);
    }

    default void circulateDevices(List<CirculateDeviceInfo> circulateDeviceInfos, CirculateParam circulateParam) {
    }

    /**
     * 释放资源
     */
    void release();

    default CirculateDeviceInfo getCurrentDevice() {
        return null;
    }
}
