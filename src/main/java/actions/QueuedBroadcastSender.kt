/*
 * Sends the same broadcasts as BroadcastSender, but posts each one to a dedicated handler thread,
 * so sends leave the caller's thread and run in the order they were submitted.
 */
package actions

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import com.xiaomi.mirror.synergy.RemoteBroadcastManager

class QueuedBroadcastSender(ctx : Context) : IntentHandler {

    private val thread = HandlerThread("miui+Queue").apply {
        start()
    }

    private val handler = Handler(thread.looper)

    private val manager = RemoteBroadcastManager.getInstance(ctx)

    override fun reset() {
        // Messages already due still run before the looper stops, and this class never restarts
        // the thread.
        thread.quitSafely()
    }

    override fun handleIntent(intent: Intent?) {
        handler.post {
            manager.sendBroadcast(intent)
        }
    }

    override fun handleIntentAction(intent: Intent?, id: String) {
        handler.post {
            manager.sendBroadcastAsDevice(intent, id)
        }
    }
}
