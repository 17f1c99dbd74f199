package com.miui.circulate.world.melmeza

import androidx.lifecycle.MutableLiveData

/**
 * A volume target the volume bar drives: step or set the volume, and map between stream volume
 * and bar progress. MelmeZaManager.volumeController holds the one in charge.
 */
interface VolumeControllerInterface {
    val volumeLiveData: MutableLiveData<out Int?>

    fun setPlaying(isPlus: Boolean)

    fun setProgress(progress: Int)

    fun getMinProgress(volume: Int): Int

    fun getMaxProgress(progress: Int): Int

    fun getLifecycle(): MutableLiveData<out Int?> = volumeLiveData
}
