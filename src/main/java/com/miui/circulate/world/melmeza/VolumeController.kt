/*
 * Declares volume control: mapping between slider progress and volume, reading, stepping or
 * setting volume, observing it, and release.
 */
package com.miui.circulate.world.melmeza

import androidx.lifecycle.MutableLiveData

interface VolumeController {

    fun progressToVolume(progress: Int): Int

    fun volumeToProgress(volume: Int): Int

    fun release()

    fun getVolume(): Int?

    fun doAdjustVolume(rise: Boolean)

    fun doSetVolume(volume: Int)

    fun getVolumeLiveData(): MutableLiveData<Int>
}
