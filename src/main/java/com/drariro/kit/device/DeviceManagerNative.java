package com.drariro.kit.device;

import androidx.annotation.Keep;

import com.drariro.base.utils.OutPut;

/**
 * JNI side of DeviceManagerImpl; the kit core library (libdrariro, loaded by DrariRoContextNative)
 * implements the methods.
 */
@Keep
@SuppressWarnings("JniMissingFunction")
class DeviceManagerNative {
    native int flushDevices();

    native int getDevice(String networkDeviceId, OutPut<RemoteDevice> device);

    native int getDevices(OutPut<RemoteDevice[]> devices);

    native String getNetworkDeviceId();

    native int setDeviceStateChangeListener(DeviceStateChangeCallback callback);
}
