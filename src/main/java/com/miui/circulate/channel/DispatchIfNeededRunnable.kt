/*
 * Adapts a Kotlin lambda to Runnable so it can be passed wherever a Runnable is required, and run
 * simply invokes it.
 */
package com.miui.circulate.channel

internal class DispatchIfNeededRunnable(private val action: () -> Unit) : Runnable {
    override fun run() {
        action.invoke()
    }
}
