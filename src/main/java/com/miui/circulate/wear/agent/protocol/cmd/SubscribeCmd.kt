/*
 * Handles protocol 7 by passing the request's subscribeInfo.subscribeType to
 * addSubscribeDeviceType2, and sends no reply itself.
 */
package com.miui.circulate.wear.agent.protocol.cmd

import com.miui.circulate.wear.agent.WearAgentManager
import com.miui.circulate.wear.agent.protocol.WearCommand
import com.xiaomi.wear.protobuf.nano.FusionCenterProto

class SubscribeCmd(service: WearAgentManager) : WearCommand(service) {
    override val protocolId: Int get() {
        return 7
    }

    override suspend fun handleAction(request: FusionCenterProto.FusionCenter) {
        service.deviceManager.addSubscribeDeviceType2(request.subscribeInfo.subscribeType)
    }
}
