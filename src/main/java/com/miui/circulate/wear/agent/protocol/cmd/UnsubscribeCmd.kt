/*
 * Handles protocol 8 by passing the request's subscribeInfo.subscribeType to
 * removeSubscribeDeviceType2, and sends no reply itself.
 */
package com.miui.circulate.wear.agent.protocol.cmd

import com.miui.circulate.wear.agent.WearAgentManager
import com.miui.circulate.wear.agent.protocol.WearCommand
import com.xiaomi.wear.protobuf.nano.FusionCenterProto

class UnsubscribeCmd(service: WearAgentManager) : WearCommand(service) {
    override val protocolId: Int get() {
        return 8
    }

    override suspend fun handleAction(request: FusionCenterProto.FusionCenter) {
        service.deviceManager.removeSubscribeDeviceType2(request.subscribeInfo.subscribeType)
    }
}
