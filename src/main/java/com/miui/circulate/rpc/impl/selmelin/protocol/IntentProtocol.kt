/*
 * Carries RPC messages as Android Intent extras over an AbsIntentTransport. readMessageBegin pulls
 * one Intent into inputBuffer for the read methods, and readMessageEnd drops it. writeMessageBegin
 * takes an Intent from the transport for the write methods, and writeMessageEnd combines the
 * device id with the written method code to form the sequence id of the returned Message. Factory
 * picks the device id, or a no-op protocol, by transport type.
 */
package com.miui.circulate.rpc.impl.selmelin.protocol

import android.content.Intent
import android.util.Log
import com.miui.circulate.rpc.Message
import com.miui.circulate.rpc.Protocol
import com.miui.circulate.rpc.ProtocolFactory
import com.miui.circulate.rpc.Transport
import com.miui.circulate.rpc.impl.selmelin.SelmeLinRpcSeqId
import com.miui.circulate.rpc.impl.selmelin.protocol.ProtocolSchema.PROTOCOL_KEY_EXCEPTION
import com.miui.circulate.rpc.impl.selmelin.protocol.ProtocolSchema.PROTOCOL_KEY_METHOD_CODE
import com.miui.circulate.rpc.impl.selmelin.protocol.ProtocolSchema.fromDeviceId
import com.miui.circulate.rpc.impl.selmelin.transport.AbsIntentTransport
import com.miui.circulate.rpc.impl.selmelin.transport.SelmeLinForwardTransport
import com.miui.circulate.rpc.impl.selmelin.transport.SelmeLinNotifyTransport
import com.miui.circulate.rpc.impl.selmelin.transport.SelmeLinOutputTransport

class IntentProtocol(
    private val deviceId: String,
    override val transport: AbsIntentTransport,
) : Protocol {

    /**
     * Each buffer is non-null only between its begin and end calls; the write methods do nothing
     * while outputBuffer is null, so values written before writeMessageBegin are dropped.
     */
    private var outputBuffer: Intent? = null
    private var inputBuffer: Intent? = null

    override fun readMessageBegin(msg: Message) {
        // Set before readAllSync so the transport already holds this message's id when readAll is
        // called.
        transport.seqId = msg.seqId
        readAllSync()
        msg.fromId = fromDeviceId(inputBuffer)
    }

    override fun readMessageEnd() {
        inputBuffer = null
    }

    override fun readCategory(): String {
        return inputBuffer?.categories?.firstOrNull()
            ?.takeIf(CharSequence::isNotEmpty)
            ?: throw IllegalArgumentException("'category' field is null or empty")
    }

    override fun readMethodCode(): Int {
        // The code travels as a decimal string: an extra of "12" yields 12, a missing or empty
        // extra throws IllegalArgumentException, and non-numeric text throws NumberFormatException
        // from toInt.
        return inputBuffer?.getStringExtra(PROTOCOL_KEY_METHOD_CODE)
            ?.takeIf(CharSequence::isNotEmpty)
            ?.toInt()
            ?: throw IllegalArgumentException("'method' field is null or empty")
    }

    override fun readParams(key: String): String {
        return inputBuffer?.getStringExtra(key)
            ?: throw IllegalArgumentException("'$key' is invalid")
    }

    override fun readException(): String? {
        return inputBuffer?.getStringExtra(PROTOCOL_KEY_EXCEPTION)
    }

    override fun writeMessageBegin() {
        writeBuffer()
    }

    override fun writeMessageEnd(): Message {
        // Requires writeMethodCode after writeMessageBegin; for example, writeMethodCode(7) stores
        // "7", and the result carries SelmeLinRpcSeqId(deviceId, "7").
        val method = outputBuffer?.getStringExtra(PROTOCOL_KEY_METHOD_CODE)
            ?.takeIf(CharSequence::isNotEmpty)
            ?: throw IllegalStateException("'method' field is null")
        outputBuffer = null
        return Message(SelmeLinRpcSeqId(deviceId, method))
    }

    override fun writeMethodCode(methodCode: Int) {
        outputBuffer?.putExtra(PROTOCOL_KEY_METHOD_CODE, methodCode.toString())
    }

    override fun writeParams(key: String, value: String) {
        outputBuffer?.putExtra(key, value)
    }

    override fun writeException(throwable: Throwable) {
        val exceptionStr = Log.getStackTraceString(throwable)
        outputBuffer?.putExtra(PROTOCOL_KEY_EXCEPTION, exceptionStr)
    }

    private fun readAllSync() {
        // A second readMessageBegin before readMessageEnd reuses the Intent already held instead
        // of reading again.
        if (inputBuffer == null) {
            inputBuffer = transport.readAll()
        }
    }

    private fun writeBuffer() {
        if (outputBuffer == null) {
            outputBuffer = transport.writeAll()
        }
    }

    class Factory : ProtocolFactory {
        override fun getProtocol(trans: Transport): Protocol {
            // Forward transports carry the sender's id, output transports the target's id, and
            // notify transports an empty id.
            return when (trans) {
                is SelmeLinForwardTransport -> {
                    IntentProtocol(trans.fromDeviceId, trans)
                }
                is SelmeLinOutputTransport -> {
                    IntentProtocol(trans.targetId, trans)
                }
                is SelmeLinNotifyTransport -> {
                    IntentProtocol("", trans)
                }
                else -> {
                    NoOpProtocol(trans)
                }
            }
        }
    }
}
