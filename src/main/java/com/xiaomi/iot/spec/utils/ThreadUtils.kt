/*
 * Runs submitted tasks one at a time, in submission order, on a single shared worker thread.
 */
package com.xiaomi.iot.spec.utils

import java.util.concurrent.Executors
import app.device4.AppLogger

object ThreadUtils{
    private val executor = Executors.newSingleThreadExecutor()
    fun execute(runnable: Runnable) {
        try {
            // A rejected submission is logged instead of being thrown to the caller.
            executor.execute(runnable)
        } catch (e: Exception) {
            AppLogger.logException("ThreadUtils", e)
        }
    }
}
