/*
 * Two ids are equal and hash alike when both deviceId and method match.
 */
package com.miui.circulate.rpc.impl.selmelin

import com.miui.circulate.rpc.SeqId

data class SelmeLinRpcSeqId(val deviceId: String, val method: String) : SeqId
