/*
 * Returns RelayStateFlow itself, typed as the project's own StateFlow of RangingMode, without
 * constructing anything.
 */
package com.drariro.relay.inject

import com.drariro.relay.state.RangingMode
import com.drariro.relay.state.RelayStateFlow
import com.drariro.relay.state.StateFlow

class DefaultRelayStateFlowFactory : RelayStateFlowFactory {
    override fun create(): StateFlow<RangingMode> {
        return RelayStateFlow
    }
}
