/*
 * Wraps one reusable Runnable on a SafeHandler; scheduleDelayed cancels any pending run first, so
 * repeated calls leave one queued run.
 */
package com.drariro.kit

class DelayedTask(private val executor: SafeHandler, private val taskAction: (s: DelayedTask) -> Unit) {
    private val runnable = Runnable {
        // The task passes itself to the callback, so the callback can reschedule it.
        taskAction(this)
    }

    fun cancel() {
        executor.apply {
            if (hasCallbacksSafely(runnable)) removeCallbacks(runnable)
        }
    }

    fun scheduleDelayed(delayMillis: Long) {
        cancel()
        executor.postDelayed(
            runnable, delayMillis
        )
    }
}
