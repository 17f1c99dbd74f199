package com.drariro.relay.relay_activation;

/**
 * Interface for controlling ranging operations.
 */
public interface RangingControl {
    /**
     * Begins the ranging process.
     */
    void startRanging();

    /**
     * Determines if ranging is currently active.
     */
    boolean isRanging();

    /**
     * Ceases the ranging process.
     */
    void stopRanging();

    /**
     * Checks if the device is currently in a state to perform positioning.
     */
    boolean isPositioning();
}
