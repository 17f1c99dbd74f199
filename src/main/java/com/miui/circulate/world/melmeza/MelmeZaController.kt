package com.miui.circulate.world.melmeza

import com.miui.miplay.audio.api.MelmeZaServiceCallback

/**
 * The one audio-service client of the melmeza views: BaseMelmeZaController holds the manager and
 * the service state, which SERVICE_LISTENER keeps current.
 */
object MelmeZaController : BaseMelmeZaController() {

    val SERVICE_LISTENER: MelmeZaServiceCallback = object : MelmeZaServiceCallback() {
        override fun onServiceStateChange(state: Int) {
            mState = state
        }
    }

    fun getState(): Int {
        return mState
    }

    fun setState(state: Int) {
        this.mState = state
    }
}
