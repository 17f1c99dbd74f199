/*
 * Limits how often blocks run. A call arriving at least intervalMillis after the last completed
 * run executes at once on the caller's thread. An earlier call instead posts the block to the
 * dispatcher for the end of the window and cancels any pending one, so only the latest block in a
 * burst runs. Keys are only logged and never compared, so calls with different keys throttle each
 * other. The lock guards lastInvoke and taskAction.
 */
package com.miui.headset.runtime

import android.os.SystemClock
import android.util.Log

/**
 * 时间控制分发器，线程安全
 */
class TaskDebounceScheduler(
    private val dispatcher: HandlerEx,
    private val intervalMillis: Long
) {
    private val tag = this::class.java.simpleName

    /**
     * <Hit, Tick>
     */
    private var lastInvoke: Pair<Any, Long>? = null

    // 定时到点执行的任务-标记
    private var taskAction: TaskAction? = null

    @Synchronized
    fun debounce(key: Any, block: () -> Unit) {
        Log.i(
            "HS:",
            "${"[${Thread.currentThread().name}]"}$tag " + ">>>>>> thisInvoke= ($key, ${SystemClock.uptimeMillis()}), lastInvoke= $lastInvoke, delta= ${lastInvoke?.let { SystemClock.uptimeMillis() - it.second }}ms"
        )
        lastInvoke?.let { (_, lastDispatchTime) ->
            val deltaTick = SystemClock.uptimeMillis() - lastDispatchTime
            if (lastDispatchTime > 0 && deltaTick < intervalMillis) {
                // Example: intervalMillis 500, last run finished at 1000, call at 1200 gives delta
                // 200 and delay 300, so the block fires at 1500.
                val delayMillis = intervalMillis - deltaTick
                // 已经调度了action
                taskAction?.let {
                    if (dispatcher.hasCallbackCompat(it)) {
                        dispatcher.removeCallbacks(it)
                        Log.i(
                            "HS:",
                            "${"[${Thread.currentThread().name}]"}$tag " + ">>>>>> scheduleTaskAction= $it canceled"
                        )
                    }
                }
                // Captured when scheduling, so the completion log for a delayed run also includes
                // its waiting time.
                val cosTime = SystemClock.uptimeMillis()
                val taskAction =
                    TaskAction(key, delayMillis) {
                        Log.i(
                            "HS:",
                            "${"[${Thread.currentThread().name}]"}$tag " + "<<<<<< scheduleTaskAction= $it execute"
                        )
                        runBlock(key, cosTime, block)
                    }
                dispatcher.postDelayed(
                    taskAction,
                    delayMillis
                )
                Log.i(
                    "HS:",
                    "${"[${Thread.currentThread().name}]"}$tag " + ">>>>>> thisInvoke= $key scheduled delay= ${delayMillis}ms"
                )
                this.taskAction = taskAction
                return
            }
        }
        // An immediate run happens inside the synchronized method, so the block runs while holding
        // this scheduler's lock.
        runBlock(key, SystemClock.uptimeMillis(), block)
    }

    private fun runBlock(
        key: Any,
        cosTime: Long,
        block: () -> Unit
    ) {
        // The time is stored after the block returns, so the next window starts when the work
        // ends. Pending calls do not move it, and every call in a burst aims at the same deadline.
        block.invoke()
        synchronized(this) {
            lastInvoke = key to SystemClock.uptimeMillis()
        }
        Log.i(
            "HS:",
            "${"[${Thread.currentThread().name}]"}$tag " + "<<<<<< $key dispatch cosTime= ${SystemClock.uptimeMillis()-cosTime}"
        )
    }

    class TaskAction(
        private val key: Any,
        private val delayMillis: Long,
        private val action: (TaskAction) -> Unit
    ) : Runnable {

        override fun run() {
            action(this)
        }

        override fun toString(): String {
            return "TaskAction($key, $delayMillis)"
        }
    }
}
