package actions

import app.rpc.server.Listener

/**
 * Equality and hashCode come from deviceId and method, so the pair works as a map key.
 */
data class RpcSeqId(val deviceId: String, val method: String) : Listener {
    /**
     * Only the text form is customized; equals and hashCode stay generated.
     */
    override fun toString(): String {
        return "SelmeLinRpcSeqId(deviceId=$deviceId, method=$method)"
    }
}
