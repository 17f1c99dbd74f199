package com.miui.circulate.milerio.runtime.ui

import java.io.Serializable

/**
 * What a ring request carries to the ring player and the find-device UI: who asked, from which
 * device name, and the id of the calling device (null when unknown), which a disconnect of that
 * device is matched against.
 */
data class StartRingArgs(
    val userName: String?,
    val deviceName: String?,
    val callingId: String?,
) : Serializable
