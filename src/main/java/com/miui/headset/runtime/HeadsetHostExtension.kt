/*
 * Holds a host id and optional multipoint info. Its toString takes each label from the property
 * reference's name and puts each on its own line.
 */
package com.miui.headset.runtime

data class HeadsetHostExtension(
    val hostId: String,
    val headsetMultipointInfo: HeadsetMultipointInfo? = null
) {

    override fun toString(): String {
        return "${this::class.java.simpleName}(\n==========${::hostId.name}= $hostId, \n==========${::headsetMultipointInfo.name}=${headsetMultipointInfo})"
    }
}
