package com.miui.circulate.world.melmeza

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.service.CirculateSession
import com.miui.miplay.audio.api.ActiveAudioSession
import com.miui.miplay.audio.api.AudioDevice
import com.miui.miplay.audio.api.MelmeZaServiceCallback
import com.miui.miplay.audio.data.MediaMetaData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

/**
 * Front of the speaker panel for the cards and the world page. Media, playback and overall volume
 * come from MelmeZaDetailViewModel, the audio service and its devices from MelmeZaController.
 */
object MelmeZaManager {
    private val scope = MainScope()

    /** Set when the world page's session is bound, cleared when it goes. */
    var serviceManager: CirculateSession? = null

    /** The speaker device the panel shows; null while none is chosen. */
    val currentDevice = MutableLiveData<AudioDevice?>()

    /** The volume target the shared progress follows. */
    val volumeController = MutableLiveData<VolumeControllerInterface?>()

    /** Audio service errors for the panel, e.g. -108 service timeout, -109 LC3 headset. */
    private val serviceState = MutableLiveData<Int?>()
    private var errorListenerRegistered = false
    private val errorListener = object : MelmeZaServiceCallback() {
        override fun onError(code: Int, msg: String?) {
            serviceState.postValue(code)
        }
    }

    val player = Player()

    private var refModel: String? = null
    private var musicProgram: Boolean? = null

    class Player {
        /** The top active audio session, or null when nothing plays. */
        val active: ActiveAudioSession?
            get() = MelmeZaController.MELMEZA_AUDIO_MANAGER?.queryActiveAudioSession()?.firstOrNull()
    }

    /** Binds to the current session and re-reads the overall volume. */
    fun prepare() = MelmeZaDetailViewModel.reloadDevices()

    /** Starts following the audio service's errors and loads the current session. */
    fun setActive(active: Boolean) {
        if (!active) return
        val manager = MelmeZaController.MELMEZA_AUDIO_MANAGER
        if (manager != null && !errorListenerRegistered) {
            manager.registerMelmeZaServiceCallback(errorListener, null)
            errorListenerRegistered = true
        }
        prepare()
    }

    /** The BT sound card shows the same panel, so it activates it the same way. */
    fun setBtCardMode(enabled: Boolean) = setActive(enabled)

    /** Opens the group's detail; the group's stats stand as the reference model. */
    fun openDetail(groupStats: String?) {
        refModel = groupStats
        prepare()
    }

    fun getRefModel(): String? = refModel

    fun getScope(): CoroutineScope = scope

    fun getDevices(): List<AudioDevice> =
        MelmeZaController.MELMEZA_AUDIO_MANAGER?.queryDeviceList() ?: emptyList()

    fun getMediaMetaData(): LiveData<MediaMetaData?> = MelmeZaDetailViewModel.mMediaMetaData

    fun getPlaybackStateSource(): LiveData<Int> = MelmeZaDetailViewModel.mPlaybackState

    fun isPlaying(): Boolean = MelmeZaDetailViewModel.isLocalPlaying()

    fun isPaused(): Boolean = MelmeZaDetailViewModel.isLocalPausing()

    fun getSourceVolume(): LiveData<Int> = MelmeZaDetailViewModel.mOverAllVolumeProgress

    val volumeProgress: LiveData<Int>
        get() = MelmeZaDetailViewModel.mOverAllVolumeProgress

    fun setSourceVolume(progress: Int) = MelmeZaDetailViewModel.doSetOverallVolume(progress)

    /** Puts the shared progress where the volume target reports it, unless the user drags. */
    fun updateVolumeProgress(progress: Int, fromSystem: Boolean) {
        if (fromSystem && isUserAdjusting()) return
        MelmeZaDetailViewModel.mOverAllVolumeProgress.value = progress
    }

    fun setVolumeTracking(tracking: Boolean) {
        MelmeZaDetailViewModel.mOverAllVolumeBarUserTouching = tracking
    }

    fun isUserAdjusting(): Boolean = MelmeZaDetailViewModel.mOverAllVolumeBarUserTouching

    /** Whether a program is playing, as last reported, else whether media metadata is known. */
    fun getMusicProgram(): Boolean = musicProgram ?: MelmeZaDetailViewModel.hasMediaData()

    fun updateMusicProgram(value: Boolean?) {
        musicProgram = value
    }

    fun serviceState(): LiveData<Int?> = serviceState
}
