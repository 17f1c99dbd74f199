/*
 * Connects the platform music-stream volume and audio-effect services to a headset client. It
 * converts the music-stream volume to and from a percentage scale and reports changes through
 * volumeChangeListener. It also switches spatial audio on, off or into head tracking. The
 * constructor reads the stream's volume range and registers a receiver for volume and
 * stream-device broadcasts. Only when the effect permission is held does it also set up both
 * effect centers, register the effect-refresh receiver and look up the head-track switch by
 * reflection. Effect requests use AudioEffectCenter when it reports spatial support and
 * DefaultEffectCenter otherwise, and release undoes the registrations.
 */
package com.miui.headset.runtime

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.media.AudioManager
import android.os.Build
import android.util.Log
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import java.lang.reflect.Method
import app.lookup.ModelCatalog
import models.ModelChecker

/**
 * The class is limited to API 33 and up, which also matches the use of Context.RECEIVER_EXPORTED
 * in the constructor.
 */
@SuppressLint("WrongConstant", "UnspecifiedRegisterReceiverFlag", "PrivateApi")
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
class VolumeController(
    private val context: Context,
    private val volumeChangeListener: ((Int) -> Unit),
    private val audioEffectChangeListener: ((Int) -> Unit)
) {
    /**
     * Runtime class name, added to each log line next to the shared TAG prefix.
     */
    private val tag = this::class.java.simpleName

    /**
     * May be null, so every read of it falls back to 0 and every write is skipped through a safe
     * call.
     */
    private val audioManager = ContextCompat.getSystemService(context, AudioManager::class.java)
    /**
     * These defaults are overwritten in init before any receiver is registered, so conversions
     * never see them; with a null audioManager both become 0.
     */
    private var minVolume = 0
    private var maxVolume = 100
    /**
     * Stays null unless the permission check in init passes, and switchHeadTrack returns early
     * while it is null.
     */
    private var switchSpatialAudio: Method? = null

    private val volumeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Log.w(
                TAG,
                "[${Thread.currentThread().name}]${tag} ${"volumeReceiver intent.action= ${intent?.action} "}"
            )

            if (intent == null) {
                return
            }
            // The full intent dump is logged only for music-stream broadcasts; other stream types
            // are logged by action alone.
            if (intent.getIntExtra(
                    EXTRA_VOLUME_STREAM_TYPE,
                    -1
                ) == AudioManager.STREAM_MUSIC
            ) {
                Log.w(TAG, "[${Thread.currentThread().name}]${tag} ${intent.getDumpContent()}")
            }
            Log.w(
                TAG,
                "[${Thread.currentThread().name}]${tag} ${"volumeReceiver intent.action= ${intent.action} "}"
            )
            when (intent.action) {
                // Both actions go through the same handler, which then picks the volume source per
                // action.
                VOLUME_CHANGED_ACTION, STREAM_DEVICES_CHANGED_ACTION ->
                    onReceiveVolumeChange(intent)
            }
        }

        // Turns a music-stream broadcast into a percentage and passes it to volumeChangeListener;
        // broadcasts for other streams are dropped.
        private fun onReceiveVolumeChange(intent: Intent) {
            val streamType = intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1)
            if (streamType != AudioManager.STREAM_MUSIC) {
                return
            }
            // The devices-changed broadcast carries no volume value, so the current stream volume
            // is read instead; the volume-changed broadcast supplies its own value.
            val streamValue: Int? = when (intent.action) {
                STREAM_DEVICES_CHANGED_ACTION ->
                    audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0

                else ->
                    intent.getIntExtra(EXTRA_VOLUME_STREAM_VALUE, -1)
            }
            // A missing value extra reads as -1 and is filtered out here, so the listener is not
            // called; a null audioManager gives 0, which passes.
            streamValue?.takeIf { it >= 0 }?.let {
                val percentVolume = it.adaptToPercentVolume(
                    minVolume,
                    maxVolume
                )
                volumeChangeListener.invoke(percentVolume)
            }
        }
    }

    /**
     * Registered only when the effect permission is held, and it reacts to a single refresh
     * action.
     */
    private val audioEffectReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Log.i(TAG,"[${Thread.currentThread().name}]${"audioEffectReceiver"} ${"onReceive intent Action ${intent?.action}"}")
            if (intent == null) {
                return
            }
            when (intent.action) {
                "miui.intent.action.ACTION_AUDIO_EFFECT_REFRESH" -> onAudioEffectChanged(intent)
            }
        }
    }

    init {
        minVolume = audioManager?.getStreamMinVolume(AudioManager.STREAM_MUSIC) ?: 0
        maxVolume = audioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ?: 0

        // A failed registration is logged and not rethrown, so construction goes on to the effect
        // setup.
        runCatching {
            // The null permission argument accepts any sender, and the handler argument sets the
            // thread on which onReceive runs.
            context.applicationContext.registerReceiver(
                volumeReceiver,
                IntentFilter().apply {
                    addAction(VOLUME_CHANGED_ACTION)
                    addAction(STREAM_DEVICES_CHANGED_ACTION)
                },
                null,
                SYSTEM_BROADCAST_HANDLER
            )
        }.onFailure {
            Log.e(TAG,"[${Thread.currentThread().name}]${"volume registerReceiver ${it.toString()}"}")
            it.printStackTrace()
        }
        // The permission gates all of the effect setup, so without it neither effect center is
        // initialized and switchSpatialAudio stays null.
        if (checkAudioEffectPermission()) {
            AudioEffectCenter.getInstance().init(context)

            runCatching {
                context.applicationContext.registerReceiver(
                    audioEffectReceiver,
                    IntentFilter().apply {
                        addAction("miui.intent.action.ACTION_AUDIO_EFFECT_REFRESH")
                    },
                    Context.RECEIVER_EXPORTED
                )
            }.onFailure {
                Log.e(TAG,"[${Thread.currentThread().name}]${"audioEffect registerReceiver ${it.toString()}"}")
                it.printStackTrace()
            }

            // MiEffectUtils is a hidden platform class, so its method is looked up by reflection
            switchSpatialAudio = Class.forName(MIEFFECTUTILS_CLASS_NAME).getMethod(
                METHOD_SWITCH_HEAD_TRACK,
                Context::class.java,
                Boolean::class.javaPrimitiveType
            )

            // The same listener given to this class is also passed here, so effect changes can
            // reach it from DefaultEffectCenter as well as from onAudioEffectChanged.
            DefaultEffectCenter.instance.init(context, audioEffectChangeListener = audioEffectChangeListener)
        }
    }

    /**
     * The four bundle flags are read only for logging. Whenever a bundle is present, the listener
     * gets 1 whatever the flags say, and without a bundle nothing is reported.
     */
    private fun onAudioEffectChanged(intent: Intent) {
        Log.i(TAG,"[${Thread.currentThread().name}]${"onAudioEffectChanged"} ${"onAudioEffectChanged"}")
        try {
            val bundle = intent.getBundleExtra("bundle")
            if (bundle == null) {
                return
            }

            val doblyAvaliable =
                bundle.getBoolean("dolby_available", false)
            val spatialAvailable =
                bundle.getBoolean("spatial_available", false)
            val spatialActive =
                bundle.getBoolean("spatial_active", false)
            val noneAvailable =
                bundle.getBoolean("none_available", false)
            Log.i(
                TAG,"[${Thread.currentThread().name}]${
                    "onAudioEffectChanged "
                            + "dobly avaliable: " + doblyAvaliable
                            + " spatial available: " + spatialAvailable
                            + " spatial active: " + spatialActive
                            + " None available: " + noneAvailable
                            + ")}"
                }"
            )
            audioEffectChangeListener.invoke(1)
        } catch (e: Exception) {
            // Any exception while reading the bundle is logged here and does not reach the
            // receiver.
            Log.e(TAG,"[${Thread.currentThread().name}]${"onAudioEffectChanged ${"onAudioEffectChanged error= ${e.message}"}"}")
        }
    }

    /**
     * Uses AudioEffectCenter when it reports spatial-audio support and DefaultEffectCenter
     * otherwise; setAudioEffectOn below uses the same rule.
     */
    private fun setAudioEffectOff() {
        if(checkSpatialAudioSupport()) {
            Log.i(TAG,"[${Thread.currentThread().name}]${"AudioEffectCenter.setAudioEffect audioEffectString= setAudioEffectOff"}")
            AudioEffectCenter.getInstance().setEffectActive(AudioEffectCenter.getInstance().getEFFECT_SPATIAL_AUDIO(), false)
        }else {
            Log.i(TAG,"[${Thread.currentThread().name}]${"DefaultEffectCenter.setAudioEffect audioEffectString= setAudioEffectOff"}")
            DefaultEffectCenter.instance.setSpatialActive(false)
        }
    }

    private fun setAudioEffectOn() {
        if(checkSpatialAudioSupport()) {
            Log.i(TAG,"[${Thread.currentThread().name}]${"AudioEffectCenter.setAudioEffect audioEffectString= setAudioEffectOn"}")
            AudioEffectCenter.getInstance().setEffectActive(AudioEffectCenter.getInstance().getEFFECT_SPATIAL_AUDIO(), true)
        }else {
            Log.i(TAG,"[${Thread.currentThread().name}]${"DefaultEffectCenter.setAudioEffect audioEffectString= setAudioEffectOn"}")
            DefaultEffectCenter.instance.setSpatialActive(true)
        }
    }

    /**
     * Behaves exactly like setAudioEffectOn.
     */
    private fun setMiAudioEffectOn() {
        setAudioEffectOn()
    }


    /**
     * Spatial audio is turned on first, and only when it reads as off (state 0). The device is
     * then told to head-track, and last the platform switch is flipped through reflection.
     */
    private fun setHeadTracking(ancBtManager: AncBatteryController, device: BluetoothDevice) {
        if (getAudioSpatialEffectState() == 0) {
            setAudioEffectOn()
        }
        ancBtManager.setHeadTracking(device)
        switchHeadTrack(context, true)
    }

    /**
     * Queries AudioEffectCenter directly, with no check for spatial support first.
     */
    fun audioNoneEffectStateCheck(): Boolean {
        return AudioEffectCenter.getInstance().getAudioNoneEffectState()
    }

    /**
     * A device id is matched against two lookups independently, so both blocks run when it appears
     * in both. For example, code 1 with such an id calls setAudioEffectOn twice and sends 1 to the
     * device once.
     */
    fun setAudioEffect(
        ancBatteryController: AncBatteryController,
        bluetoothDevice: BluetoothDevice,
        deviceId: String,
        audioEffect: Int
    ) {
        Log.i(TAG,"[${Thread.currentThread().name}]${"setAudioEffect ${"audioEffectCode= $audioEffect"}"}")
        // Without the effect permission the effect centers were never initialized in init, so the
        // request is dropped.
        if (!checkAudioEffectPermission()) {
            return
        }
        // Only catalog models get the code forwarded to the device and can use code 2 for head
        // tracking. getMiSpatialMode runs after every code here, including invalid ones.
        if (ModelCatalog.getAllModels()[deviceId] != null) {
            when (audioEffect) {
                0 -> {
                    setAudioEffectOff()
                    ancBatteryController.setMiAudioEffect(bluetoothDevice, 0)
                }

                1 -> {
                    setAudioEffectOn()
                    ancBatteryController.setMiAudioEffect(bluetoothDevice, 1)
                }

                2 -> {
                    setHeadTracking(ancBatteryController, bluetoothDevice)
                }

                else -> {
                    Log.i(TAG,"[${Thread.currentThread().name}]${"setAudioEffect ${"invalid audioEffectCode= $audioEffect"}"}")
                }
            }
            ancBatteryController.getMiSpatialMode(bluetoothDevice)
        }

        // This branch has no head-tracking case, so code 2 falls to the invalid-code log here.
        if (ModelChecker.isSupportedModel(deviceId)) {
            when (audioEffect) {
                0 -> {
                    setAudioEffectOff()
                }

                1 -> {
                    setAudioEffectOn()
                }

                else -> {
                    Log.i(TAG,"[${Thread.currentThread().name}]${"setAudioEffect ${"invalid audioEffectCode= $audioEffect"}"}")
                }
            }
        }
    }

    /**
     * The method is invoked with a null receiver, that is, as a static method. The context
     * parameter hides the class field, and errors thrown by the call are printed, not rethrown.
     */
    fun switchHeadTrack(context: Context?, enable: Boolean) {
        if (switchSpatialAudio == null) {
            Log.i(TAG,"[${Thread.currentThread().name}]${"AudioEffectCenter.switchHeadTrack switchHeadTrack switchSpatialAudio is null"}")
            return
        }
        try {
            switchSpatialAudio?.invoke(null, context, enable)
            Log.i(TAG,"[${Thread.currentThread().name}]${"AudioEffectCenter.switchHeadTrack switchHeadTrack success"}")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun checkSpatialAudioSupport() =
        AudioEffectCenter.getInstance().isEffectSupported(AudioEffectCenter.getInstance().getEffectSpatialAudio())

    /**
     * This check gates effect setup in init, every setAudioEffect call and effect cleanup in
     * release.
     */
    fun checkAudioEffectPermission(): Boolean =
        ContextCompat.checkSelfPermission(context, "android.permission.MODIFY_DEFAULT_AUDIO_EFFECTS") ==
                PackageManager.PERMISSION_GRANTED

    /**
     * Reads the raw stream index, 0 when audioManager is null, and converts it with the range read
     * in init.
     */
    fun getVolume() = (audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0)
        .adaptToPercentVolume(minVolume, maxVolume)

    /**
     * Expects a percentage, which is converted back to a stream index with the same range used by
     * getVolume.
     */
    fun setVolume(volume: Int) {
        val streamVolume = volume.adaptToStreamVolume(minVolume, maxVolume)
        audioManager?.setStreamVolume(
            AudioManager.STREAM_MUSIC,
            streamVolume,
            AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE
        )
    }

    fun release() {
        // All steps share one runCatching, so an exception from an earlier unregister skips the
        // later releases.
        runCatching {
            context.applicationContext.unregisterReceiver(volumeReceiver)
            // The permission is checked again so that only the receiver and centers set up under
            // it in init are torn down.
            if (checkAudioEffectPermission()) {
                context.applicationContext.unregisterReceiver(audioEffectReceiver)
                AudioEffectCenter.getInstance().release()
                DefaultEffectCenter.instance.release()
            }
        }.onFailure {
            Log.e(TAG,"[${Thread.currentThread().name}]${"volume unregisterReceiver ${it.toString()}"}")
            it.printStackTrace()
        }
    }

    /**
     * Maps the spatial-effect state to 1 (active) or 0 (inactive), reading from the same center
     * that setAudioEffectOn and setAudioEffectOff would use.
     */
    fun getAudioSpatialEffectState(): Int {
        return if (checkSpatialAudioSupport()) {
            Log.i(TAG,"[${Thread.currentThread().name}]${"getAudioSpatialEffectState spatial audio support"}")

            if (AudioEffectCenter.getInstance().getAudioSpatialEffectState()) 1 else 0
        } else {
            Log.i(TAG,"[${Thread.currentThread().name}]${"getAudioSpatialEffectState DefaultEffectCenter.spatial audio support"}")
            if (DefaultEffectCenter.instance.getAudioSpatialEffectState()) 1 else 0
        }
    }

    companion object {
        private const val TAG = "HS:"
        /**
         * Broadcast actions and extras matched by volumeReceiver; the two actions are exactly the
         * ones added to its filter in init.
         */
        private const val VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION"
        private const val STREAM_DEVICES_CHANGED_ACTION =
            "android.media.STREAM_DEVICES_CHANGED_ACTION"
        private const val EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE"
        private const val EXTRA_VOLUME_STREAM_VALUE = "android.media.EXTRA_VOLUME_STREAM_VALUE"
        /**
         * Class and static method looked up by reflection in init and called by switchHeadTrack.
         */
        private const val MIEFFECTUTILS_CLASS_NAME = "android.media.audiofx.MiEffectUtils"
        private const val METHOD_SWITCH_HEAD_TRACK = "switchSpatialAudio"

    }
}
