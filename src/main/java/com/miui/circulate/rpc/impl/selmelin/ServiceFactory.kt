/*
 * Supplies the client and processor builders plus the intent category and actions.
 * AsbServiceClient uses these to set up its inbound and outbound transports.
 */
package com.miui.circulate.rpc.impl.selmelin

import com.miui.circulate.rpc.ClientBase
import com.miui.circulate.rpc.Processor
import com.miui.circulate.rpc.Protocol
import com.miui.circulate.rpc.RpcService

interface ServiceFactory<Client : ClientBase?, Service : RpcService?> {
    fun createClient(iprot: Protocol?, oprot: Protocol?): Client?
    fun createProcessor(service: Service?): Processor?
    val category: String
    val responseAction: String
    val requestAction: String
    /**
     * May be null, and it is passed to the input transport's config as given.
     */
    val notifyAction: String?
}
