/*
 * Stops a service after a period of inactivity, unless a registered callback asks to wait longer.
 * Each runWithWakeLock or releaseWakeLock call restarts a single pending timer on the main looper.
 */
package actions

import android.app.Service
import android.os.Handler
import android.os.Looper
import android.os.Message
import app.rpc.server.RpcLog
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.TimeUnit

class ServiceWakeLock(
    private val service: Service,
    private val timeout: Long = TimeUnit.MINUTES.toMillis(5)
) {
    private val tag = "ServiceWakeLock"
    private val autoKillWhat = 2000
    /**
     * Copy-on-write, so callbacks can be added or cleared while the main thread is iterating over
     * them.
     */
    private val escapeCallbacks = CopyOnWriteArraySet<() -> Boolean>()
    private val handler = object: Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what != autoKillWhat) {
                super.handleMessage(msg)
                return
            }
            RpcLog.logPlain(tag, "handle auto kill msg")

            // Callbacks are asked in order; the first that returns true reschedules for the full
            // timeout (300000 ms by default) and stops the check, so later callbacks are not
            // asked.
            escapeCallbacks.forEach {
                if (it.invoke()) {
                    RpcLog.logPlain(tag, "escape from this auto kill invoke, retry next time after $timeout")
                    scheduleAutoKill(timeout)
                    return
                }
            }

            RpcLog.logPlain(tag, "kill service, ${service.javaClass.simpleName}")
            service.stopSelf()
        }
    }

    /**
     * The block runs synchronously on the caller's thread after the timer is set; the timer is not
     * cancelled when the block ends.
     */
    fun <T> runWithWakeLock(timeoutMs: Long = timeout, block: () -> T) : T {
        scheduleAutoKill(timeoutMs)
        RpcLog.logPlain(tag, "acquire wake lock for $timeoutMs")
        return block.invoke()
    }

    fun addEscapeCallback(escapeCallback: () -> Boolean) {
        escapeCallbacks.add(escapeCallback)
    }

    fun clearEscapeCallbacks() {
        escapeCallbacks.clear()
    }

    fun releaseWakeLock() {
        RpcLog.logPlain(tag, "release wake lock")
        scheduleAutoKill(timeout)
    }

    /**
     * Removing the pending message first keeps at most one kill message queued, so each call
     * pushes the deadline back rather than adding another.
     */
    private fun scheduleAutoKill(timeoutMs: Long) {
        handler.removeMessages(autoKillWhat)
        handler.sendEmptyMessageDelayed(autoKillWhat, timeoutMs)
    }
}
