/*
 * Source-only annotation naming audio effect state integers, where -1 means unsupported, 0 off, 1
 * on and 2 head tracking.
 */
package com.miui.headset.api

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class AudioEffectState {
    companion object {
        const val AudioEffectNotSupport = -1
        const val AudioEffectClose = 0
        const val AudioEffectOn = 1
        const val HeadTracking = 2
    }
}
