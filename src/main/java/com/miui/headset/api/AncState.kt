/*
 * Source-only annotation naming ANC state integers: -1 unsupported, 0 closed, 1 ANC on, 2
 * transparent on.
 */
package com.miui.headset.api

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class AncState {
    companion object {
        const val AncNotSupport = -1
        const val AncClose = 0
        const val AncOn = 1
        const val TransparentOn = 2
    }
}
