/*
 * Keeps a process-wide registry of HeadsetDeviceInfo objects keyed by deviceId and converts
 * headset host data into the two shapes callers use. toDeviceInfo builds a HeadsetDeviceInfo from
 * a HeadsetHost, remapping the mode and ring-state codes. toServiceInfo wraps a HeadsetInfo into
 * an EvreVikInfo with a service controller attached. Callers reach everything through getInstance,
 * so every caller shares one ConcurrentHashMap.
 */
package com.miui.circulate.api.protocol.headset;

import android.content.Context;
import android.text.TextUtils;

import app.circulate.ServiceController;
import circulate.logutil.CirculateLog;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.headset.api.HeadsetHost;
import com.miui.headset.api.HeadsetInfo;
import session.BluetoothAudioUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HeadsetDeviceManager {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile HeadsetDeviceManager instance;
    /**
     * A raw Map keyed by deviceId. ConcurrentHashMap rejects null keys, so adding or removing a
     * device whose deviceId is null throws NullPointerException.
     */
    private Map devices = new ConcurrentHashMap();

    private HeadsetDeviceManager() {
    }

    // Maps the headset's mode value to the value used in HeadsetDeviceInfo.mode
    private int convertMode(int mode) {
        // Example: a headset reporting 0 becomes 2, which HeadsetFormatter.formatMode prints as
        // "2:OFF". An unlisted value such as 5 becomes -2 and prints as "-2:Not Support".
        switch (mode) {
            case -1:
                return -1;

            case 0:
                return 2;

            case 1:
                return 0;

            case 2:
                return 1;

            default:
                return -2;
        }
    }

    private String deviceTypeName(int type) {
        // Type 2 and every unlisted value share the default label, so only 1 and 3 get their own
        // names.
        switch (type) {

            case 1:
                return "CameraGlasses";

            case 3:
                return "AudioGlasses";

            case 2:
            default:
                return "Headset";
        }
    }

    private int convertFindRingState(int ringState) {
        // Codes 101 to 103 map to 1. A code of -1 matches the empty case label, leaves the switch
        // and reaches the final return of -1. Code 104 and every other code map to 0.
        switch (ringState) {

            case 101:
            case 102:
            case 103:
                return 1;

            case 104:
            default:
                return 0;

            case -1:
        }

        return -1;
    }

    public static HeadsetDeviceManager getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating a manager.
        if (instance == null) {
            synchronized (HeadsetDeviceManager.class) {
                if (instance == null) {
                    instance = new HeadsetDeviceManager();
                }
            }
        }
        return instance;
    }

    public void addDevice(HeadsetDeviceInfo device) {
        if (device == null) {
            return;
        }
        CirculateLog.logDebug("HeadsetDeviceManager", "add bluetooth deivce, name=" + device.name);
        // A device with the same deviceId replaces the earlier entry.
        this.devices.put(device.deviceId, device);
    }

    public void clearDevices() {
        devices.clear();
    }

    /**
     * Returns null when the host or its info is missing. The address fills both deviceId and mac,
     * while the headset's own device id goes into vidPid.
     */
    public HeadsetDeviceInfo toDeviceInfo(HeadsetHost headsetHost, Context context) {
        if (headsetHost == null || headsetHost.getHeadsetInfo() == null) {
            return null;
        }

        HeadsetInfo headsetInfo = headsetHost.getHeadsetInfo();
        HeadsetDeviceInfo deviceInfo = new HeadsetDeviceInfo();

        deviceInfo.name = headsetInfo.getName();
        deviceInfo.deviceId = headsetInfo.getAddress();
        deviceInfo.mac = headsetInfo.getAddress();
        deviceInfo.headsetVolume = headsetInfo.getVolume();
        deviceInfo.power = headsetInfo.getPowers();
        deviceInfo.mode = this.convertMode(headsetInfo.getMode());
        deviceInfo.noNeedBackBox = false;
        deviceInfo.vidPid = headsetInfo.getDeviceId();
        deviceInfo.type = headsetInfo.getType();
        // The wired state is kept only for type 1. For any other type it is forced to 0, whatever
        // the headset reports.
        if (deviceInfo.type == 1 && headsetInfo.getWiredState() == 1) {
            deviceInfo.wiredState = 1;
        } else {
            deviceInfo.wiredState = 0;
        }
        // Only the host with id "local_device_id" can be the current output, and only when a
        // context is available to ask BluetoothAudioUtil. Every other host gets false.
        if (headsetHost.getHostId().equals("local_device_id") && context != null) {
            deviceInfo.isOutput = BluetoothAudioUtil.isBluetoothAudioConnected(context);
        } else {
            deviceInfo.isOutput = false;
        }
        deviceInfo.audioEffectState = headsetInfo.getAudioEffectState();

        deviceInfo.findRingState = convertFindRingState(headsetInfo.getFindRingState());

        CirculateLog.logDebug("HeadsetDeviceManager", "convert to BluetoothDevice, result: " + deviceInfo);
        return deviceInfo;
    }

    public EvreVikInfo toServiceInfo(HeadsetInfo headsetInfo, ServiceController serviceController) {
        EvreVikInfo serviceInfo = EvreVikInfo.build(393216);
        // With null info, only connectState is set, to 0. Otherwise the service is filled from the
        // headset and marked with connectState 2. The controller is attached in both cases.
        if (headsetInfo != null) {
            CirculateLog.logDebug("HeadsetDeviceManager", "convert to BluetoothService, empty HeadsetInfo");
            serviceInfo.deviceId = headsetInfo.getAddress();
            serviceInfo.serviceId = headsetInfo.getName();
            serviceInfo.connectState = 2;
            serviceInfo.setHeadsetId(headsetInfo.getDeviceId(), headsetInfo.getSwitchState());
            serviceInfo.deviceType = deviceTypeName(headsetInfo.getType());
        } else {
            serviceInfo.connectState = 0;
        }
        serviceInfo.setServiceControl(serviceController);
        return serviceInfo;
    }

    public HeadsetDeviceInfo getDevice(String deviceId) {
        // Null and empty ids return null before the map is consulted, so the map is never asked
        // about a null key.
        if (TextUtils.isEmpty(deviceId)) {
            return null;
        }
        if (devices.containsKey(deviceId)) {
            return (HeadsetDeviceInfo) devices.get(deviceId);
        }
        return null;
    }

    public void removeDevice(HeadsetDeviceInfo device) {
        if (device == null) {
            return;
        }
        CirculateLog.logDebug("HeadsetDeviceManager", "remove bluetooth device, name=" + device.name + CirculateLog.sanitize(", id=" + device.deviceId));
        this.devices.remove(device.deviceId);
    }
}
