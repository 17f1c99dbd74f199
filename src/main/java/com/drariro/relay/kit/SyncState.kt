/*
 * States of a relay attempt, returned by RelaySync2.relayStart.
 */
package com.drariro.relay.kit

enum class SyncState {
    Default,
    Success,
    Failed,
    Timeout,
    Relaying
}
