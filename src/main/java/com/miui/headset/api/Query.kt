package com.miui.headset.api

/**
 * Query interface have abilities to extend the information of the [HeadsetHost]s.
 */
interface Query {
    /**
     * Returns a non-null MultipointInfo even when hostId is null.
     */
    fun getMultipointInfo(hostId: String?): MultipointInfo

    fun switchToHeadsetActivity(hostId: String?): Int

    fun getBondStateWithTargetHost(targetAddress: String?, targetHostId: String?): Int

    fun isMmaHeadset(targetAddress: String?, targetHostId: String?): Boolean

    fun getSupportAncMode(targetAddress: String?, deviceId: String?): Int
}
