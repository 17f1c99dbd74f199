/*
 * Moves every broadcast onto one dedicated HandlerThread. They leave in the order they were
 * submitted, and the caller never blocks on RemoteBroadcastManager.
 */
package com.miui.circulate.rpc.impl.selmelin

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import com.xiaomi.mirror.synergy.RemoteBroadcastManager

class SelmeLinBroadcastSingleThreadQueue(ctx: Context) : BroadcastQueue {

    private val queueThread = HandlerThread("miui+Queue").also { it.start() }
    private val handler = Handler(queueThread.looper)
    private val manager = RemoteBroadcastManager.getInstance(ctx)

    override fun quit() {
        // Messages already due are still delivered. Posts made after the looper quits are dropped.
        queueThread.quitSafely()
    }

    override fun sendBroadcast(intent: Intent?) {
        handler.post { manager.sendBroadcast(intent) }
    }

    override fun sendBroadcastAsDevice(intent: Intent?, id: String) {
        handler.post { manager.sendBroadcastAsDevice(intent, id) }
    }
}
