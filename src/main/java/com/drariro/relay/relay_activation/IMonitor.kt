package com.drariro.relay.relay_activation

/**
 * An interface to decouple monitor state and it's detail
 *
 */
interface IMonitor {
    /**
     * Start monitor system state changed.
     * Mostly use with [unRegisterMonitor] to
     * balance use of system resource
     */
    fun registerMonitor()

    /**
     * Stop monitor system state changed.
     * Should paired with [registerMonitor]
     * to balance use of system resource
     */
    fun unRegisterMonitor()
}
