/*
 * Builds RemoteDevice objects for sound devices with the fixed model "sound" and region "cn". It
 * stores the MAC as the "mac" property, so getDeviceByMAC can match it.
 */
package com.drariro.kit.device;

import androidx.annotation.NonNull;

import com.drariro.base.contract.DeviceCategory;
import com.drariro.base.itf.Entry;

public abstract class RemoteDeviceFactory {

    public static RemoteDevice createSoundDevice(
            @NonNull String group,
            @NonNull String networkId,
            @NonNull String deviceName,
            @NonNull String osName,
            @NonNull String mac
    ) {
        @DeviceCategory
        final int category;
        // The literal comes first, so a null group falls through to category 0; "ScreenSound" maps
        // to 7 and "Sound" to 4.
        if ("ScreenSound".equals(group)) {
            category = 7;
        } else if ("Sound".equals(group)) {
            category = 4;
        } else {
            category = 0;
        }

        return new RemoteDevice.Builder()
                .setDeviceCategory(category)
                .setNetworkDeviceId(networkId)
                .setName(deviceName)
                .setProductModel("sound")
                .setProductName(osName)
                .setRegion("cn")
                .setProperties(new Entry[]{new Entry("mac", mac)})
                .create();
    }
}
