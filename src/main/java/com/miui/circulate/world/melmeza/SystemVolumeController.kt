/*
 * Ties the music stream's system volume to the shared volume progress. AudioManager is created
 * lazily, and creating it also registers systemVolumeReceiver for volume, device and mute
 * broadcasts. On each music-stream broadcast the receiver stores the volume in volumeLiveData. It
 * then pushes the matching progress to MelmeZaManager, but only while this controller is the
 * selected one and the user is not adjusting. setProgress writes the other way, and
 * volumeChangeEnabled blocks that write while the receiver is syncing, so system changes are not
 * echoed back.
 */
package com.miui.circulate.world.melmeza

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 媒体流音量控制
 */
object SystemVolumeController : VolumeControllerInterface {
    val ACTION_VOLUME_CHANGED = "android.media.VOLUME_CHANGED_ACTION"
    val ACTION_STREAM_DEVICES_CHANGED = "android.media.STREAM_DEVICES_CHANGED_ACTION"
    val ACTION_STREAM_MUTE_CHANGED = "android.media.STREAM_MUTE_CHANGED_ACTION"
    val EXTRA_VOLUME_STREAM_VALUE = "android.media.EXTRA_VOLUME_STREAM_VALUE"
    val EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE"

    /**
     * Registering inside this initializer ties the receiver to the first use of audioManager; it
     * is registered once, on the app context.
     */
    val audioManager: AudioManager by lazy {
        IntentFilter().apply {
            addAction(ACTION_VOLUME_CHANGED)
            addAction(ACTION_STREAM_DEVICES_CHANGED)
            addAction(ACTION_STREAM_MUTE_CHANGED)
        }.also {
            AppContextHolder.context.registerReceiver(systemVolumeReceiver, it)
        }
        AppContextHolder.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }
    /**
     * Both bounds are read once and cached, so the progress conversions always use the same range.
     */
    val minVolume: Int by lazy { audioManager.getStreamMinVolume(AudioManager.STREAM_MUSIC) }
    val maxVolume: Int by lazy { audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) }
    val systemVolumeReceiver: BroadcastReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                // The work moves to the main thread, where LiveData.value must be set.
                GlobalScope.launch(Dispatchers.Main) {
                    if(intent.action == ACTION_STREAM_DEVICES_CHANGED || intent.action == ACTION_STREAM_MUTE_CHANGED || intent.action == ACTION_VOLUME_CHANGED){
                        val streamType = intent.extras?.getInt(EXTRA_VOLUME_STREAM_TYPE)
                        // A missing extras bundle gives null, which never equals STREAM_MUSIC, so
                        // such broadcasts are ignored.
                        if(streamType == AudioManager.STREAM_MUSIC){
                            // A device or mute change carries no volume extra, so the volume is read from
                            // AudioManager. Other actions use the extra, with -1 when it is
                            // absent.
                            val volume = when(intent.action){
                                ACTION_STREAM_DEVICES_CHANGED, ACTION_STREAM_MUTE_CHANGED -> audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                                else -> intent.extras?.getInt(EXTRA_VOLUME_STREAM_VALUE, -1)
                            } ?: return@launch
                            // This return, like the null one above, comes before
                            // volumeChangeEnabled is cleared, so the flag is never left false.
                            if (volume < 0) return@launch
                            volumeLiveData.value = volume
                            // keep setProgress from writing back while the progress follows the system volume
                            volumeChangeEnabled = false
                            // Despite the names, this maps the system volume onto the progress
                            // scale between minVolume and maxVolume.
                            val maxProgress: Int = SystemVolumeController.getMinProgress(volume)
                            // The progress is pushed only when it differs from the current one, so
                            // repeated broadcasts cause no extra updates.
                            if (MelmeZaManager.volumeController.value == SystemVolumeController && !MelmeZaManager.isUserAdjusting()) {
                                val pro: Int? = MelmeZaManager.volumeProgress.value
                                if (pro == null || pro != maxProgress) {
                                    MelmeZaManager.updateVolumeProgress(maxProgress, true)
                                }
                            }
                            volumeChangeEnabled = true
                        }
                    }
                }
            }
        }
    }
    /**
     * Building this initial value touches audioManager, so the receiver is registered as soon as
     * the object is initialized.
     */
    override val volumeLiveData: MutableLiveData<Int> = MutableLiveData<Int>().apply { value = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) }
    var volumeChangeEnabled = true

    override fun setPlaying(isPlaying: Boolean) {
        // Moves the stream one step up or down; flags 0 shows no system volume UI.
        val direction = if (isPlaying) AudioManager.ADJUST_RAISE else AudioManager.ADJUST_LOWER
        audioManager.adjustStreamVolume(
                AudioManager.STREAM_MUSIC, direction, 0
        )
    }

    override fun setProgress(progress: Int) {
        // The progress is treated as a raw stream volume index.
        if (volumeChangeEnabled) {
            audioManager.setStreamVolume(
                    AudioManager.STREAM_MUSIC, progress, 0
            )
        }
    }

    override fun getMinProgress(realValue: Int): Int {
        return  volumeToProgress(realValue, minVolume, maxVolume)
    }

    /**
     * The inverse of getMinProgress: it turns a progress value back into a stream volume within
     * the same bounds.
     */
    override fun getMaxProgress(progress: Int): Int {
        return progressToVolume(progress, minVolume, maxVolume)
    }

    /**
     * It returns the same LiveData the receiver updates, not a copy.
     */
    override fun getLifecycle(): MutableLiveData<Int> {
        return volumeLiveData
    }
}
