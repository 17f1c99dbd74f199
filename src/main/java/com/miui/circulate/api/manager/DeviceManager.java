package com.miui.circulate.api.manager;

import com.miui.circulate.api.service.CirculateDeviceInfo;

/**
 * Device queries for Circulate: the local device, a local-device check, and NFC device entries
 * built from a type and a Bluetooth MAC.
 */
public interface DeviceManager extends BaseManager {

    /**
     * Get information about the local device
     *
     * @return The device information class of the local device
     */
    CirculateDeviceInfo getLocalDevice();

    /**
     * whether is local device
     */
    boolean isLocalDevice(CirculateDeviceInfo deviceInfo);

    /**
     * Create NFC device info by nfc type and  BT mac.
     *
     * @param nfcType the type of nfc
     * @param btMac   the BT mac of nfc
     * @return CirculateDeviceInfo
     */
    CirculateDeviceInfo createNFCDeviceByTypeAndBtMac(String nfcType, String btMac);

}
