/*
 * Defines how headsets are discovered: binding, the active device, per-host listener registration,
 * and starting or stopping discovery. Every method except the listener registrations and the
 * device property has a default body.
 */
package com.miui.headset.runtime

interface HeadsetDiscovery {
    /**
     * Unless overridden, bind returns -1 with a fixed CompatibilityExtra.
     */
    fun bind(): Pair<Int, CompatibilityExtra> {
        return Pair(-1,
            CompatibilityExtra(999999))
    }

    fun unBind() {}

    val activeHeadsetDevice: HeadsetDevice?

    fun registerHeadsetInfoListener(hostId: String, headsetInfoListener: HeadsetInfoListener)

    fun registerRemoteQueryListener(hostId: String,
                                    remoteQueryListener: RemoteQueryListener)

    fun startDiscovery() {}

    fun stopDiscovery() {}
}
