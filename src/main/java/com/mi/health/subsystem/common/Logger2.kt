/*
 * Wraps android.util.Log so that every message carries one tag built from a fixed prefix, the
 * process id and the calling thread's id, and the caller's own tag moves into the message text.
 */
package com.mi.health.subsystem.common

import android.os.Process

object Logger2 {
    private val TAG = "0.0.111|subSystemHealth_" + Process.myPid()

    private fun getThreadTag(): String {
        // The thread id is read on each call; for pid 1234 on thread 5678 the tag ends in
        // "_1234_5678".
        return TAG + "_" + Process.myTid()
    }

    fun logError(tag: String, message: String) {
        android.util.Log.e(getThreadTag(), "[$tag]-$message")
    }

    fun logErrorWithThrowable(tag: String, message: String, tr: Throwable?) {
        android.util.Log.e(getThreadTag(), "[$tag]-$message", tr)
    }

    fun logInfo(tag: String, message: String) {
        android.util.Log.i(getThreadTag(), "[$tag]-$message")
    }
}
