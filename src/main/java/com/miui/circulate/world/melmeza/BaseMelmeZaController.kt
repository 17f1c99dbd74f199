/*
 * Holds the shared audio manager and service state. Call initContext first: it creates the manager
 * and registers two service callbacks. After that, each read of MELMEZA_AUDIO_MANAGER returns it,
 * asking it to reconnect first whenever mState is 6 or 7.
 */
package com.miui.circulate.world.melmeza

import android.content.Context
import android.util.Log
import com.miui.miplay.audio.api.MiPlayAudioManager

abstract class BaseMelmeZaController {
    val TAG = "MelmeZaController"

    var context: Context? = null
    var _MELMEZA_AUDIO_MANAGER: MiPlayAudioManager? = null

    var MELMEZA_AUDIO_MANAGER: MiPlayAudioManager? = null
        get() {
            // States 6 and 7 mean the service connection has to be re-established
            if (mState == 7
                || mState == 6
            ) {
                Log.d(TAG, "melmeza service state invalid = $mState")
                _MELMEZA_AUDIO_MANAGER?.reconnectService()
            }
            // Still null before initContext; returned even while a reconnect is pending.
            return _MELMEZA_AUDIO_MANAGER
        }

    var mState = 0

    fun initContext(ctx: Context) {
        context = ctx
        _MELMEZA_AUDIO_MANAGER = MiPlayAudioManager(ctx).apply {
            // Both the controller's listener and the detail view model receive service callbacks.
            registerMelmeZaServiceCallback(MelmeZaController.SERVICE_LISTENER, null)
            registerMelmeZaServiceCallback(MelmeZaDetailViewModel, null)
        }
    }
}
