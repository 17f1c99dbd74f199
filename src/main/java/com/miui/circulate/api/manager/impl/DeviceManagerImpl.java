/*
 * Supplies the local device as one lazily built descriptor with fixed id and idHash strings, and
 * tests other descriptors against it. It also builds descriptors for devices reached over NFC,
 * which are known only by a device type and a Bluetooth MAC.
 */
package com.miui.circulate.api.manager.impl;

import android.content.Context;

import com.miui.circulate.api.bean.ExtraBundle;
import com.miui.circulate.api.manager.DeviceManager;
import com.miui.circulate.api.service.CirculateDeviceInfo;

class DeviceManagerImpl implements DeviceManager {
    private final Context mAppContext;
    /**
     * The field is static, so every instance shares one local descriptor. Being volatile, a thread
     * that sees it non-null also sees its id fields already set.
     */
    private volatile static CirculateDeviceInfo sCirculateDeviceInfo;

    DeviceManagerImpl(Context appContext) {
        this.mAppContext = appContext;
    }

    @Override
    public CirculateDeviceInfo getLocalDevice() {
        if (sCirculateDeviceInfo == null) {
            synchronized (this) {
                if (sCirculateDeviceInfo == null) {
                    CirculateDeviceInfo deviceInfo = new CirculateDeviceInfo();
                    deviceInfo.id = "local_device_id";
                    deviceInfo.idHash = "local_device_idhash";
                    sCirculateDeviceInfo = deviceInfo;
                }
            }
        }
        return sCirculateDeviceInfo;
    }

    @Override
    public boolean isLocalDevice(CirculateDeviceInfo deviceInfo) {
        // getLocalDevice never returns null, so the cached descriptor's equals decides the result,
        // with the argument passed as-is.
        return getLocalDevice().equals(deviceInfo);
    }

    @Override
    public CirculateDeviceInfo createNFCDeviceByTypeAndBtMac(String deviceType, String btMac) {
        CirculateDeviceInfo deviceInfo = new CirculateDeviceInfo();
        // NFC descriptors carry no id, idHash or name, only the type and the properties below.
        deviceInfo.id = null;
        deviceInfo.idHash = null;
        deviceInfo.devicesName = null;
        deviceInfo.devicesType = deviceType;
        // The "is_nfc_circulate" flag is what ClientInterface.circulateResult checks when such a
        // device has no service entry for the given id.
        deviceInfo.deviceProperties = new ExtraBundle.ExtraBundleBuilder()
                .putString("bluetooth_mac", btMac)
                .putBoolean("is_nfc_circulate", true)
                .build();
        return deviceInfo;
    }

    @Override
    public void release() {

    }
}
