package com.drariro.relay.relay_activation

/**
 * A monitor to check if location is available
 *
 */
interface ILocation {
    /**
     * Returns true if location is on
     *
     * @return true if location is on
     */
    fun isLocationStateOn(): Boolean
}
