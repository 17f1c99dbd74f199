/*
 * Declares a no-argument source for the RelayActivation implementation in use.
 */
package com.drariro.relay.inject

import com.drariro.relay.relay_activation.RelayActivation

/**
 * Relay activation factory.
 */
interface RelayActivationFactory {

    fun create(): RelayActivation

}
