/*
 * Relays each non-null broadcast to a service class that the subclass chooses. It starts that
 * service in the foreground through the application context. A null intent is only logged, and so
 * is any exception thrown while starting the service.
 */
package com.miui.circulate.rpc.impl.selmelin

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import app.rpc.server.RpcLog

abstract class SelmeLinForwardBroadcastReceiver : BroadcastReceiver() {
    abstract fun getServiceClass(): Class<*>

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent == null) {
            RpcLog.logPlain("SelmeLinForwardBroadcastReceiver", "intent is null")
            return
        }
        RpcLog.logPlain("SelmeLinForwardBroadcastReceiver", "receive miui+ forward action: ${intent.action}, id: ${intent.identifier}, requestId: ${intent.getStringExtra("_requestId")}")
        // The copy keeps the broadcast's action, data and extras, and setting the component turns
        // it into an explicit intent.
        val start = Intent(intent)
        start.component = ComponentName(context, getServiceClass())
        try {
            // A service started this way must call startForeground soon, which
            // SelmeLinForwardService does first thing in onCreate.
            context.applicationContext.startForegroundService(start)
        } catch (e: Exception) {
            RpcLog.logError("SelmeLinForwardBroadcastReceiver", "startService", e)
        }
    }


    companion object {
    }
}
