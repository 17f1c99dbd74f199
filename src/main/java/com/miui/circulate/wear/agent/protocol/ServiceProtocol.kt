/*
 * Base for a protocol case that is identified by protocolId and sends its replies through the
 * manager's publisher, suspending until sendResponseSuspend returns.
 */
package com.miui.circulate.wear.agent.protocol

import com.miui.circulate.wear.agent.WearAgentManager
import com.xiaomi.wear.protobuf.nano.FusionCenterProto.FusionCenter

/**
 * 单个协议用例对应的功能代码
 */
abstract class ServiceProtocol(
    protected val service: WearAgentManager
) {
    /**
     * 消息Id，用于标记是否是某个消息
     */
    abstract val protocolId: Int

    protected suspend fun sendCenter(center: FusionCenter) =
        service.publisher.sendResponseSuspend(center)

}
