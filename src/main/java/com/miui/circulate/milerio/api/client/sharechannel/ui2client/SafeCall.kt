package com.miui.circulate.milerio.api.client.sharechannel.ui2client

import milerio.log.MileRioLog

fun safeCall(block: () -> Any?): Any? {
    return try {
        block()
    } catch (e: Exception) {
        e.printStackTrace()
        MileRioLog.logInfo("safeCall", e.message ?: "no message")
        null
    }
}
