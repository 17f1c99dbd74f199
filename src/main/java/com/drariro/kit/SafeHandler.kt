/*
 * A Handler that keeps exceptions from escaping. A dispatch error is logged and swallowed, an
 * enqueue error returns false, and a failing hasCallbacks check reads as false.
 */
package com.drariro.kit

import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.core.os.HandlerCompat
import com.drariro.util.DrariRoLog

/**
 * 安全的异常处理
 */
class SafeHandler(
    looper: Looper,
    private val ownerThread: HandlerThreadEx? = null
) : Handler(looper) {

    /**
     * A throwable from the compat check gives false, so DelayedTask.cancel then skips
     * removeCallbacks.
     */
    fun hasCallbacksSafely(runnable: Runnable) = runCatching {
        HandlerCompat.hasCallbacks(this, runnable)
    }.getOrDefault(false)

    /**
     * Returns null and does nothing when no owner thread was given.
     */
    fun quitThreadSafely() = ownerThread?.quitSafely()

    override fun dispatchMessage(msg: Message) {
        // Catching here keeps one failing callback from killing the looper thread, so later
        // messages still run.
        runCatching {
            super.dispatchMessage(msg)
        }.onFailure {
            DrariRoLog.logErrorWithTag("HandlerEx", "dispatchMessage")
            it.printStackTrace()
        }
    }

    /**
     * post and postDelayed route through this method, so their enqueue errors also end as a false
     * return.
     */
    override fun sendMessageAtTime(msg: Message, uptimeMillis: Long): Boolean {
        return try {
            super.sendMessageAtTime(msg, uptimeMillis)
        } catch (t: Throwable) {
            DrariRoLog.logErrorWithTag("HandlerEx", "sendMessageAtTime")
            t.printStackTrace()
            false
        }
    }
}
