/*
 * Reads watch or band details from a device's property bundle and keeps per-device timestamps and
 * an item view state there. Battery, screen shape and stop-find support use typed getters on
 * deviceProperties. Timestamps and status go through its nullable all object: a null makes reads
 * return 0 and writes do nothing. The status getter and setter share one 0/1/2 coding, so a stored
 * state reads back unchanged.
 */
package com.miui.circulate.world.watch

import com.miui.circulate.api.service.CirculateDeviceInfo
import app.executors.ViewState
import circulate.logutil.CirculateLog
import com.miui.circulate.world.R

fun CirculateDeviceInfo.getBatteryPercent(): Int {
    val battery: Double = deviceProperties.getDouble("sport_health_battery", -1.0)
    // The -1 "missing" value passes through unscaled. Otherwise a fraction is turned into a
    // percent and truncated, e.g. 0.857 gives 85.
    val percent = if (battery == -1.0) battery else battery * 100
    CirculateLog.d("Watch: ", "$devicesName battery=$percent")
    return percent.toInt()
}

fun CirculateDeviceInfo.getDeviceIconRes(): Int {
    val width = deviceProperties.getInt("sport_health_width", -1)
    val height = deviceProperties.getInt("sport_health_height", -1)
    val radius = deviceProperties.getInt("sport_health_radius", 0)
    CirculateLog.d("Watch: ", "$devicesName screen with=$width height=$height radius=$radius")
    // Equal sides of twice the radius (454x454, radius 227) mean a round watch. Taller-than-wide
    // with a width of twice the radius means a band. Missing values (-1, -1, radius 0) fall to
    // square.
    return when {
        width == height && width == radius * 2 -> R.drawable.circulate_device_watch
        height > width && width == radius * 2 -> R.drawable.circulate_device_band
        else -> R.drawable.circulate_device_watch_square
    }
}

fun CirculateDeviceInfo.isStopFindSupported(): Boolean {
    val supportValue = deviceProperties.getBoolean("isSupportStopFind", false)
    CirculateLog.d("Watch: ", "$devicesName is support stop find $supportValue")
    return supportValue
}

fun CirculateDeviceInfo.getStopFindStartTime(): Long {
    return deviceProperties.all?.getLong("sportStopFindDeviceStartTime", 0) ?: 0
}

fun CirculateDeviceInfo.setStopFindStartTime(timeNanos: Long) {
    deviceProperties.all?.putLong("sportStopFindDeviceStartTime", timeNanos)
}

fun CirculateDeviceInfo.getFindDeviceStartTime(): Long {
    return deviceProperties.all?.getLong("sportFindDeviceStartTime", 0) ?: 0
}

fun CirculateDeviceInfo.setFindDeviceStartTime(timeNanos: Long) {
    deviceProperties.all?.putLong("sportFindDeviceStartTime", timeNanos)
}

fun CirculateDeviceInfo.getRestStartTime() : Long {
    return deviceProperties.all?.getLong("sportRestStartTime", 0) ?: 0
}

fun CirculateDeviceInfo.setRestStartTime(timeNanos: Long) {
    deviceProperties.all?.putLong("sportRestStartTime", timeNanos)
}

fun CirculateDeviceInfo.getSportItemStatus() : ViewState? {
    val status :Int? = deviceProperties.all?.getInt("sportItemStatus", 0)
    // A missing key reads as 0 and so as NORMAL, while a null bundle or an unknown code gives
    // null.
    return when(status) {
        0-> ViewState.NORMAL
        1-> ViewState.LOADING
        2-> ViewState.SUCCESS
        else -> { null }
    }
}

fun CirculateDeviceInfo.setSportItemStatus(status : ViewState?) {
    val intStatus = when(status) {
        ViewState.NORMAL ->0
        ViewState.LOADING ->1
        ViewState.SUCCESS ->2
        else -> { 0 }
    }
    deviceProperties.all?.putInt("sportItemStatus", intStatus)
}
