/*
 * Source-retained annotation grouping integer constants for ANC modes: close, noise cancelling and
 * transparent.
 */
package com.miui.headset.api

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class AncMode {
    companion object {
        const val Close = 1
        const val Transparent = 4
        const val NoiseCancelling = 2
    }
}
