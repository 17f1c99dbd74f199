/*
 * Lists the BLE frequency levels, plus DEFAULT and CLOSE.
 */
package com.drariro.relay.datawrapper

enum class BleFrequencyType {
    DEFAULT,
    LOW_FREQUENCY,
    MEDIUM_FREQUENCY,
    HIGH_FREQUENCY,
    CLOSE
}
