/*
 * Starts relay only on supported devices. Inside one coroutine it initializes the ability, the
 * activation and the range data source in that order, then creates the state flow last.
 */
package com.drariro.relay

import com.drariro.relay.inject.provideRangeDataSourceFactory
import com.drariro.relay.inject.provideRelayAbilityFactory
import com.drariro.relay.inject.provideRelayActivationFactory
import com.drariro.relay.inject.provideRelayStateFlowFactory
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal fun relayInstaller() {
    if (!SUPPORT_RELAY) {
        return
    }
    GlobalScope.launch {
        provideRelayAbilityFactory().create().initialize(audioRelayContext)
        provideRelayActivationFactory().create().initialize(audioRelayContext)
        provideRangeDataSourceFactory().create().initialize(audioRelayContext)
        provideRelayStateFlowFactory().create()
    }
}
