/*
 * SeqId that holds only a string id, which defaults to empty.
 */
package app.rpc.server

data class EmptySeqId(val id: String = "") : com.miui.circulate.rpc.SeqId
