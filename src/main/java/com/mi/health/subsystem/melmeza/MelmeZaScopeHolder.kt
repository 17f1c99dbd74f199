package com.mi.health.subsystem.melmeza

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The coroutine scope the cast work of the subsystem runs in, made on first use.
 */
object MelmeZaScopeHolder {
    val lazy: MelmeZaScope by lazy { MelmeZaScope() }

    class MelmeZaScope {
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

        fun launchInScope(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)

        fun launchOnIo(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(Dispatchers.IO, block = block)
    }
}
