/*
 * Base for RPC clients that holds the input and output protocols, with a shared error path that
 * logs every failure and rethrows it as RpcException.
 */
package com.miui.circulate.rpc

import com.miui.circulate.log.Logger

abstract class ClientBase(
    val iprot: Protocol,
    val oprot: Protocol
    ) {

    protected fun handleException(e: Throwable) {
        if (e is RpcException) {
            Logger.e(TAG, "processor exception", e.cause)
            throw e
        } else {
            Logger.e(TAG, "processor exception", e)
            throw RpcException(e)
        }
    }

    companion object {
        private const val TAG = "Client"
    }
}
