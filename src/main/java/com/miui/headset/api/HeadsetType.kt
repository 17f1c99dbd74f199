/*
 * Lists headset type codes, 0 through 6, as Int constants in a companion under an annotation kept
 * only in source.
 */
package com.miui.headset.api

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class HeadsetType {
    companion object {
        const val Default = 0
        const val CameraGlasses = 1
        const val SingleBattery = 2
        const val CirculateAudioGlasses = 3
        const val OpenWear = 4
        const val AirPods = 5
        const val AirPodsHeadPhones = 6
    }
}
