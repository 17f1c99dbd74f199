package com.drariro.relay.inject

import com.drariro.relay.state.RangingMode
import com.drariro.relay.state.StateFlow

interface RelayStateFlowFactory {
    /**
     * StateFlow here is com.drariro.relay.state.StateFlow, not the kotlinx coroutines type.
     */
    fun create(): StateFlow<RangingMode>
}
