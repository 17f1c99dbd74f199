/*
 * Mirrors pinned-device data for CirculateDeviceManager's records. A worker thread loads the pin
 * category from DeviceStore, and a PinClient given that thread's looper delivers later list
 * changes. Each list change replaces the whole id map and re-attaches pin time and icon properties
 * to every cached device. release unregisters the callback and stops the thread.
 */
package com.miui.circulate.api.service;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.miui.circulate.api.bean.ExtraBundle;
import com.miui.circulate.device.api.Constant;
import com.miui.circulate.device.api.DeviceInfo;
import com.miui.circulate.device.api.DeviceStore;

import pin.PinClientCallback;
import pin.PinClient;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PinDeviceManager implements PinClientCallback {
    private Handler handler;
    private final PinClient pinClient;
    private final Map<String, DeviceInfo> pinDevices = new ConcurrentHashMap();
    private final HandlerThread workerThread;

    /**
     * The query is posted to the worker thread, so construction does not wait for DeviceStore.
     */
    public PinDeviceManager(Context context) {
        this.workerThread = new HandlerThread("PinDeviceManager");
        this.workerThread.start();
        this.handler = new Handler(this.workerThread.getLooper());
        this.pinClient = new PinClient(context, this.workerThread.getLooper(), Collections.singletonList(Constant.Category.getPinCategory()));
        this.handler.post(() -> loadDevices(context));
        this.pinClient.registerCallback(this);
    }

    private void addDevice(DeviceInfo deviceInfo) {
        this.pinDevices.put(deviceInfo.getId(), deviceInfo);
    }

    private void loadDevices(Context context) {
        DeviceStore.queryDevices(context.getContentResolver(), Constant.Category.getPinCategory()).forEach(this::addDevice);
    }

    private void putDevice(DeviceInfo deviceInfo) {
        this.pinDevices.put(deviceInfo.getId(), deviceInfo);
    }

    @Override
    public void onDeviceChanged(DeviceInfo deviceInfo) {
    }

    @Override
    public void onDeviceListChanged(List<DeviceInfo> devices, boolean fullList) {
        this.pinDevices.clear();
        devices.forEach(this::putDevice);
        CirculateDeviceManager.getInstance().getAllDevices().forEach(this::attachPinInfo);
    }

    public DeviceInfo getDevice(String id) {
        return this.pinDevices.get(id);
    }

    /**
     * A pin entry without an icon counts as unpinned, and both pin keys are removed. Otherwise the
     * pin time and the serialized icon are written into a rebuilt properties bundle.
     */
    public void attachPinInfo(CirculateDeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return;
        }
        DeviceInfo pinInfo = getDevice(deviceInfo.id);
        if (pinInfo == null || pinInfo.getPinIcon() == null) {
            deviceInfo.deviceProperties = new ExtraBundle.ExtraBundleBuilder().addAll(deviceInfo.deviceProperties.getAll()).remove("device_pin_time").remove("device_pin_icon").build();
        } else {
            deviceInfo.deviceProperties = new ExtraBundle.ExtraBundleBuilder().addAll(deviceInfo.deviceProperties.getAll()).putLong("device_pin_time", pinInfo.getPinTime()).putString("device_pin_icon", pinInfo.getPinIcon().serialize()).build();
        }
    }

    /**
     * Quitting the thread and clearing its messages discards a pending initial load. The handler
     * is then nulled because its looper no longer runs.
     */
    public void release() {
        this.pinClient.unregisterCallback(this);
        this.workerThread.quit();
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        this.handler = null;
    }
}
