package com.drariro.relay.relay_activation

/**
 * A monitor to check if network is available
 *
 */
interface IConnectivity {
    /**
     * Returns true if network is available
     *
     * @return true if network is available
     */
    fun isConnected(): Boolean
}
