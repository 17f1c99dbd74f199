package com.miui.headset.api

/**
 * Interface provides methods to handle headset host updates.
 */
interface HeadsetHostListener {

    /** Called by [IHeadset] if a headset [HeadsetHost] is found or updated. */
    fun onHeadsetHostUpdate(headsetUpdateType: Int, headsetHost: HeadsetHost)

    /** Called by [IHeadset] if the hostId is lost. */
    fun onHeadsetHostLost(hostId: String)
}
