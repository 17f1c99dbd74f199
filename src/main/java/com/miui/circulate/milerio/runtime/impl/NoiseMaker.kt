/*
 * Plays a looping alarm sound at the alarm stream's maximum volume and shows a popup until
 * something stops it. startRing takes a wake lock, starts playback and shows the popup. Every stop
 * path goes through releaseResources, which closes the popup, tears down the player and drops the
 * wake lock. The stop paths are stop, permanent audio-focus loss, an incoming ringing call,
 * disconnect of the calling device, a player error, and isRinging finding a notification. The
 * user's alarm volume and ringer mode are saved in preferences before playback and written back
 * whenever the player stops.
 */
package com.miui.circulate.milerio.runtime.impl

import android.app.KeyguardManager
import android.content.Context
import android.content.SharedPreferences
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.PowerManager
import android.telephony.TelephonyCallback
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.miui.circulate.log.Logger2
import com.miui.circulate.milerio.runtime.R
import com.miui.circulate.milerio.runtime.ui.FullscreenPopupUI
import com.miui.circulate.milerio.runtime.ui.NotificationUI
import com.miui.circulate.milerio.runtime.ui.FindDeviceUI
import com.miui.circulate.milerio.runtime.ui.StartRingArgs
import java.io.IOException
import java.util.concurrent.TimeUnit

class NoiseMaker(context: Context) : RingController {

    private val context = context

    /**
     * Its routeToSpeakerSafely is called just before the player is created, and restoreAudioRoute
     * each time the player is stopped.
     */
    private val helper = SpeakerRouter(context.applicationContext)

