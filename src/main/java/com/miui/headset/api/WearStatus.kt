/*
 * Unlike the other code sets, wear states are String constants, so they are compared as text such
 * as "2", not as Int values.
 */
package com.miui.headset.api

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class WearStatus {
    companion object {
        const val Error = "-1"
        const val NotWorn = "0"
        const val AllWorn = "1"
        const val LeftWorn = "2"
        const val RightWorn = "3"
    }
}
