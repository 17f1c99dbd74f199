package com.drariro.relay

import android.content.Context
import androidx.startup.Initializer

class ContextInitializer : Initializer<Unit> {
    override fun create(context: Context) = initialize(context)

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    /**
     * Must set the contexts before start(): RelayEnvironment and the IDM version lookup read them
     * once, on first access.
     */
    fun initialize(context: Context) {
        RelayContextHolder.audioRelayContext = context
        audioRelayContext = context
        RelayStarter.start()
    }
}
