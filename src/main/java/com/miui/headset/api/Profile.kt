/*
 * Declares headset operations that each identify the target by host id, address and device id, and
 * each return an Int.
 */
package com.miui.headset.api

/**
 * Profile manager interface for the update of the headset properties
 */
interface Profile {
    fun connect(hostId: String?, address: String?, deviceId: String?): Int

    fun disconnect(hostId: String?, address: String?, deviceId: String?): Int

    fun updateHeadsetMode(hostId: String?, address: String?, deviceId: String?, opAncMode: Int): Int

    fun updateHeadsetVolume(hostId: String?, address: String?, deviceId: String?, volume: Int): Int

    fun getHeadsetProperty(hostId: String?, address: String?, deviceId: String?): Int
}
