/*
 * Holds the Int spatial mode codes, which are not contiguous: 0, 1, 9 and 11.
 */
package com.miui.headset.api

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class SpatialMode {
    companion object {
        const val CloseSpatial = 0
        const val OpenSpatial = 1
        const val OpenPhoneHeadTracking = 9
        const val OpenEarphoneHeadTracking = 11
    }
}
