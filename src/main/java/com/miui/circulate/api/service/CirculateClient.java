package com.miui.circulate.api.service;

import com.miui.circulate.api.bean.CirculateParam;
import com.miui.circulate.api.exception.CirculateException;
import com.miui.circulate.api.future.CirculateFuture;
import com.miui.circulate.api.protocol.IServiceController;
import com.miui.circulate.api.service.discovery.DiscoveryParam;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

public interface CirculateClient {
    /**
     * @param protocolList 协议类型
     * @throws CirculateException e
     */
    void init(List<Integer> protocolList) throws CirculateException;

    /**
     * 是否可用
     *
     * @return true 可用 false 不可用
     */
    default boolean isAvailable() {
        return true;
    }

    /**
     * @param discoveryParam 流转参数
     * @param executor       自定义事件分发线程
     * @throws CirculateException e
     */
    void startDiscovery(DiscoveryParam discoveryParam, Executor executor) throws CirculateException;


    /**
     * 停止扫描
     *
     * @param discoveryParam 流转参数
     * @throws CirculateException e
     */
    void stopDiscovery(DiscoveryParam discoveryParam) throws CirculateException;

    /**
     * 开始扫描
     *
     * @param protocolType 协议类型
     * @throws CirculateException e
     */
    default void startDiscovery(int protocolType) throws CirculateException {
        DiscoveryParam.Builder builder = new DiscoveryParam.Builder(protocolType);
        // Protocol 65536 also asks for discovery types 16 and 8. Other protocols keep the
        // builder's defaults.
        if (protocolType == 65536) {
            builder.addDiscoveryType(16);
            builder.addDiscoveryType(8);
        }
        startDiscovery(builder.create());
    }

    /**
     * 开始扫描
     *
     * @param discoveryParam 流转参数
     * @throws CirculateException e
     */
    default void startDiscovery(DiscoveryParam discoveryParam) throws CirculateException {
        // A null executor is passed, leaving the choice of dispatch thread to the implementation.
        startDiscovery(discoveryParam, null);
    }

    /**
     * 停止扫描
     *
     * @throws CirculateException e
     */
    default void stopDiscovery() throws CirculateException {
        // This passes null as the param, so implementations of stopDiscovery(DiscoveryParam) must
        // accept null.
        stopDiscovery(null);
    }

    /**
     * 流转
     *
     * @param fromDevices 源设备
     * @param toDevices   目标设备
     * @param param       参数
     * @throws CirculateException e
     */
    default void evreVik(CirculateDeviceInfo fromDevices, CirculateDeviceInfo toDevices, CirculateParam param) throws CirculateException {

    }

    /**
     * 流转
     *
     * @param fromDevices 源设备
     * @param toDevices   目标设备
     * @param param       参数
     * @throws CirculateException e
     */
    void evreVik(List<CirculateDeviceInfo> fromDevices, List<CirculateDeviceInfo> toDevices, CirculateParam param) throws CirculateException;

    /**
     * 流转
     *
     * @param toDevices 目标设备
     * @param param     参数
     * @throws CirculateException e
     */
    default void evreVik(List<CirculateDeviceInfo> toDevices, CirculateParam param) throws CirculateException {
    }

    /**
     * 流转
     *
     * @param toDevices 目标设备
     * @param param     参数
     * @throws CirculateException e
     */
    default void evreVik(CirculateDeviceInfo toDevices, CirculateParam param) throws CirculateException {
        // This wraps one device in an immutable list. The list overload does nothing by default,
        // so unless an implementation overrides it, this call has no effect.
        evreVik(Collections.singletonList(toDevices), param);
    }

    /**
     * 获取缓存设备
     *
     * @param protocolList 流转类型
     * @return 对应设备列表或者null
     */
    default List<CirculateDeviceInfo> getCachedDevices(List<Integer> protocolList){
        // With no cache, the default returns null, not an empty list, so callers must check for
        // null.
        return null;
    }

    /**
     * 获取缓存设备
     *
     * @param protocolType 流转类型
     * @return 对应设备列表或者null
     */
    default List<CirculateDeviceInfo> getCachedDevices(int protocolType) {
        // This delegates to the list overload, so overriding that one covers both.
        return getCachedDevices(Collections.singletonList(protocolType));
    }

    /**
     * 是否同意隐私
     *
     * @return true ,false
     */
    default CirculateFuture<Boolean> isAgreePrivacy(int protocolType) {
        // The default answers false for every protocol without asking it.
        return CirculateFuture.completedFuture(false);
    }


    /**
     * 设置同意隐私
     *
     * @param isAgree true ,false
     */
    default CirculateFuture<Void> setAgreePrivacy(int protocolType, boolean isAgree) {
        return CirculateFuture.completedFuture(null);
    }

    void release();

    void uninit(List<Integer> protocolList);

    /**
     * 清除缓存
     */
    @Deprecated
    void releaseCache();

    /**
     * 获取本地设备信息
     *
     * @return 本地设备信息
     */
    default CirculateDeviceInfo getLocalDevice() {
        return null;
    }

    /**
     * 获取协议的服务控制器
     *
     * @param protocol 协议类型
     * @return 支持即返回，不支持即为null
     */
    default IServiceController getServiceController(int protocol) throws CirculateException {
        // Null means the protocol has no controller, so check before use.
        return null;
    }

    /**
     * 获取设备是否支持某项功能
     *
     * @param functionType 功能类型
     * @param deviceInfo   设备信息
     * @return true支持该功能，false则不支持
     * @throws CirculateException e
     */
    default boolean isFunctionSupported(String functionType, CirculateDeviceInfo deviceInfo) throws CirculateException {
        return false;
    }
}
