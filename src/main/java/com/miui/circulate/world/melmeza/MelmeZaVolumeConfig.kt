package com.miui.circulate.world.melmeza

import android.content.Context
import android.media.AudioManager

/**
 * The overall volume is the music stream's, on the 0-100 scale the audio service gives device
 * volumes (see the service's LocalDevice.getVolume); 0 before MelmeZaController has a context.
 */
object MelmeZaVolumeConfig {
    fun overallVolume(): Int {
        val audioManager = MelmeZaController.context?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return 0
        val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        return if (max == 0) 0 else (1.0f * audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / max * 100).toInt()
    }
}
