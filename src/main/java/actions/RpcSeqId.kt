/*
 * Identifies an RPC call by device id and method; equality and hashing use both.
 */
package actions

import com.miui.circulate.rpc.SeqId

data class RpcSeqId(val deviceId: String, val method: String) : SeqId {
    override fun toString(): String {
        return "SelmeLinRpcSeqId(deviceId=$deviceId, method=$method)"
    }
}
