/*
 * Each call builds a new scope on Dispatchers.Main. Unlike MainScope, it gets a plain Job, so one
 * failing child cancels the rest.
 */
package com.miui.circulate.world.sticker.blecard

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

internal object MainScopeProvider : Function0<CoroutineScope> {
    override fun invoke(): CoroutineScope {
        return CoroutineScope(Dispatchers.Main)
    }
}
