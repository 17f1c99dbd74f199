/*
 * Declares the base for commands that the protocol handler runs when a fusion-center action
 * matches their protocol id.
 */
package com.miui.circulate.wear.agent.protocol

import com.miui.circulate.wear.agent.WearAgentManager
import com.xiaomi.wear.protobuf.nano.FusionCenterProto.FusionCenter

abstract class WearCommand constructor(
    service: WearAgentManager
) : ServiceProtocol(service) {

    abstract suspend fun handleAction(data: FusionCenter)
}
