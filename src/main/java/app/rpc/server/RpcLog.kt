/*
 * Writes info-level Android log lines under one fixed tag, prefixing each message with the
 * caller's tag and the current thread's name.
 */
package app.rpc.server

import android.util.Log

object RpcLog {

    @JvmStatic
    fun log(tag: String, e: String) {
        Log.i("TbdRpc", "[$tag][${Thread.currentThread().name}]: $e")
    }

    @JvmStatic
    fun logError(tag: String, msg: String, e: Throwable) {
        Log.i("TbdRpc", "[$tag][${Thread.currentThread().name}]: $msg, ${Log.getStackTraceString(e)}")
    }

    fun logPlain(tag: String, msg: String) {
        Log.i("TbdRpc", "[$tag][${Thread.currentThread().name}]: $msg")
    }

}
