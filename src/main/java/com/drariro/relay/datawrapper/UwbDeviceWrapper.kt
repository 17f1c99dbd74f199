/*
 * Holds one UWB device's latest position reading, built by wrap or refreshed in place by copy from
 * a MiPlayDeviceControlCenter. It also tracks whether the fixed offset has already been taken off
 * the distance. A reading goes through wrap or copy, then adaptIfValid, which subtracts the offset
 * at most once per update. copy clears the flag, so each new raw distance gets adapted again.
 */
package com.drariro.relay.datawrapper

import android.os.SystemClock
import com.drariro.relay.RelayConstant.RELAY_DISTANCE_OFFSET
import com.xiaomi.melmeza.audioclient.MiPlayDeviceControlCenter

class UwbDeviceWrapper(
    var id: String,
    var bluetoothMac: String,
    var distance: Int,
    var altitude: Float,
    var azimuth: Float,
    var deviceConnectState: Int
) {
    /**
     * 更新的时间
     */
    var receiverTime = SystemClock.uptimeMillis()

    /**
     * true uwb distance 已减去 20
     */
    var distanceAdapted = false

    /**
     * Subtracts with no guard; going through adaptIfValid stops a second subtraction. For example,
     * 100 becomes 80.
     */
    fun adaptDistance(): UwbDeviceWrapper {
        distance -= RELAY_DISTANCE_OFFSET
        distanceAdapted = true
        receiverTime = SystemClock.uptimeMillis()
        return this
    }

    override fun toString(): String {
        return "UWBD{" +
                "id= ${Integer.toHexString(id.hashCode())}" +
                ", distance= $distance" +
                ", altitude= $altitude" +
                ", azimuth= $azimuth" +
                ", deviceConnectState= ${if (deviceConnectState == 1) MelmezaDeviceConnectStatus.CONNECTED else MelmezaDeviceConnectStatus.UN_CONNECTED}" +
                "}"
    }
}

internal val UwbDeviceWrapper.connectState: MelmezaDeviceConnectStatus
    get() = if (deviceConnectState == 1) MelmezaDeviceConnectStatus.CONNECTED else MelmezaDeviceConnectStatus.UN_CONNECTED

/**
 * 距离在 1..2000 之间才有效
 */
internal inline fun UwbDeviceWrapper.isDistanceValid() = distance in 1..2000

internal inline fun UwbDeviceWrapper.isBtValid() = bluetoothMac.isNotBlank()

/**
 * A null id or Bluetooth address becomes an empty string, which isBtValid rejects.
 */
internal fun MiPlayDeviceControlCenter.wrap(): UwbDeviceWrapper {
    return UwbDeviceWrapper(
        id = id ?: "",
        bluetoothMac = bluetoothMac ?: "",
        distance = distance,
        altitude = altitude,
        azimuth = azimuth,
        deviceConnectState = deviceConnectState
    )
}

/**
 * Mutates this object rather than building a new one, so every holder of the reference sees the
 * update. Clearing distanceAdapted first lets adaptIfValid take the offset off the new raw
 * distance.
 */
internal fun UwbDeviceWrapper.copy(updateDevice: MiPlayDeviceControlCenter): UwbDeviceWrapper {
    distanceAdapted = false
    id = updateDevice.id ?: ""
    bluetoothMac = updateDevice.bluetoothMac ?: ""
    altitude = updateDevice.altitude
    azimuth = updateDevice.azimuth
    distance = updateDevice.distance
    deviceConnectState = updateDevice.deviceConnectState
    receiverTime = SystemClock.uptimeMillis()
    return this
}

/**
 * Adapts only raw distances in 1..2000, e.g. 30 becomes 10 while 0 stays 0 and unadapted; a repeat
 * call changes nothing.
 */
internal fun UwbDeviceWrapper.adaptIfValid(): UwbDeviceWrapper {
    if (!distanceAdapted && isDistanceValid()) {
        return adaptDistance()
    }
    return this
}
