/*
 * Caller names that CommandSender uses to create its channel; AsbServiceClient uses
 * CALLER_REQUEST.
 */
package com.miui.circulate.milerio.sc

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class MileRioCallerType {
    companion object {
        const val CALLER_REQUEST = "milerio"
        const val CALLER_RESPONSE = "milerioResponse"
    }
}
