package com.miui.circulate.world.melmeza

import android.content.Context
import android.util.Log
import com.miui.miplay.audio.api.MiPlayAudioManager

abstract class MelmeZaController {
    val tag = "MelmeZaController"

    /**
     * Stays null until initialize runs.
     */
    private var melmeZaService: MiPlayAudioManager? = null
    private var state = 0
    private var context: Context? = null

    fun getState(): Int {
        return state
    }

    fun setState(state: Int) {
        this.state = state
    }

    fun getContext(): Context? {
        return context
    }

    fun getMelmeZaService(): MiPlayAudioManager? {
        // states 7 and 6 mark the service as invalid
        if (state == 7 || state == 6) {
            Log.d(tag, "melmeza service state invalid = $state")
            melmeZaService?.reconnectService()
        }
        return melmeZaService
    }

    private fun disconnectService() {
        melmeZaService?.disconnectService()
    }

    fun initialize(ctx: Context) {
        this.context = ctx
        // Registers AppContextHolder's listener and MelmeZaManager on the new service, then calls
        // disconnectService.
        melmeZaService = MiPlayAudioManager(ctx, false).also {
            it.registerMelmeZaServiceCallback(AppContextHolder.getListener(), null)
            it.registerMelmeZaServiceCallback(MelmeZaManager, null)
        }
        disconnectService()
    }
}
