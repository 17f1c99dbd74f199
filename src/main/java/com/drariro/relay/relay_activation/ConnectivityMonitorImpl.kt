/*
 * Tracks whether the device has an active, usable network and reports flips through the
 * constructor callback. onEnter registers for the connectivity-change broadcast and onExit removes
 * it. Each broadcast re-reads the state into lastConnection, whose delegate forwards only real
 * changes.
 */
package com.drariro.relay.relay_activation

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.util.Log
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class ConnectivityMonitorImpl(
    private val context: Context,
    private val connectivityCallback: (Boolean) -> Unit
) : BroadcastReceiver(), ConnectivityMonitor {

    private inner class ConnectionStateProperty(initialValue: Boolean) : ObservableProperty<Boolean>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            if (oldValue != newValue) {
                connectivityCallback(newValue)
            }
        }
    }

    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * Must stay below connectivityManager, because its initial value calls isConnected(), which
     * reads that field during construction.
     */
    private var lastConnection by ConnectionStateProperty(isConnected())

    override fun onEnter() {
        context.registerReceiver(this, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), Context.RECEIVER_EXPORTED)
    }

    override fun onExit() {
        context.unregisterReceiver(this)
    }

    override fun isConnected(): Boolean {
        // With no active network the result is false; otherwise the network must be both available
        // and connected.
        val info = connectivityManager.activeNetworkInfo ?: return false
        return info.isAvailable &&info.isConnected
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.let { _intent ->
            Log.i(
                "ML-RL-ACCEPT",
                "[${Thread.currentThread().name}] ${this::class.java.simpleName} " +
                        "onReceive : ${_intent.action}, connected = ${isConnected()}, lastConnection = $lastConnection"
            )
            lastConnection = isConnected()
        }
    }

}
