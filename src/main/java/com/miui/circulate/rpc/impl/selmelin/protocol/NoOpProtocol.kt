/*
 * Fulfils the Protocol contract without doing anything, for transports that IntentProtocol.Factory
 * does not recognise. Reads return an empty string or -1, writes are ignored, and writeMessageEnd
 * returns a Message with an EmptySeqId.
 */
package com.miui.circulate.rpc.impl.selmelin.protocol

import com.miui.circulate.rpc.EmptySeqId
import com.miui.circulate.rpc.Message
import com.miui.circulate.rpc.Protocol
import com.miui.circulate.rpc.Transport

class NoOpProtocol(override val transport: Transport) : Protocol {
    override fun readMessageBegin(msg: Message) {
        // no op
    }

    override fun readMessageEnd() {
        // no op
    }

    override fun readCategory(): String {
        return ""
    }

    override fun readMethodCode(): Int {
        return -1
    }

    override fun readParams(key: String): String {
        return ""
    }

    override fun writeMessageBegin() {
        // no op
    }

    override fun writeMessageEnd(): Message {
        return Message(EmptySeqId())
    }

    override fun writeMethodCode(methodCode: Int) {
        // no op
    }

    override fun writeParams(key: String, value: String) {
        // no op
    }
}
