package com.miui.circulate.world.melmeza

import android.content.Context
import android.graphics.drawable.Drawable
import android.media.AudioManager
import androidx.lifecycle.MutableLiveData
import com.miui.miplay.audio.api.ActiveAudioSession
import com.miui.miplay.audio.api.MediaChangeListener
import com.miui.miplay.audio.api.MelmeZaServiceCallback
import com.miui.miplay.audio.data.MediaMetaData
import com.xiaomi.melmeza.mylibrary.session.data.AppMetaData

// Progress values run from 0 to 1000 across the volume range [min, max]
fun progressToVolume(progress: Int, min: Int, max: Int): Int {
    // Progress 500 over the range 0..30 gives 15.
    return min + ((max - min) * (progress.toFloat() / 1000)).toInt()
}

fun volumeToProgress(curr: Int, min: Int, max: Int): Int {
    return ((curr - min).toFloat() / (max - min) * 1000).toInt()
}

/**
 * State of the local media detail: the top active audio session's app, metadata, playback state and
 * position, and the overall (music stream) volume as a 0..1000 progress. Fed by the audio service
 * through MelmeZaController's manager; its LiveData is set on the main thread.
 */
object MelmeZaDetailViewModel : MelmeZaServiceCallback() {
    val mMediaMetaData = MutableLiveData<MediaMetaData?>()
    val mMediaDataManagerArt = MutableLiveData<Drawable?>()
    val mAppMetadata = MutableLiveData<AppMetaData?>()
    val mPlaybackState = MutableLiveData(0)
    val mPosition = MutableLiveData(0L)
    val mOverAllVolumeProgress = MutableLiveData<Int>()
    var mOverAllVolumeBarUserTouching = false

    private var activeSession: ActiveAudioSession? = null

    private val mediaListener = object : MediaChangeListener {
        override fun onPlaybackStateChange(playbackState: Int) {
            mPlaybackState.value = playbackState
        }

        override fun onBufferStateChange(bufferState: Int) {
        }

        override fun onPositionChange(position: Long) {
            mPosition.value = position
        }

        override fun onMediaMetaChange(metaData: MediaMetaData) {
            mMediaMetaData.value = metaData
        }
    }

    override fun onActiveAudioSessionChange(sessions: List<ActiveAudioSession>) {
        bindSession(sessions.firstOrNull())
    }

    /** Binds to the current top session again and re-reads the overall volume. */
    fun reloadDevices() {
        val manager = MelmeZaController.MELMEZA_AUDIO_MANAGER ?: return
        bindSession(manager.queryActiveAudioSession().firstOrNull())
        updateOverallVolumeProgress()
    }

    private fun bindSession(session: ActiveAudioSession?) {
        activeSession?.mediaController?.unregisterCallback(mediaListener)
        activeSession = session
        mAppMetadata.value = session?.appMetaData
        if (session == null) {
            mMediaMetaData.value = null
            mPlaybackState.value = 0
            return
        }
        val controller = session.mediaController
        mMediaMetaData.value = controller.mediaMetaData
        mPlaybackState.value = controller.playbackState
        controller.registerCallback(mediaListener, null)
    }

    fun getMediaDataManagerArt(): Drawable? = mMediaDataManagerArt.value

    fun hasMediaData(): Boolean = mMediaMetaData.value != null

    // Codes as in android.media.session.PlaybackState: 3 playing, 2 paused.
    fun isLocalPlaying(): Boolean = mPlaybackState.value == 3

    fun isLocalPausing(): Boolean = mPlaybackState.value == 2

    /** Sets the music stream to the volume the 0..1000 progress stands for. */
    fun doSetOverallVolume(progress: Int) {
        val audioManager = audioManager()
        val min = audioManager.getStreamMinVolume(AudioManager.STREAM_MUSIC)
        val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progressToVolume(progress, min, max), 0)
        mOverAllVolumeProgress.value = progress
    }

    /** Moves the music stream one step up or down, as the volume keys do. */
    fun doAdjustVolume(up: Boolean) {
        val direction = if (up) AudioManager.ADJUST_RAISE else AudioManager.ADJUST_LOWER
        audioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, 0)
        updateOverallVolumeProgress()
    }

    private fun updateOverallVolumeProgress() {
        // The bar stays where the finger puts it during a drag.
        if (mOverAllVolumeBarUserTouching) return
        val audioManager = audioManager()
        mOverAllVolumeProgress.value = volumeToProgress(
            audioManager.getStreamVolume(AudioManager.STREAM_MUSIC),
            audioManager.getStreamMinVolume(AudioManager.STREAM_MUSIC),
            audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        )
    }

    private fun audioManager(): AudioManager =
        AppContextHolder.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
}
