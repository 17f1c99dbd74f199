/*
 * Keeps the latest RSSI for one Bluetooth address with the uptime of its last write.
 */
package com.drariro.relay.datawrapper

import android.os.SystemClock

class BleDeviceWrapper(val btMac: String) {
    constructor(btMac: String, value: Int) : this(btMac) {
        rssi = value
    }

    var rssi: Int = 0
        set(value) {
            // Every assignment restamps receiverTime, including the secondary constructor's and an
            // unchanged value.
            field = value
            receiverTime = SystemClock.uptimeMillis()
        }

    var receiverTime: Long = 0
        private set

    override fun toString(): String {
        return "BleD{${Integer.toHexString(btMac.hashCode())}, $rssi}"
    }
}

/**
 * A reading counts only when negative; the default 0 is invalid.
 */
internal fun Int.isValid() = this < 0
