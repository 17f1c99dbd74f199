/*
 * Acts as a single discovery that passes every start, stop and listener call to each injected
 * RemoteHostDeviceDiscovery in list order. Queries merge the devices of all children into one new
 * list.
 */
package com.miui.headset.runtime

import javax.inject.Inject

/**
 * @see [RemoteHostDeviceDiscovery]
 */
class DiscoveryManager @Inject constructor(
    private val remoteDiscoveries: List<@JvmSuppressWildcards RemoteHostDeviceDiscovery<*>>
) : RemoteHostDeviceDiscovery<RemoteHostDevice> {
    override fun startDiscovery() {
        remoteDiscoveries.forEach { it.startDiscovery() }
    }

    override fun stopDiscovery() {
        remoteDiscoveries.forEach { it.stopDiscovery() }
    }

    override fun addRemoteHostDeviceListener(remoteHostDeviceListener: RemoteHostDeviceListener) {
        remoteDiscoveries.forEach { it.addRemoteHostDeviceListener(remoteHostDeviceListener) }
    }

    /**
     * Results are joined in list order and duplicates are kept. With no discoveries injected, the
     * result is an empty list.
     */
    override fun queryAllRemoteHostDevices(): List<RemoteHostDevice> {
        val allRemoteDevices = mutableListOf<RemoteHostDevice>()
        return allRemoteDevices.apply {
            remoteDiscoveries.forEach { addAll(it.queryAllRemoteHostDevices()) }
        }
    }

    override fun removeRemoteHostDeviceListener(remoteHostDeviceListener: RemoteHostDeviceListener) {
        remoteDiscoveries.forEach { it.removeRemoteHostDeviceListener(remoteHostDeviceListener) }
    }

    override val provideRemoteHostDeviceFactory: RemoteHostDeviceFactory<RemoteHostDevice>
        get() = TODO("Forbidden Reach")
}
