/*
 * Holds one process-wide view of the spatial audio setting. init keeps a weak context and a
 * listener, watches the spatial_audio_feature_enable global setting, and then looks up the
 * platform Spatializer by reflection. Each change to the setting is reread, cached and reported to
 * the listener as 1 or 0. setSpatialActive switches the Spatializer on or off, and release stops
 * watching the setting.
 */
package com.miui.headset.runtime

import android.content.Context
import android.database.ContentObserver
import android.media.AudioManager
import android.media.Spatializer
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.annotation.RequiresApi
import java.lang.ref.WeakReference

class DefaultEffectCenter private constructor() {
    private var mContext = WeakReference<Context>(null)
    private var mSpatialAudio3_0 = false
    private var mEffectImplementerObserver: ContentObserver? = null
    private val mEffectImplementerUri: Uri? =
        Settings.Global.getUriFor(SPATIAL_AUDIO_FEATURE_ENABLE)
    private var mSpatializer: Spatializer? = null
    private var mIsSpatialActive = false

    /**
     * Assigned in init, so calling getAudioSpatialEffectState(true) before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAudioEffectChangeListener: (Int) -> Unit

    private fun initSupportedEffect() {
        Log.i("HS:", "[${Thread.currentThread().name}]DefaultEffectCenter init ..")
        // Below API 32 nothing is looked up, so mSpatializer stays null and setSpatialActive does
        // nothing.
        if (Build.VERSION.SDK_INT >= SDK_VERSION_32) {
            val audioManager =
                mContext.get()?.applicationContext?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
            if (audioManager == null) {
                Log.e("HS:", "[${Thread.currentThread().name}]DefaultEffectCenter AudioManager not available")
                return
            }
            // Repeated init calls reuse a Spatializer that was already found. A failed lookup
            // leaves it null, and the next init tries again.
            if (mSpatializer == null) {
                try {
                    val method = "getSpatializer"
                    mSpatializer = audioManager.javaClass.getDeclaredMethod(method)
                        .invoke(audioManager) as? Spatializer
                    mSpatializer?.let {
                        mSpatialAudio3_0 = it.immersiveAudioLevel > 0
                    }
                } catch (e: Exception) {
                    Log.e(
                        "HS:",
                        "[${Thread.currentThread().name}]DefaultEffectCenter init error ${e.stackTraceToString()}"
                    )
                }
            }
        }
    }

    private fun registerEffectChangeObserver() {
        mEffectImplementerObserver = object : ContentObserver(null) {
            override fun onChange(selfChange: Boolean) {
                super.onChange(selfChange)
                getAudioSpatialEffectState(true)
            }
        }
        // If the setting's Uri could not be resolved, the observer is still created but is never
        // registered.
        if (mEffectImplementerUri != null) {
            mContext.get()?.contentResolver?.registerContentObserver(
                mEffectImplementerUri,
                true,
                mEffectImplementerObserver!!
            )
        }
    }

    fun getAudioSpatialEffectState(isCallback: Boolean = false): Boolean {
        // Only a callback rereads the setting, and a plain call returns the cached value. For
        // example, a setting of 1 gives true and listener(1). A missing setting reads the default
        // 0 and gives listener(0), and a failed read is also mapped to false and listener(0).
        if (isCallback) {
            val state = runCatching {
                Settings.Global.getInt(
                    mContext.get()?.contentResolver,
                    SPATIAL_AUDIO_FEATURE_ENABLE,
                    0
                ) == 1
            }
            mIsSpatialActive = state.getOrNull() ?: false
            if (mIsSpatialActive) {
                mAudioEffectChangeListener(1)
            } else {
                mAudioEffectChangeListener(0)
            }
        }
        Log.w("HS:", "[${Thread.currentThread().name}]DefaultEffectCenter mIsSpatialActive= $mIsSpatialActive")
        return mIsSpatialActive
    }

    fun init(conetxt: Context, audioEffectChangeListener: (Int) -> Unit) {
        mContext = WeakReference(conetxt)
        // The context and listener are stored before the observer is registered, so a change that
        // arrives at once finds both in place.
        mAudioEffectChangeListener = audioEffectChangeListener
        registerEffectChangeObserver()
        initSupportedEffect()
    }

    fun release() {
        if (mEffectImplementerObserver != null) {
            runCatching {
                // If the context is gone, the safe calls skip the unregister without any error.
                // Other failures are logged and not thrown.
                mContext.get()?.contentResolver?.unregisterContentObserver(
                    mEffectImplementerObserver!!
                )
            }.onFailure {
                Log.e("HS:", "[${Thread.currentThread().name}]DefaultEffectCenter ${it.toString()}")
                it.printStackTrace()
            }
        }
    }

    /**
     * Calls setEnabled reflectively, and Boolean::class.java is the primitive boolean type that
     * this signature needs. It does nothing when no Spatializer was found, and errors are only
     * logged.
     */
    @RequiresApi(SDK_VERSION_32)
    fun setSpatialActive(enable: Boolean) {
        try {
            mSpatializer?.let {
                val method = "setEnabled"
                it.javaClass.getDeclaredMethod(method, Boolean::class.java).invoke(it, enable)
            }
        } catch (e: Exception) {
            Log.e(
                "HS:",
                "[${Thread.currentThread().name}]DefaultEffectCenter set error ${e.stackTraceToString()}"
            )
        }
    }

    companion object {
        private const val SDK_VERSION_32 = 32
        private const val SPATIAL_AUDIO_FEATURE_ENABLE = "spatial_audio_feature_enable"
        private const val TAG = "DefaultEffectCenter"
        @Volatile
        private var sharedInstance: DefaultEffectCenter? = null
        val instance: DefaultEffectCenter
            get() {
                // The unlocked read avoids taking the lock once the instance exists. The second
                // check inside synchronized stops two racing threads from each creating one, and
                // @Volatile makes the stored reference visible to other threads.
                return if (sharedInstance == null) {
                    synchronized(this) {
                        if (sharedInstance == null) {
                            sharedInstance = DefaultEffectCenter()
                            sharedInstance!!
                        } else {
                            sharedInstance!!
                        }
                    }
                } else sharedInstance!!
            }
    }
}
