/*
 * Adds host-scoped overloads of bind, unbind and discovery start/stop, all of which implementers
 * must define.
 */
package com.miui.headset.runtime

interface HeadsetDiscoveryEx :  HeadsetDiscovery {
    fun bind(hostId: String): Pair<Int, CompatibilityExtra>

    fun unBind(hostId: String)

    fun startDiscovery(hostId: String)

    fun stopDiscovery(hostId: String)
}
