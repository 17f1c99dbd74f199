/*
 * Source-only annotation naming spatial audio support: 0 none, 1 earphone, 2 phone, and 3 both (1
 * plus 2).
 */
package com.miui.headset.api

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class DeviceSpatialType {
    companion object {
        const val SptialNotSupport = 0
        const val EarphoneSupport = 1
        const val PhoneSupport = 2
        const val BothSupport = 3
    }
}
