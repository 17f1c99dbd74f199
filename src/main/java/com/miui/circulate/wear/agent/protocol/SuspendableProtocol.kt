package com.miui.circulate.wear.agent.protocol

import com.miui.circulate.wear.agent.WearAgentManager

/**
 * 协程支持的协议用例
 */
abstract class SuspendableProtocol(service: WearAgentManager) : ServiceProtocol(service) {

    protected companion object

    /**
     * Both the message and the result may be null.
     */
    abstract suspend fun handle(message: Any?): Any?

}
