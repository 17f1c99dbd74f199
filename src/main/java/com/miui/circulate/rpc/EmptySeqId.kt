/*
 * A sequence id that carries only a string, empty unless another is given.
 */
package com.miui.circulate.rpc

data class EmptySeqId(val id: String = ""): SeqId
