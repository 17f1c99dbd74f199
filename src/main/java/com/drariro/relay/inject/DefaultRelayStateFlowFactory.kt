package com.drariro.relay.inject

import com.drariro.relay.state.RelayState
import com.drariro.relay.state.RelayStateFlow
import com.drariro.relay.state.StateFlow

class DefaultRelayStateFlowFactory : RelayStateFlowFactory {
    override fun create(): StateFlow<RelayState> {
        // Returns RelayStateFlow itself rather than building a separate flow per call.
        return RelayStateFlow
    }
}
