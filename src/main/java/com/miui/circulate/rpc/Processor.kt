/*
 * Base for server-side handlers that read a call from iprot and write the reply to oprot.
 * handleException logs failures and rethrows them, wrapping any that are not already RpcException.
 */
package com.miui.circulate.rpc

import com.miui.circulate.log.Logger

abstract class Processor {
    abstract fun process(iprot: Protocol, oprot: Protocol)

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
        const val TAG = "Processor"
    }
}
