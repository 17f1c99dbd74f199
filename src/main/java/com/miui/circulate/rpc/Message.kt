/*
 * Pairs a message's sequence id with an optional, mutable sender id.
 */
package com.miui.circulate.rpc

data class Message @JvmOverloads constructor(val seqId: SeqId, var fromId: String? = null)
