package com.drariro.relay.relay_activation

/**
 * A monitor to check if screen is on
 *
 */
interface IInteractive {
    /**
     * Returns true if screen is on
     *
     * @return true if screen is on
     */
    fun isInteractive(): Boolean
}
