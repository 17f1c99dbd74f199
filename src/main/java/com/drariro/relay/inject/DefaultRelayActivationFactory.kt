/*
 * Returns ActivateMonitor itself instead of constructing a new activation object on each call.
 */
package com.drariro.relay.inject

import com.drariro.relay.relay_activation.ActivateMonitor
import com.drariro.relay.relay_activation.RelayActivation

class DefaultRelayActivationFactory : RelayActivationFactory {
    override fun create(): RelayActivation {
        return ActivateMonitor
    }
}
