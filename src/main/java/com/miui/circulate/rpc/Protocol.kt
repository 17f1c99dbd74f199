/*
 * Declares how RPC messages are framed over a transport: begin and end markers, a method code,
 * string params by key, a category and exceptions.
 */
package com.miui.circulate.rpc

interface Protocol {

    companion object {
        const val NOTIFY_METHOD_CODE = Int.MIN_VALUE // -2147483648 or 0x80000000
    }

    // constants
    object Error {
        const val PROTOCOL_ERROR = Int.MIN_VALUE
    }

    val transport: Transport

    fun writeMessageBegin()

    fun writeMessageEnd(): Message

    fun writeMethodCode(methodCode: Int)

    fun readMessageBegin(msg: Message)

    fun readMessageEnd()

    fun readMethodCode(): Int

    fun writeParams(key: String, value: String)

    fun readParams(key: String): String

    /**
     * Defaults: writing an exception does nothing, and reading one returns an empty, non-null
     * string.
     */
    fun writeException(throwable: Throwable) {
    }

    fun readException(): String? {
        return ""
    }

    fun readCategory(): String
}