    /**
     * Uses device-protected storage so the saved volume can be read and restored even before the
     * user first unlocks the device after a reboot.
     */
    private val prefs: SharedPreferences = context.createDeviceProtectedStorageContext()
        .getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)

    private val audioManager: AudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    private val telephonyManager: TelephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    private val keyguardManager: KeyguardManager = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager

    /**
     * Set only once startNoise has built and started a player, and cleared by stopPlayer.
     */
    private var mediaPlayer: MediaPlayer? = null

    /**
     * Id of the device that started the current ring; setRingtone compares a disconnected device
     * against it, and releaseResources clears it.
     */
    private var callingId : String? = null
    private var wakeLock: PowerManager.WakeLock? = null
    /**
     * Recreated on each startVolumeLoop and never nulled, so cancelVolumeLoop only removes its
     * pending message.
     */
    private var handler: Handler? = null
    /**
     * Kept so stopPlayer can abandon the same request that was granted; it is null when no request
     * is outstanding.
     */
    private var focusRequest: AudioFocusRequest? = null

    private var popup: FindDeviceUI? = null

    /**
     * Only a permanent focus loss while sound is playing ends the ring; transient losses are
     * ignored.
     */
    private val focusListener =
        AudioManager.OnAudioFocusChangeListener { focusChange: Int ->
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS && isSpeakerRouted()) {
                Logger2.info(TAG, "receive audio focus loss")
                releaseResources()
                listener?.onInterrupted()
            }
        }

    /**
     * Registered by resetRing and unregistered by routeToSpeaker; a ringing call while the sound
     * plays stops everything and reports onInterrupted.
     */
    private val callStateCallback : TelephonyCallback =
        object : TelephonyCallback(), TelephonyCallback.CallStateListener {
            override fun onCallStateChanged(state: Int) {
                if (state == TelephonyManager.CALL_STATE_RINGING && isSpeakerRouted()) {
                    Logger2.info(TAG, "receive phone call")
                    releaseResources()
                    listener?.onInterrupted()
                }
            }
        }

    /**
     * Called only after releaseResources has run, so listeners see an already-stopped maker.
     */
    var listener: NoiseListener? = null

    /**
     * Any exception from the player is logged and treated as not playing.
     */
    override fun isSpeakerRouted(): Boolean {
        try {
            return mediaPlayer?.isPlaying ?: false
        } catch (e: Exception) {
            Logger2.error(TAG, "isNosing", e)
        }

        return false
    }

    /**
     * Only a NotificationUI, chosen when the keyguard was locked at start, is dismissed here,
     * stopping the sound and returning true. A full-screen popup or no popup returns false and
     * leaves playback running.
     */
    override fun isRinging(): Boolean {
        val currentPopup = popup

        return when(currentPopup) {

            is NotificationUI -> {
                Logger2.info(TAG, "stop when keyGuard is opened")
                releaseResources()
                currentPopup.close()

                true
            }

            else -> false
        }
    }

    /**
     * Registers the call-state callback on the main executor; NoiseManager calls this only for its
     * first active reference.
     */
    override fun resetRing() {
        telephonyManager.registerTelephonyCallback(
            context.mainExecutor,
            callStateCallback
        )
    }

    /**
     * Unregisters the call-state callback; NoiseManager calls this once its reference count drops
     * to zero.
     */
    override fun routeToSpeaker() {
        telephonyManager.unregisterTelephonyCallback(callStateCallback)
    }

    override fun setRingtone(disconnectDevice: String?) {
        // TextUtils.equals treats two nulls as equal, so a null id matches whenever callingId is
        // null.
        if (TextUtils.equals(disconnectDevice, callingId)) {
            Logger2.info(TAG, "calling device disconnect, stop ring")
            releaseResources()
            listener?.onDisconnected()
        }
    }

    override fun startRing(args: StartRingArgs) {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // The wake lock times out after one minute even if stop is never called; releaseResources
        // releases it sooner.
        wakeLock = powerManager.newWakeLock(1, NoiseMaker::class.java.name)
        wakeLock?.acquire(TimeUnit.MINUTES.toMillis(1L))
        // Writing back values left saved by an earlier session first means the volume saved in
        // startNoise is the user's setting, not the forced maximum.
        restoreVolume()
        startNoise()
        showPopup(args)
        callingId = args.callingId
    }

    override fun stop() {
        releaseResources()
    }

    private fun startNoise() {
        // Stopping a leftover player also cancels its volume loop and writes back its saved values
        // before new ones are saved below.
        if (mediaPlayer != null) stopPlayer()
        // Remember the user's alarm volume and ringer mode so they can be restored afterwards
        saveVolume(
            audioManager.getStreamVolume(AudioManager.STREAM_ALARM),
            audioManager.ringerMode
        )
        // A failure to change the ringer mode is only printed, and playback goes on.
        try {
            audioManager.ringerMode = AudioManager.RINGER_MODE_NORMAL
        } catch (e: Exception) {
            e.printStackTrace()
        }
        startVolumeLoop()
        val fd =
            context.resources.openRawResourceFd(R.raw.noise) ?: throw IllegalStateException(
                "afd == NULL,  the file exists but is compressed. "
            )
        try {
            if (mediaPlayer != null) stopPlayer()
            val attrBuilder = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_ALARM)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
            // requestAudioFocus's result is only logged, so playback starts even if focus is
            // refused or delayed.
            val focusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setAudioAttributes(attrBuilder.build())
                .setAcceptsDelayedFocusGain(true)
                .setOnAudioFocusChangeListener(focusListener).build()
                .also {
                    this.focusRequest = it
                }

            Logger2.info(
                TAG,
                "request audio focus result: " + audioManager.requestAudioFocus(focusRequest)
            )
            helper.routeToSpeakerSafely()
            mediaPlayer = MediaPlayer().apply {
                setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
                // Closing right after setDataSource is fine because the player has already taken
                // what it needs from the descriptor.
                fd.close()
                setAudioStreamType(AudioManager.STREAM_ALARM)
                setVolume(1.0f, 1.0f)
                isLooping = true
                setOnErrorListener { _, what, extra ->
                    Logger2.error(TAG, "error: $what, $extra")
                    releaseResources()
                    listener?.onError()
                    false
                }
                // prepare is synchronous; an IOException from it or from setDataSource reaches the
                // caller of startRing as an IllegalStateException.
                prepare()
                start()
            }
        } catch (e: IOException) {
            throw java.lang.IllegalStateException("Failed to load the noise resource. ", e)
        }
    }

    private fun showPopup(args: StartRingArgs) {
        popup?.close()
        // The popup type is fixed at start: a locked keyguard gives a notification, which
        // isRinging can later dismiss, and an unlocked one gives a full-screen popup.
        val newPopup: FindDeviceUI = if (keyguardManager.isKeyguardLocked) {
            Logger2.info(TAG, "build notification")
            NotificationUI(context)
        } else {
            Logger2.info(TAG, "build FullscreenPopup")
            FullscreenPopupUI(context)
        }
        popup = newPopup
        newPopup.show(args)
    }

    private fun releaseResources() {
        closePopup()
        stopPlayer()
        wakeLock?.release()
        wakeLock = null
        // Clearing the id means a later disconnect of that device no longer matches in
        // setRingtone.
        callingId = null
    }

    private fun stopPlayer() {
        focusRequest?.let {
            Logger2.info(TAG, "abandonAudioFocusRequest")
            audioManager.abandonAudioFocusRequest(it)
        }
        focusRequest = null
        try {
            mediaPlayer?.stop()
            mediaPlayer?.release()
        } catch (e: Exception) {
            Logger2.error(TAG, "release MediaPlayer", e)
        } finally {
            // Nulling in finally keeps isSpeakerRouted false even if stop or release threw.
            mediaPlayer = null
        }

        // The loop is cancelled before the volume is restored, so a pending tick cannot set the
        // maximum again after the restore.
        cancelVolumeLoop()
        restoreVolume()
        helper.restoreAudioRoute()
    }

    private fun closePopup() {
        popup?.close()
        popup = null
    }

    // Forces the alarm stream to its maximum volume every 500 ms while the noise plays
    private fun startVolumeLoop() {
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM)

        // Each tick re-posts message 0 on the main looper, so the loop runs until cancelVolumeLoop
        // removes that message; the maximum is read only once, at start.
        handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, maxVolume, 0)
                handler?.sendEmptyMessageDelayed(0, 500)
            }
        }
        handler!!.sendEmptyMessage(0)
    }

    private fun cancelVolumeLoop() {
        handler?.removeMessages(0)
    }

    private fun restoreVolume() {
        // Runs only when a volume was saved; both keys are then cleared, so a second call does
        // nothing.
        if (hasSavedVolume()) {

            audioManager.setStreamVolume(
                AudioManager.STREAM_ALARM,
                prefs.getInt(VOLUME_KEY, 0),
                0
            );
            try {
                // Any exception from setRingerMode, including for a missing key read as -1, is
                // printed and the keys are still cleared.
                audioManager.setRingerMode(
                    prefs.getInt(
                    RINGER_MODE_KEY,
                    -1
                )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            clearSavedVolume()
        }
    }

    private fun saveVolume(volume: Int, ringerMode: Int) {
        // commit writes synchronously, so the saved values are stored before the ringer mode and
        // volume are changed.
        prefs.edit().putInt(VOLUME_KEY, volume)
            .putInt(RINGER_MODE_KEY, ringerMode)
            .commit()
    }

    private fun hasSavedVolume(): Boolean = prefs.contains(VOLUME_KEY)

    private fun clearSavedVolume() {
        prefs.edit().remove(VOLUME_KEY).remove(RINGER_MODE_KEY).commit()
    }

    /**
     * Each callback is sent after resources have been released and names why the ring ended.
     */
    interface NoiseListener {

        fun onError()

        fun onDisconnected()

        fun onInterrupted()
    }

    companion object {

        private const val TAG = "NoiseService"

        private const val VOLUME_KEY = "volume"

        private const val RINGER_MODE_KEY = "ringermode"

        private const val SHARED_PREFS_NAME = "com.xiaomi.finddevice.NoiseService"
    }
}
