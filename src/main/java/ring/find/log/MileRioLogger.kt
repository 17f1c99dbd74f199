/*
 * Writes info-level Android log lines under the fixed tag MileRioSC, prefixing each message with
 * the caller's tag and the current thread's name.
 */
package ring.find.log

import android.util.Log

@Suppress("MaxLineLength")
object MileRioLogger {
    private const val TAG = "MileRioSC"

    @JvmStatic
    fun info(tag: String, e: String) {
        Log.i(TAG, "[$tag][${Thread.currentThread().name}]: $e")
    }

    @JvmStatic
    fun infoWithStackTrace(tag: String, msg: String, e: Throwable) {
        // Appends the throwable's full stack trace text to the message in the same log entry.
        Log.i(
            TAG,
            "[$tag][${Thread.currentThread().name}]: $msg, ${Log.getStackTraceString(e)}"
        )
    }

    fun logInfo(tag: String, msg: String) {
        Log.i(TAG, "[$tag][${Thread.currentThread().name}]: $msg")
    }
}
