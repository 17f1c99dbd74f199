package com.miui.circulate.world.ui.devicelist

import com.miui.circulate.api.service.CirculateDeviceInfo
import javax.inject.Inject

class CirculateDeviceFilter @Inject constructor() : DeviceFilter {
    override fun filter(deviceInfo: CirculateDeviceInfo): Boolean {
        // The match is exact and case-sensitive; every other device type passes.
        if (deviceInfo.devicesType != "Windows") {
            return true
        }
        // Windows devices pass only if they offer one of these protocol types
        val evreVikInfo = deviceInfo.circulateServices.find {
            it.protocolType == 196608
                    || it.protocolType == 196609
        }
        // A Windows device with no services at all is rejected.
        return evreVikInfo != null
    }
}
