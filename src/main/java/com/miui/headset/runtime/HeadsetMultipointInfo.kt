/*
 * Holds one headset report together with its multipoint state: the primary host, the host that may
 * control it, and whether this side is primary or may control it. Defaults describe a
 * non-multipoint device with empty host strings.
 */
package com.miui.headset.runtime

import com.miui.headset.api.HeadsetInfo

data class HeadsetMultipointInfo(
    val headsetInfo: HeadsetInfo,
    val reportTime: Long,
    val isMultipointDevice: Boolean = false,
    val primaryHost: String = "",
    val supportControlHost: String = "",
    val isPrimary: Boolean = false,
    val isSupportControl: Boolean = false
) {

    /**
     * Puts each property on its own line after a run of equals signs, so a logged instance stays
     * readable.
     */
    override fun toString(): String {
        return "${HeadsetMultipointInfo::class.java.simpleName}(" +
                "\n==========headsetInfo= $headsetInfo, " +
                "\n==========reportTime= $reportTime, " +
                "\n==========isMultipointDevice= $isMultipointDevice, " +
                "\n==========primaryHost= $primaryHost, " +
                "\n==========supportControlHost= $supportControlHost, " +
                "\n==========isPrimary= $isPrimary, " +
                "\n==========isSupportControl= $isSupportControl" +
                ')'
    }
}
