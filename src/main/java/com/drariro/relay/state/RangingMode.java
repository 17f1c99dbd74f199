/*
 * The four target modes that StateObserver.transitionTo accepts.
 */
package com.drariro.relay.state;

public enum RangingMode {
    IDLE,
    BLE_RANGING,
    HIGH_FREQUENCY_BLE_RANGING,
    POSITIONING
}
