/*
 * Hands each intent straight to the remote broadcast manager on the caller's thread, either
 * plainly or with a device id; reset does nothing.
 */
package actions

import android.content.Context
import android.content.Intent
import com.xiaomi.mirror.synergy.RemoteBroadcastManager

class BroadcastSender(ctx: Context) : IntentHandler {
    private val manager = RemoteBroadcastManager.getInstance(ctx)

    override fun reset() {
    }

    override fun handleIntent(intent: Intent?) {
        manager.sendBroadcast(intent)
    }

    override fun handleIntentAction(intent: Intent?, id: String) {
        manager.sendBroadcastAsDevice(intent, id)
    }
}
