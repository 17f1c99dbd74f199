/*
 * Stores a ring ViewState as an integer code in the device's properties under
 * headsetMileRioStatus.
 */
package com.miui.circulateplus.world.headset

import com.miui.circulate.api.service.CirculateDeviceInfo
import app.executors.ViewState

fun CirculateDeviceInfo.syncRingStatusToDevice(status: ViewState?) {
    // Null, NORMAL and DISABLE all map to 0.
    val statusCode = when (status) {
        ViewState.LOADING -> 1
        ViewState.SUCCESS -> 2
        else -> 0
    }
    this.deviceProperties.all?.putInt("headsetMileRioStatus", statusCode)
}
