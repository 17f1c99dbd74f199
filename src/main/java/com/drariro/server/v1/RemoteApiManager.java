/*
 * Eagerly created singleton that stores one remote callback of each kind: scan-list events,
 * Miracast connection and Miracast opening. Each setter replaces its callback outright, and the
 * matching getter reads it back. Only the connection callback is volatile and guarded by the
 * instance lock; the other two are plain fields. A static helper maps DeviceType values to
 * lowercase type strings.
 */
package com.drariro.server.v1;

import com.drariro.api.v1.aidl.IMcsMiracastConnectCallback;
import com.drariro.api.v1.aidl.IMcsOpenMiracastListener;
import com.drariro.api.v1.aidl.IMcsScanListCallback;
import com.drariro.server.model.DeviceType;

/**
 * 统管外部的各种Callback。
 */
public class RemoteApiManager {

    /**
     * Built during class initialization, so getInstance needs no locking and always returns the
     * same object.
     */
    private static final RemoteApiManager ourInstance = new RemoteApiManager();

    public static RemoteApiManager getInstance() {
        return ourInstance;
    }

    private RemoteApiManager() {
    }

    /** 扫描列表相关操作回调*/
    private IMcsScanListCallback mDeviceOperateCallback = null;

    /**
     * 设置扫描列表相关的事件回调
     */
    public void setDeviceOperateCallback(IMcsScanListCallback callback) {
        mDeviceOperateCallback = callback;
    }

    /**
     * 获取扫描列表相关的事件回调
     */
    public IMcsScanListCallback getDeviceOperateCallback() {
        return mDeviceOperateCallback;
    }

    /** 连接相关回调*/
    private volatile IMcsMiracastConnectCallback mMiracastConnectCallback;

    /**
     * 设置连接回调
     */
    public synchronized void setMiracastConnectCallback(IMcsMiracastConnectCallback callback) {
        mMiracastConnectCallback = callback;
    }

    /**
     * 获取连接回调
     */
    public synchronized IMcsMiracastConnectCallback getMiracastConnectCallback() {
        return mMiracastConnectCallback;
    }

    /** 开启Miracast的回调*/
    private IMcsOpenMiracastListener mOpenMiracastCallback;

    /**
     * 设置打开Miracast的回调
     */
    public void setMiracastOpenCallback(IMcsOpenMiracastListener callback) {
        mOpenMiracastCallback = callback;
    }

    /**
     * 获取打开Miracast的回调
     */
    public IMcsOpenMiracastListener getMiracastOpenCallback() {
        return mOpenMiracastCallback;
    }

    /**
     * 设备类型的转换
     */
    public static String transferDeviceType(DeviceType deviceType) {
        // A DeviceType not listed below keeps this default, so unlisted types report "unknown". A
        // null deviceType throws NullPointerException at the switch. For example, MELMEZA_DATA
        // yields "melmeza.data".
        String type = "unknown";
        switch (deviceType) {
            case MIRACAST:
                type = "miracast";
                break;
            case QUASANIX:
                type = "quasanix";
                break;
            case MELMEZA:
                type = "melmeza";
                break;
            case MELMEZA_DATA:
                type = "melmeza.data";
                break;
            case ZENLEREN:
                type = "zenleren";
                break;
            // DLNA_TV and DLNA_QUASANIX both map to "dlna.tv", so the string cannot tell them apart.
            case DLNA_TV:
            case DLNA_QUASANIX:
                type = "dlna.tv";
                break;
            case DLNA_SPEAKER:
                type = "dlna.speaker";
                break;
        }
        return type;
    }
}
