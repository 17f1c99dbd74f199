package com.drariro.relay.relay_activation;

/**
 * Defines a specific method to query the state of BLE ranging.
 */
public interface BleRangingCapable {
    /**
     * Checks if BLE ranging functionality is currently active.
     *
     * @return true if BLE ranging is on, false otherwise.
     */
    boolean isBleRanging();
}
