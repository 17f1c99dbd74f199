/*
 * Outcomes returned by device result lookups and device connection calls.
 */
package com.drariro.relay.kit;

public enum RelayResult {
    Default, Success, Failed, Timeout, Relaying
}
