/*
 * Gives the kinds of update as Int constants numbered 1 to 10, none of them 0, in a companion
 * under a source-only annotation; several share names with HeadsetResult's 40x codes but use
 * different numbers.
 */
package com.miui.headset.api

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class HeadsetUpdateType {
    companion object {
        const val HostFound = 1
        const val ActiveHeadsetChange = 2
        const val ActiveHeadsetLost = 3
        const val HeadsetPropertyChanged = 4
        const val HeadsetNameChanged = 5
        const val HeadsetVolumeChanged = 6
        const val HeadsetBatteryChanged = 7
        const val HeadsetModeChanged = 8
        const val HeadsetAudioEffectChanged = 9
        const val HeadsetFindRingChanged = 10
    }
}
