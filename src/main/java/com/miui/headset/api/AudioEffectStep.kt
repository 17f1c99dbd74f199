/*
 * Source-only annotation holding two audio effect step constants, valued 20 and 30.
 */
package com.miui.headset.api

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class AudioEffectStep {
    companion object {
        const val Two = 20
        const val Three = 30
    }
}
