package com.drariro.relay.relay_activation;

/**
 * Combines BLE ranging capabilities with state monitoring.
 */
public interface BleRangingStateful extends BleRangingCapable, StateAware {
}
