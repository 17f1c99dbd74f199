/*
 * Connects the synergy broadcast channel to RemoteCallAdapter in both directions. register
 * installs a receiver for four headset actions, and each matching intent goes to the single
 * listener set by registerRemoteCallListener, together with its sender host id. flushRequest sends
 * outgoing intents to one host through RemoteBroadcastManager. The listener can be set before or
 * after register; intents that arrive while it is null are logged and dropped. Failures in
 * register, unregister and delivery are logged, not thrown.
 */
package com.miui.headset.runtime

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import com.xiaomi.mirror.synergy.RemoteBroadcastManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class SelmeLinRemoteCallAdapter @Inject constructor(
    @ApplicationContext private val context: Context,
    @RemoteCallHandler private val remoteCallHandler: HandlerEx
) : RemoteCallAdapter {

    /**
     * There is a single slot, so each registerRemoteCallListener call replaces the previous
     * listener.
     */
    private var remoteCallListener: RemoteCallAdapter.RemoteCallListener? = null
    private val tag = SelmeLinRemoteCallAdapter::class.java.simpleName

    private val proxyReceiveCallListener = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent is ignored.
            intent?.also { safeIntent ->
                Log.w("HS:", "[${Thread.currentThread().name}]$tag ${"undefined-local, fromHostId= ${safeIntent.fromHostId}, ${safeIntent.getDumpContent()}"}")
                // An exception thrown by the listener is caught and logged here, so it never
                // reaches the broadcast dispatcher.
                runCatching {
                   // Only these four actions are forwarded; anything else that passes the filter
                   // is logged and ignored.
                   when (safeIntent.action) {
                        "com.miui.headset.ACTION_QUERY_NOTIFY",
                        "com.miui.headset.ACTION_SERVER_CONNECTED",
                        "com.miui.headset.ACTION_NOTIFY",
                        "com.miui.headset.ACTION_RESPONSE" -> {
                            // action cannot be null on this branch because it matched one of the
                            // strings above.
                            remoteCallListener?.onRemoteCall(fromHostId = safeIntent.fromHostId, action = safeIntent.action!!, intent = safeIntent)
                        }
                    }
                }.onFailure {
                    Log.e("HS:", "[${Thread.currentThread().name}]$tag ${it.toString()}")
                    it.printStackTrace()
                }
            }
        }
    }

    @SuppressLint("WrongConstant")
    override fun register() {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag register")
        runCatching {
            // Only senders holding the SEND_REMOTE_BROADCAST permission get through, and only
            // intents with the circulate category match the filter. Because remoteCallHandler is
            // passed, onReceive runs on that handler's thread. Registering twice without
            // unregistering adds the same receiver again.
            context.applicationContext.registerReceiver(
                proxyReceiveCallListener,
                IntentFilter().apply {
                    addAction("com.miui.headset.ACTION_SERVER_CONNECTED")
                    addAction("com.miui.headset.ACTION_RESPONSE")
                    addAction("com.miui.headset.ACTION_NOTIFY")
                    addAction("com.miui.headset.ACTION_QUERY_NOTIFY")
                    addCategory("com.miui.headset.circulate")
                },
                "com.xiaomi.mirror.permission.SEND_REMOTE_BROADCAST",
                remoteCallHandler,
                Context.RECEIVER_NOT_EXPORTED
            )
        }.onFailure {
            Log.e("HS:", "[${Thread.currentThread().name}]${tag} registerReceiver ${it.toString()}")
            it.printStackTrace()
        }
    }

    override fun registerRemoteCallListener(remoteCallListener: RemoteCallAdapter.RemoteCallListener) {
        // Setting the listener does not register the receiver; register must still be called for
        // intents to arrive.
        this.remoteCallListener = remoteCallListener
    }

    override fun unregister() {
        Log.i("HS:", "[${Thread.currentThread().name}]$tag unregister")
        runCatching {
            // Calling this when the receiver is not registered makes Android throw, and that
            // exception is logged here.
            context.applicationContext.unregisterReceiver(proxyReceiveCallListener)
        }.onFailure {
            Log.e("HS:", "[${Thread.currentThread().name}]${tag} unregisterReceiver ${it.toString()}")
            it.printStackTrace()
        }
    }

    override fun flushRequest(hostId: String,
                              intent: Intent,
                              method: String): Boolean {

        // The identifier is added to the caller's intent object itself, so that intent comes back
        // modified.
        intent.applyIntentIdentifier(context)
        val code : Int = RemoteBroadcastManager.getInstance(context).sendBroadcastAsDevice(intent, hostId)
        // Any nonzero result code from sendBroadcastAsDevice counts as failure and is logged with
        // the caller's method label.
        if (code != 0) {
            Log.e("HS:", "[${Thread.currentThread().name}]${tag} ${"method= ${method}, flushRequest failed"}")
            return false
        }
        // The code is 0 at this point, so this returns true.
        return code == 0
    }
}
