package com.drariro.relay.relay_activation;

/**
 * Reports whether the high frequency mode is active.
 */
public interface HighFrequencyCapable {
    /**
     * Returns true if the device is currently in high frequency mode, false otherwise.
     */
    boolean isHighFrequency();
}
