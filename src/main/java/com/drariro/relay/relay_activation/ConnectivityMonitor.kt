package com.drariro.relay.relay_activation

/**
 * A monitor to check if network is available
 *
 */
interface ConnectivityMonitor : IConnectivity, IMonitor, ConnectableRelay {
    override fun registerMonitor() = onEnter()

    override fun unRegisterMonitor() = onExit()
}
