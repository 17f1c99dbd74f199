/*
 * Provides a handler on a dedicated system_broadcast thread. It also builds named scopes whose
 * SupervisorJob and default exception handler keep one failed child from cancelling the others.
 */
package com.miui.headset.runtime

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

val SYSTEM_BROADCAST_HANDLER = HandlerThreadEx("system_broadcast").handler

internal fun supervisorCoroutineScope(
    name: String,
    dispatcher: CoroutineDispatcher
): CoroutineScope {
    return CoroutineScope(
        ScopeName(name) + dispatcher + SupervisorJob()
                + HeadsetExceptionHandlers.defaultExceptionHandler
    )
}
