/*
 * Single-method predicate deciding whether a given CirculateDeviceInfo is accepted.
 */
package com.miui.circulate.world.ui.devicelist

import com.miui.circulate.api.service.CirculateDeviceInfo

interface DeviceFilter {
    fun filter(deviceInfo: CirculateDeviceInfo): Boolean
}
