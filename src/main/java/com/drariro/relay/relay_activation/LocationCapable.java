package com.drariro.relay.relay_activation;

/**
 * Interface for checking if the system is currently in a locating state.
 */
public interface LocationCapable {
    /**
     * Checks if the system is currently locating.
     * @return true if the system is in the process of locating, false otherwise.
     */
    boolean isLocating();
}
