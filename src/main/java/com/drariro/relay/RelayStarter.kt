/*
 * When the environment check passes, launches a GlobalScope coroutine in which the ability,
 * activation and range-source objects are created and initialized with the shared context in that
 * order, then discovery is only created.
 */
package com.drariro.relay

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import relay.activation.ServiceLocator

object RelayStarter {
    fun start() {
        if (RelayEnvironment.isSupported) {
            GlobalScope.launch {
                ServiceLocator.relayAbilityFactory().create()
                    .init(RelayContextHolder.audioRelayContext)
                ServiceLocator.relayActivationFactory().create()
                    .init(RelayContextHolder.audioRelayContext)
                ServiceLocator.rangeSourceFactory().create()
                    .init(RelayContextHolder.audioRelayContext)
                ServiceLocator.discoveryFactory().create()
            }
        }
    }
}
