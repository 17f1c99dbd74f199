/*
 * Runs one action on a HandlerEx with debounce: each schedule call drops any pending run and
 * reposts it.
 */
package com.drariro.kit

class TaskScheduler constructor(
    private val executor: HandlerEx,
    private val taskAction: (TaskScheduler) -> Unit
) {
    /**
     * Keeping a single Runnable instance lets removeCallbacks match earlier posts.
     */
    private val taskActionWrapper: Runnable = Runnable {
        taskAction(this)
    }

    fun schedule(timeOut: Long = 0) {
        cancel()
        executor.postDelayed(taskActionWrapper, timeOut)
    }

    fun cancel() {
        if (executor.hasCallbackHook(taskActionWrapper)) {
            executor.removeCallbacks(taskActionWrapper)
        }
    }
}
