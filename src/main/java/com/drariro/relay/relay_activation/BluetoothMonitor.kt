package com.drariro.relay.relay_activation

/**
 * A monitor to check if bluetooth is available
 *
 */
interface BluetoothMonitor : IBluetooth, IMonitor, ActivatableRelay {
    override fun isBluetoothStateOn(): Boolean = isReady()

    override fun isConnectedByBtAddress(address: String): Boolean = isDeviceSupported(address)

    override fun registerMonitor() = onEnter()

    override fun unRegisterMonitor() = onExit()
}
