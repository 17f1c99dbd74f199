/*
 * Pairs a device id with its client callback, and objects of this type are the values in
 * DeviceStatus's client map.
 */
package com.xiaomi.melmeza.mylibrary.smartplay.cp;

import com.xiaomi.melmeza.mylibrary.MiDevice;
import com.xiaomi.melmeza.phoneclientsdk.cast.IMelmeZaVideoClientCallback;

public class MelmeZaVideoClientInfo {

    public IMelmeZaVideoClientCallback callback;
    String id;
    /**
     * The constructor does not set this field, so it stays null unless code in this package
     * assigns it.
     */
    MiDevice device;

    public MelmeZaVideoClientInfo(String deviceId, IMelmeZaVideoClientCallback callback) {
        id = deviceId;
        this.callback = callback;
    }

}
