/*
 * A ProfileInternal that accepts everything: each operation ignores its arguments and returns 100,
 * the code toResultName calls Success, without touching any device.
 */
package com.miui.headset.runtime

/**
 * As a Kotlin object it is a single shared instance with no state.
 */
internal object ProfileInternalDefaultDelegate : ProfileInternal {
    override fun connect(hostId: String, address: String, deviceId: String) = 100

    override fun disconnect(hostId: String, address: String, deviceId: String) = 100

    override fun updateHeadsetVolume(hostId: String, address: String, deviceId: String, volume: Int) = 100

    override fun updateHeadsetAudioEffect(hostId: String, address: String, deviceId: String, audioEffect: Int) = 100

    override fun updateHeadsetFindRing(hostId: String, address: String, deviceId: String, ringState: Int) = 100

    override fun updateHeadsetMode(hostId: String, address: String, deviceId: String, opAncMode: Int) = 100

    override fun getHeadsetProperty(hostId: String, address: String, deviceId: String) = 100

}
