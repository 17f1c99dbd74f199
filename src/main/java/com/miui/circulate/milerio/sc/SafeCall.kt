/*
 * Any Exception becomes a logged null, so a null result can also mean failure.
 */
package com.miui.circulate.milerio.sc

import ring.find.log.MileRioLogger

fun <T> safeCall(block: () -> T): T? =
    try {
        block()
    } catch (e: Exception) {
        e.printStackTrace()
        MileRioLogger.info("safeCall", e.message ?: "no message")
        null
    }
