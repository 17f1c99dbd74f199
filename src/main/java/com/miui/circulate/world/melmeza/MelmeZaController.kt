package com.miui.circulate.world.melmeza

import android.content.Context
import android.util.Log
import com.miui.miplay.audio.api.t_2

abstract class MelmeZaController {
    val tag = "MelmeZaController"

    /**
     * Stays null until initialize runs.
     */
    private var melmeZaService: t_2? = null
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

    fun getMelmeZaService(): t_2? {
        // states 7 and 6 mark the service as invalid
        if (state == 7 || state == 6) {
            Log.d(tag, "melmeza service state invalid = $state")
            melmeZaService?.g()
        }
        return melmeZaService
    }

    private fun disconnectService() {
        melmeZaService?.b()
    }

    fun initialize(ctx: Context) {
        this.context = ctx
        // Registers AppContextHolder's listener and MelmeZaManager on the new service, then calls
        // disconnectService.
        melmeZaService = t_2(ctx, false).also {
            it.h(AppContextHolder.getListener(), null)
            it.h(MelmeZaManager, null)
        }
        disconnectService()
    }
}
