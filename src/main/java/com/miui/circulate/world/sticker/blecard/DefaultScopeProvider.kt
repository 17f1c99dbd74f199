/*
 * Each call creates a separate MainScope, with a SupervisorJob on the main dispatcher, so each
 * caller cancels its own.
 */
package com.miui.circulate.world.sticker.blecard

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

internal object DefaultScopeProvider : Function0<CoroutineScope> {
    override fun invoke(): CoroutineScope {
        return MainScope()
    }
}
