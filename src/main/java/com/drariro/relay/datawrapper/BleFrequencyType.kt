package com.drariro.relay.datawrapper

internal enum class BleFrequencyType {
    DEFAULT,
    LOW_FREQUENCY,
    MEDIUM_FREQUENCY,
    HIGH_FREQUENCY,
    CLOSE
}
