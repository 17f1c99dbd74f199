/*
 * Source-only annotation naming find-ring states: -1 unsupported, 1 to 3 the stop states for
 * LeftStopRing, RingStopRing and BothStopRing, and 101 to 103 their ringing counterparts, each 100
 * higher.
 */
package com.miui.headset.api

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class FindRingState {
    companion object {
        const val FindRingNotSupport = -1
        const val LeftStopRing = 1
        const val RingStopRing = 2
        const val BothStopRing = 3
        const val LeftRing = 101
        const val RingRing = 102
        const val BothRing = 103
    }
}
