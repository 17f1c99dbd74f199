/*
 * Forwards each broadcast to RemoteBroadcastManager immediately on the caller's thread, so nothing
 * is queued.
 */
package com.miui.circulate.rpc.impl.selmelin

import android.content.Context
import android.content.Intent
import com.xiaomi.mirror.synergy.RemoteBroadcastManager

class SelmeLinBroadcastRawQueue(ctx: Context) :
    BroadcastQueue {

    private val manager = RemoteBroadcastManager.getInstance(ctx)

    override fun sendBroadcast(intent: Intent?) {
        manager.sendBroadcast(intent)
    }

    override fun sendBroadcastAsDevice(intent: Intent?, id: String) {
        manager.sendBroadcastAsDevice(intent, id)
    }

    /**
     * No thread or handler is held, so there is nothing to stop.
     */
    override fun quit() {

    }
}
