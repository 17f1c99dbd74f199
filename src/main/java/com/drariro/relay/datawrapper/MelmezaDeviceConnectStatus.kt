/*
 * Connection status; elsewhere only an integer 1 maps to CONNECTED.
 */
package com.drariro.relay.datawrapper

internal enum class MelmezaDeviceConnectStatus {
    UN_CONNECTED,
    CONNECTED
}
