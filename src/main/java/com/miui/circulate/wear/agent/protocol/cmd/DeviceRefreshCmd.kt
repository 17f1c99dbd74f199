/*
 * Handles a refresh request by calling onDestroy on the controllers that the device manager's
 * forEachController walks, returning false from each callback. The params are ignored.
 */
package com.miui.circulate.wear.agent.protocol.cmd

import com.miui.circulate.wear.agent.WearAgentManager
import com.miui.circulate.wear.agent.protocol.SuspendableProtocol

class DeviceRefreshCmd(service: WearAgentManager) : SuspendableProtocol(service) {
    private val cmdId = 103

    override val protocolId: Int
        get() = cmdId

    override suspend fun handle(params: Any) {
        service.deviceManager.forEachController { device ->
            device.onDestroy()
            false
        }
    }

    companion object
}
