package com.drariro.relay.relay_activation

/**
 * A monitor to check if bluetooth is available
 *
 */
interface IBluetooth {
    /**
     * Returns true if bluetooth is on
     *
     * @return true if bluetooth is on
     */
    fun isBluetoothStateOn(): Boolean

    /**
     * Returns true if device is connected by the bluetooth address
     * @return true if the device with this address is connected
     */
    fun isConnectedByBtAddress(address: String): Boolean
}
