/*
 * Message-level view over a Transport, with headers, sequence ids and a timeout. send may throw
 * TimeoutException, and handleError does nothing unless an implementation overrides it.
 */
package app.rpc.server

import java.util.concurrent.TimeoutException

interface Protocol {
    @Throws(TimeoutException::class)
    fun send(message: Message)

    fun setTimeout(timeout: Int)

    fun begin()

    fun finish()

    val message: Message

    fun getTransport(): com.miui.circulate.rpc.Transport

    fun setHeader(key: String, value: String)

    fun getHeader(key: String): String

    fun getMethodName(): String = ""

    fun getSeqId(): Int

    fun handleError(throwable: Throwable) {
    }
}
