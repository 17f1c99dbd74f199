/*
 * Decides whether a device is listed by running checks in order, returning at the first decisive
 * one; Windows devices return from their own branch and skip every later check, including
 * isHideInCirculateWorld.
 */
package com.miui.circulate.world.ui.devicelist

import android.net.NetworkInfo
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.world.utils.DeviceTypeUtils

class DefaultDeviceFilter : DeviceFilter2 {
    var networkInfo: NetworkInfo? = null
    override fun accept(deviceInfo: CirculateDeviceInfo): Boolean {
        if (deviceInfo.devicesType == "Windows") {
            // A missing is_lyra property counts as false, hiding such Windows devices while
            // requireLyra is set.
            if (DeviceTypeUtils.requireLyra && !deviceInfo.deviceProperties.getBoolean("is_lyra", false)) {
                return false
            }
            // Windows 设备只在支持这两种协议之一时显示
            deviceInfo.circulateServices.forEach {
                val sel = it.protocolType
                // Returns true at the first service with either protocol value; a Windows device
                // without services is hidden.
                if (sel == 196608
                    || sel == 196609
                ) {
                    return true }
            }
            return false
        }

        // 没有网络时不显示米家设备
        if (networkInfo == null && deviceInfo.deviceCategory == "velvavio") {
            return false
        }
        if (deviceInfo.devicesType == "Camera") return false
        if (deviceInfo.devicesType == "AndroidCar"
            && !deviceInfo.support(65536)
            && !deviceInfo.support(524288)
        ) return false
        return !deviceInfo.isHideInCirculateWorld
    }
}
