/*
 * Binds three playback buttons to the first active audio session of
 * MelmeZaController.MELMEZA_AUDIO_MANAGER. Two MelmeZaManager sources, the playback state and the
 * media metadata, become LiveData observed for the life of lifecycleOwner. The state observer sets
 * the play icon, and the metadata observer enables or dims the buttons. The two share
 * lastClickTime: a prev or next click postpones state-driven icon refreshes for updateIntervalMs.
 * lastMediaMeta carries the latest metadata into onHide. Each click is tracked either through
 * reportClick or through MelmeZaEventTracker, chosen by isBusy.
 */
package com.miui.circulate.world.melmeza

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import app.tracking.CirculateEventTracker
import app.tracking.getDeviceModel
import app.tracking.getDeviceType6
import app.tracking.isAudioPlaying
import com.miui.circulate.api.service.CirculateDeviceInfo
import com.miui.circulate.world.R
import com.miui.circulate.world.stat.melmeza.MelmeZaEventTracker
import com.miui.circulate.world.sticker.MainCardView
import session.MiuiBuildUtil
import com.miui.circulate.world.utils.HapticUtils
import com.miui.miplay.audio.data.MediaMetaData
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import miuix.animation.Folme

/**
 * Reflects MelmeZa playback and metadata on the prev, play and next buttons, and tracks their
 * clicks.
 */
