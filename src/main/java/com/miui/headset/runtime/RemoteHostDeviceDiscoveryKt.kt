/*
 * Builds a new RemoteHostDevice for the local device on every access. It picks a pad or phone
 * platform through isTablet() and fills both version fields from package version codes.
 */
@file:JvmName("RemoteHostDeviceDiscoveryKt")

package com.miui.headset.runtime

import android.content.Context
import android.util.Log

import java.util.UUID

/**
 * Generated once per process when this file's class loads. It is only logged; the local device's
 * hostId stays the fixed "local_device_id".
 */
val LOCAL_DEVICE_UUID = UUID.randomUUID().toString()
val Context.localHostDevice: RemoteHostDevice get() { 
    val localName = SystemProperties.getLocalPhoneName() //读取本地设备名 
    val versionCode = getVersionCode("com.xiaomi.mirror") //读取云端互联版本号
    Log.i("HS:", "[${Thread.currentThread().name}]localHostDevice randomUUID= $LOCAL_DEVICE_UUID")
    val platform = if (isTablet()) { 
        AndroidPad(name = localName, selmeLinVersion = versionCode, drariRoVersion = getVersionCode(packageName))
    } else { 
        AndroidPhone(name = localName, selmeLinVersion = versionCode, drariRoVersion = getVersionCode(packageName))
    } 
    return RemoteHostDevice(hostId = "local_device_id", 
            displayName = localName, platform = platform)
}
