/*
 * Runs a block and returns its result, or prints, logs and returns null if it throws an Exception.
 */
package com.miui.circulate.milerio.api.client.sharechannel.ui2client

import milerio.log.MileRioLog

fun <T> safeCall(block: () -> T): T? {
    return try {
        block()
    } catch (e: Exception) {
        e.printStackTrace()
        // Exceptions with a null message are logged with a fixed placeholder text instead.
        MileRioLog.logInfo("safeCall", e.message ?: "no message")
        null
    }
}
