/*
 * Pairs a SeqId with an optional sender id that can be changed later.
 */
package app.rpc.server

data class Message @JvmOverloads constructor(val seqId: com.miui.circulate.rpc.SeqId, var fromId: String? = null) {
}
