/*
 * Writes info-level logs under one fixed tag, with the caller's tag and the current thread name as
 * a prefix; both methods format the same way.
 */
package milerio.log

import android.util.Log

object MileRioLog {

    private const val TAG = "MileRioSC"

    @JvmStatic
    fun logInfo(tag: String, e: String) {
        Log.i(TAG, "[$tag][${Thread.currentThread().name}]: $e")
    }

    fun logMessage(tag: String, msg: String) {
        Log.i(TAG, "[$tag][${Thread.currentThread().name}]: $msg")
    }
}