class MelmeZaDetailHeader(
    private val rootView: View,
    private val lifecycleOwner: LifecycleOwner,
    private val context: Context,
    private val deviceInfo: CirculateDeviceInfo,
    private val mainCardView: MainCardView,
) : VideoCardCallback {
    /**
     * Picks the tracking path for every click. When true, reportClick sends a click label;
     * otherwise MelmeZaEventTracker gets an action name, a card name and a device type.
     */
    private var isBusy = false
    /**
     * Written only by the metadata observer and read by onHide to choose whether prev and next are
     * enabled.
     */
    private var lastMediaMeta: MediaMetaData? = null
    private val prevButton = rootView.findViewById<ImageView>(R.id.prev)
    private val playButton = rootView.findViewById<ImageView>(R.id.play)
    private val nextButton = rootView.findViewById<ImageView>(R.id.next)
    /**
     * Set to the current time by prev and next, and reset to 0 by play. With 0, the interval check
     * passes at once, so the next state change refreshes the icon immediately.
     */
    private var lastClickTime = 0L
    /**
     * Milliseconds after a prev or next click during which playback-state changes do not refresh
     * the icon at once.
     */
    private val updateIntervalMs = 2000


    init {
        bindControls(prevButton, playButton, nextButton)
    }

    private fun bindControls(
        prevView: ImageView?,
        playView: ImageView?,
        nextView: ImageView?
    ) {
        // Captured by the observer lambda. While it is non-null, later state changes schedule
        // nothing more, so at most one delayed refresh is pending.
        var updateJob: Job? = null
        MelmeZaUtils.toLiveData(MelmeZaManager.getPlaybackStateSource())
            .observe(lifecycleOwner) {
                // Example: a click at t and a state change at t+2500 gives 2500 ≥ 2000, so the
                // icon updates at once.
                if (System.currentTimeMillis() - lastClickTime >= updateIntervalMs) {
                    updatePlayIcon(playView)
                }else{
                    // Delay the icon refresh until the interval since the last click has passed
                    if (updateJob == null) {
                        updateJob = MelmeZaManager.getScope().launch {
                            val remaining =
                                updateIntervalMs - (System.currentTimeMillis() - lastClickTime)
                            // Example: a click at t and a state change at t+500 give remaining =
                            // 1500. The refresh then runs at t+2000 and reads the playing state as
                            // it is then.
                            delay(remaining)
                            updatePlayIcon(playView)
                            // Clearing it lets a later state change schedule another delayed
                            // refresh.
                            updateJob = null
                        }
                    }
                }
            }
        MelmeZaUtils.toLiveData(MelmeZaManager.getMediaMetaData())
            .observe(lifecycleOwner) { mediaMeta ->
                Log.i("QSControlMelmeZaDetailHeader", "mMediaMetaData: " + mediaMeta)
                // Saved before updateButtons so onHide can rebuild the enabled states after onShow
                // has disabled them.
                lastMediaMeta = mediaMeta
                updateButtons(prevView, playView, nextView, mediaMeta)
            }

        playView?.setOnClickListener { view ->
            HapticUtils.performHaptic(view)
            Log.d("MelmeZaDetailButtonView", "play click")
            // Play clicks never start the icon hold-off, so the icon follows the new state right
            // away.
            lastClickTime = 0L
            // Needs MELMEZA_AUDIO_MANAGER set, or the !! throws. Only the first active session is
            // controlled.
            val audioMediaController = MelmeZaController.MELMEZA_AUDIO_MANAGER!!
                .queryActiveAudioSession().firstOrNull()?.mediaController
            if (audioMediaController != null) {
                // The toggle direction comes from MelmeZaManager state, not from the controller.
                if (MelmeZaManager.isPlaying()) {
                    audioMediaController.pause()
                    if (isBusy) {
                        reportClick("暂停")
                    }else{
                        // The device type comes from getDeviceType6, or falls back to "pad" or
                        // "phone" from MiuiBuildUtil.isTablet when that is null.
                        val devType =
                            deviceInfo?.let { getDeviceType6(it) } ?: if (MiuiBuildUtil.isTablet) "pad" else "phone"
                        MelmeZaEventTracker.trackClick("pause", "melmeza_card", devType)
                    }
                } else {
                    audioMediaController.play()
                    if (isBusy) {
                        reportClick("播放")
                    }else{
                        val devType =
                            deviceInfo?.let { getDeviceType6(it) } ?: if (MiuiBuildUtil.isTablet) "pad" else "phone"
                        MelmeZaEventTracker.trackClick("play", "melmeza_card", devType)
                    }
                }
            }

        }
        prevView?.setOnClickListener { view ->
            HapticUtils.performHaptic(view)
            Log.d("MelmeZaDetailButtonView", "prev click")
            // Starts the updateIntervalMs window in which the state observer delays icon updates.
            lastClickTime = System.currentTimeMillis()
            // With no active session the safe calls end in null, and no skip is sent. The click is
            // still tracked below.
            MelmeZaController.MELMEZA_AUDIO_MANAGER!!
                .queryActiveAudioSession().firstOrNull()?.mediaController?.previous()
            if (isBusy) {
                reportClick("上一曲")
            }else{
                val devType = deviceInfo?.let { getDeviceType6(it) }?: if (MiuiBuildUtil.isTablet) "pad" else "phone"
                MelmeZaEventTracker.trackClick("prev", "melmeza_card", devType)
            }
        }
        nextView?.setOnClickListener { view ->
            HapticUtils.performHaptic(view)
            Log.d("MelmeZaDetailButtonView", "next click")
            lastClickTime = System.currentTimeMillis()
            MelmeZaController.MELMEZA_AUDIO_MANAGER!!
                .queryActiveAudioSession().firstOrNull()?.mediaController?.next()
            if (isBusy) {
                reportClick("下一曲")
            }else{
                val devType = deviceInfo?.let { getDeviceType6(it) }?: if (MiuiBuildUtil.isTablet) "pad" else "phone"
                MelmeZaEventTracker.trackClick("next", "melmeza_card", devType)
            }
        }

        // Folme's default press feedback is attached after the listeners, so it covers the same
        // three views.
        playView?.let { Folme.useAt(it).touch().handleTouchOf(it) }
        prevView?.let { Folme.useAt(it).touch().handleTouchOf(it) }
        nextView?.let { Folme.useAt(it).touch().handleTouchOf(it) }
    }

    private fun updateButtons(
        prevView: ImageView?,
        playView: ImageView?,
        nextView: ImageView?,
        mediaMeta: MediaMetaData?
    ) {
        // Metadata present means a track is loaded, so all three buttons take input and prev and
        // next show at full alpha.
        if (mediaMeta != null) {
            prevView?.isEnabled = true
            playView?.isEnabled = true
            nextView?.isEnabled = true
            prevView?.alpha = 1.0f
            nextView?.alpha = 1.0f
        } else {
            prevView?.isEnabled = false
            // With no metadata, play stays usable and shows the play icon, while prev and next are
            // disabled and dimmed to 0.4.
            playView?.isEnabled = true
            playView?.setImageResource(R.drawable.melmeza_detail_play)
            playView?.contentDescription = context.getString(R.string.melmeza_accessibility_play)
            nextView?.isEnabled = false
            prevView?.alpha = 0.4f
            nextView?.alpha = 0.4f
        }
    }

    /**
     * Disables all three controls. onHide enables play, enables prev and next only when metadata is
     * present, and leaves alpha as updateButtons set it.
     */
    override fun onShow() {
        playButton.isEnabled = false
        prevButton.isEnabled = false
        nextButton.isEnabled = false
    }

    override fun onHide() {
        playButton.isEnabled = true
        prevButton.isEnabled = lastMediaMeta != null
        nextButton.isEnabled = lastMediaMeta != null
    }

    companion object {
    }

    /**
     * More than one MelmeZa device reports as group. Otherwise the panel device's type is used.
     */
    fun getDeviceTag(): String? {
        // The device count comes from MelmeZaManager, while the single-device type comes from the
        // panel's mainCardView rather than this header's deviceInfo.
        return if (MelmeZaManager.getDevices().size > 1) {
            "group"
        } else {
            val device: CirculateDeviceInfo = mainCardView.deviceInfo
            getDeviceType6(device)
        }
    }

    /**
     * Prefers the model from MelmeZaManager and falls back to this device's model when that is null
     * or empty.
     */
    fun getRefDeviceModel(): String? {
        val modelLiveData = MelmeZaManager.getRefModel()
        var refDeviceModel = modelLiveData
        // TextUtils.isEmpty treats null as empty, so both a null and an empty model take the
        // fallback.
        if (TextUtils.isEmpty(refDeviceModel)) {
            refDeviceModel = deviceInfo?.let { getDeviceModel(it) }
        }
        return refDeviceModel
    }

    fun reportClick(clickContent:String) {
        if (deviceInfo == null) {
            return
        }
        val params = HashMap<String, Any>()
        // The playing state is read when the click is reported. The tracked status therefore
        // reflects MelmeZaManager's state, which the command sent just before may not have updated
        // yet.
        params["play_status"] = MelmeZaManager.isPlaying()
        params["if_music_projection"] =
            isAudioPlaying(deviceInfo)
        val refDeviceModel = getRefDeviceModel()
        // isEmpty also rejects null, so the !! below only runs on a non-null value. An empty model
        // or tag leaves its key out of params.
        if (!TextUtils.isEmpty(refDeviceModel)) {
            params["ref_device_model"] = refDeviceModel!!
        }
        val device: String? = getDeviceTag()
        if (!TextUtils.isEmpty(device)) {
            params["device"] = device!!
        }
        CirculateEventTracker.trackDeviceClick(
            clickContent,
            deviceInfo,
            params
        )
    }

    fun updatePlayIcon(playView: ImageView?) {
        // If the manager reports neither playing nor paused, the icon and description stay as they
        // were.
        if (MelmeZaManager.isPlaying()) {
            playView?.setImageResource(R.drawable.melmeza_detail_pause)
            playView?.contentDescription = context.getString(R.string.melmeza_accessibility_pause)
        } else if (MelmeZaManager.isPaused()) {
            playView?.setImageResource(R.drawable.melmeza_detail_play)
            playView?.contentDescription = context.getString(R.string.melmeza_accessibility_play)
        }
    }
}
