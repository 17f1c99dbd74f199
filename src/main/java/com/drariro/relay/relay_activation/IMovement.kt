package com.drariro.relay.relay_activation

/**
 * A monitor to detect if device is moving
 */
interface IMovement {
    /**
     * Detect if device is moving
     *
     * @return true if device is moving
     */
    fun isMoving(): Boolean
}
