/*
 * Keeps at most one delayed callback per tag, posted on the main looper. schedule replaces any
 * pending entry for the tag. The callback later gets true and the elapsed milliseconds when it
 * fires, or false from cancel.
 */
package tracking

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference

object DelayedCallbacks {
    private class PendingCallback(
        val tag: String,
        val startTime: Long,
        val callback: WeakReference<(Boolean, Long) -> Unit>
    ) {
        val runnable = Runnable {
            // The identity check keeps a runnable from removing a newer entry that reused its tag.
            if (pendingCallbacks[tag] === this@PendingCallback) pendingCallbacks.remove(tag)
            val func = callback.get()
            // For example, a callback scheduled at 1000 ms with a delay of 500 reports true and
            // roughly 500.
            func?.invoke(true, System.currentTimeMillis() - startTime)
        }
    }

    private val pendingCallbacks: MutableMap<String, PendingCallback> = HashMap()

    private val handler = Handler(Looper.getMainLooper())

    fun cancel(tag: String) {
        pendingCallbacks[tag]?.let {
            handler.removeCallbacks(it.runnable)
            val func = it.callback.get()
            func?.invoke(false, System.currentTimeMillis() - it.startTime)
        }
        pendingCallbacks.remove(tag)
    }

    fun schedule(tag: String, delay: Long, callback: (Boolean, Long) -> Unit) {
        // Only a weak reference is held, so if nothing else keeps the lambda reachable it may be
        // collected, and then neither firing nor cancel invokes anything.
        val pendingCallback = PendingCallback(tag, System.currentTimeMillis(), WeakReference(callback))

        // cancel previous callback
        pendingCallbacks[tag]?.let {
            // The replaced callback is dropped silently: it is neither run nor told it was
            // cancelled.
            handler.removeCallbacks(it.runnable)
        }

        // add to map
        pendingCallbacks[tag] = pendingCallback

        // schedule
        handler.postDelayed(pendingCallback.runnable, delay)
    }
}
