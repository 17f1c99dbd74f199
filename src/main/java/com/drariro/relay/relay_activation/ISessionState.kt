package com.drariro.relay.relay_activation

/**
 * A monitor to check if music is playing
 *
 */
interface ISessionState {
    /**
     * Returns true if music is active
     *
     * @return true if music is active
     */
    fun isMusicActive(): Boolean
}
