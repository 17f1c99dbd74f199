package com.miui.circulate.wear.agent.protocol

import com.miui.circulate.wear.agent.WearAgentManager

/**
 * 协程支持的协议用例
 */
abstract class SuspendableProtocol(service: WearAgentManager) : ServiceProtocol(service) {

    protected companion object {}

    /**
     * The message may be of any type; each command ignores types it does not handle.
     */
    abstract suspend fun handle(params: Any)

}
