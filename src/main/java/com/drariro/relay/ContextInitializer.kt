package com.drariro.relay

import android.content.Context
import androidx.startup.Initializer

class ContextInitializer : Initializer<Unit> {
    override fun create(context: Context) = initialize(context)

    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    /**
     * Must set the context before start(): RelayEnvironment reads it once, on first access.
     */
    fun initialize(context: Context) {
        RelayContextHolder.audioRelayContext = context
        RelayStarter.start()
    }
}
