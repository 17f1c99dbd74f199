/*
 * Immutable, Serializable record of a multipoint connection: whether this side hosts, its address,
 * and the other hosts.
 */
package com.miui.headset.api

import java.io.Serializable

data class MultipointInfo(
    val isMultipointHost: Boolean,
    val multipointAddress: String,
    val otherMultipointHosts: List<String>
) : Serializable {

    companion object {
        private const val serialVersionUID = 8683452581122892189L
    }

}
