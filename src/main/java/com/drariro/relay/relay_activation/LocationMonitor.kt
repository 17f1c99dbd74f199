/*
 * Location state is read as BLE ranging, and register and unregister map onto onEnter and onExit.
 */
package com.drariro.relay.relay_activation

interface LocationMonitor : ILocation, IMonitor, BleRangingStateful {
    override fun isLocationStateOn(): Boolean = isBleRanging()

    override fun registerMonitor() = onEnter()

    override fun unRegisterMonitor() = onExit()
}
