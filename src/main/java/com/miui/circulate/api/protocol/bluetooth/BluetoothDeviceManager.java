/*
 * Keeps a process-wide registry of headsets keyed by deviceId and converts headset API objects
 * into this package's types. convertToBluetoothDevice builds a BluetoothDeviceInfo whose deviceId
 * is the headset address, the key used by add, remove and get. convertToBluetoothService builds a
 * separate EvreVikInfo service record and does not touch the registry.
 */
package com.miui.circulate.api.protocol.bluetooth;

import android.content.Context;
import android.text.TextUtils;

import com.miui.circulate.api.log.Logger;
import app.circulate.ServiceController;
import com.miui.circulate.api.service.EvreVikInfo;
import com.miui.circulate.api.util.BluetoothUtil;
import com.miui.headset.api.HeadsetHost;
import com.miui.headset.api.HeadsetInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BluetoothDeviceManager {
    private static final String TAG = "BluetoothDeviceManager";

    /**
     * volatile lets the double-checked lock in get publish a fully built instance to other
     * threads.
     */
    private static volatile BluetoothDeviceManager sInstance;

    /**
     * This is a concurrent map, so add, remove and get can run from several threads. It rejects
     * null keys, so an entry with a null deviceId throws NullPointerException on add or remove.
     */
    private Map<String, BluetoothDeviceInfo> mBluetoothDevices = new ConcurrentHashMap<>();

    private BluetoothDeviceManager() {
    }

    public static BluetoothDeviceManager get() {
        if (sInstance == null) {
            synchronized (BluetoothDeviceManager.class) {
                if (sInstance == null) {
                    sInstance = new BluetoothDeviceManager();
                }
            }
        }
        return sInstance;
    }

    public EvreVikInfo convertToBluetoothService(HeadsetInfo bInfo, ServiceController controller) {
        // The protocol code is passed as given; a present headset sets deviceId and connectState
        // 2, while an absent one leaves deviceId unset with connectState 0.
        EvreVikInfo info = EvreVikInfo.build(393216);
        if (null != bInfo) {
            Logger.i(TAG, "convert to BluetoothService, empty HeadsetInfo");
            info.deviceId = bInfo.getAddress();
            info.connectState = 2;
        } else {
            info.connectState = 0;
        }
        info.setServiceControl(controller);
        return info;
    }

    public BluetoothDeviceInfo convertToBluetoothDevice(HeadsetHost host) {
        return convertToBluetoothDevice(host, null);
    }

    public BluetoothDeviceInfo convertToBluetoothDevice(HeadsetHost host, Context ctx) {
        // Returns null rather than a partial object when there is no headset.
        if (host == null || host.getHeadsetInfo() == null) {
            return null;
        }

        HeadsetInfo headsetInfo = host.getHeadsetInfo();
        BluetoothDeviceInfo info = new BluetoothDeviceInfo();
        info.name = headsetInfo.getName();
        // deviceId and mac both take the address, so the registry key equals the mac; vidPid takes
        // the headset's own device id.
        info.deviceId = headsetInfo.getAddress();
        info.mac = headsetInfo.getAddress();
        info.headsetVolume = headsetInfo.getVolume();
        info.power = headsetInfo.getPowers();
        // The raw mode is remapped, e.g. raw 0 becomes BluetoothMode.OFF (2).
        info.mode = convertAncType(headsetInfo.getMode());
        info.noNeedBackBox = false;
        info.vidPid = headsetInfo.getDeviceId();
        // Output state is read from the context only for the host "local_device_id". Other hosts,
        // or a null ctx as passed by the one-argument overload, report false.
        if (host.getHostId().equals("local_device_id") && ctx != null) {
            info.isOutput = BluetoothUtil.getHeadsetOutput(ctx);
        } else {
            info.isOutput = false;
        }
        Logger.i(TAG, "convert to BluetoothDevice, result: " + info);
        return info;
    }

    public void addBluetoothDevice(BluetoothDeviceInfo deviceInfo) {
        if (deviceInfo == null) return;
        Logger.i(TAG, "add bluetooth deivce, name=" + deviceInfo.name);
        // A second device with the same deviceId replaces the first.
        mBluetoothDevices.put(deviceInfo.deviceId, deviceInfo);
    }

    public void removeBluetoothDevice(BluetoothDeviceInfo deviceInfo) {
        if (deviceInfo == null) return;
        Logger.i(TAG, "remove bluetooth device, name=" + deviceInfo.name
                + Logger.encryptStr(", id=" + deviceInfo.deviceId));
        mBluetoothDevices.remove(deviceInfo.deviceId);
    }

    public void removeBluetoothDevice(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) return;
        Logger.i(TAG, "remove bluetooth device" + Logger.encryptStr("id=" + deviceId));
        mBluetoothDevices.remove(deviceId);
    }

    public void clearBluetoothDevices() {
        mBluetoothDevices.clear();
    }

    public BluetoothDeviceInfo getBluetoothDevice(String id) {
        // Empty or unknown ids give null.
        if (TextUtils.isEmpty(id) || !mBluetoothDevices.containsKey(id)) {
            return null;
        }
        return mBluetoothDevices.get(id);
    }

    // Maps the headset's mode value to BluetoothMode
    private int convertAncType(int type) {
        switch (type) {
            case 0:
                return BluetoothConstants.BluetoothMode.OFF;
            case 1:
                return BluetoothConstants.BluetoothMode.NOISE_CANCELLING;
            case 2:
                return BluetoothConstants.BluetoothMode.CLEAR;
            case -1:
                return BluetoothConstants.BluetoothMode.NOT_SUPPORT;
            default:
                return BluetoothConstants.BluetoothMode.ERROR;
        }
    }
}
